/*
 * Shows each puzzle layout as a small square preview in a RecyclerView and reports taps on it.
 * refreshData swaps in the list and redraws everything. onCreateViewHolder builds a bare Preview
 * view, and onBindViewHolder points that view at the layout for the position and repaints it. A
 * tap sends the layout's own type and index to the listener, not the adapter position.
 */
package com.example.yinleme.zhuanzhuandashi.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.yinleme.zhuanzhuandashi.utils.plicingpictureutils.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The template grid: one small preview of each puzzle layout. A tap reports the layout's type and
 * index.
 */
public class PuzzleAdapter extends RecyclerView.Adapter<PuzzleAdapter.Holder> {
    /**
     * Starts as an empty list, so getItemCount is 0 until the first refreshData.
     */
    private List<PuzzleLayout> layouts = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int layoutType, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void refreshData(List<PuzzleLayout> layouts) {
        // Keeps the caller's list object itself, so later changes to that list show up only after
        // another notify.
        this.layouts = layouts;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Preview preview = new Preview(parent.getContext());
        // Converts 56 dp to pixels, and the cast drops the fraction: at density 2.625 this gives
        // 147 px.
        int size = (int) (56 * parent.getResources().getDisplayMetrics().density);
        preview.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new Holder(preview);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PuzzleLayout layout = layouts.get(position);
        holder.preview.layout = layout;
        // A recycled Preview still holds its previous picture, so it must be invalidated for
        // onDraw to paint the new layout.
        holder.preview.invalidate();
        // The listener is read at tap time, so one set after binding still gets taps; if none is
        // set, the tap does nothing.
        holder.preview.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(layout.getType(), layout.getIndex());
            }
        });
    }

    @Override
    public int getItemCount() {
        return layouts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final Preview preview;

        Holder(Preview preview) {
            super(preview);
            this.preview = preview;
        }
    }

    /** Draws each area of a layout as a grey block. */
    static class Preview extends View {
        PuzzleLayout layout;
        private final Paint paint = new Paint();

        Preview(Context context) {
            super(context);
            paint.setColor(Color.parseColor("#B0B8C4"));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The area coordinates are used as fractions of the view, and each rectangle is inset
            // by 3 px on every side. With w = 147 and an area from 0 to 0.5, the block spans x 3
            // to 70.5, which leaves a 6 px gap between neighbouring areas.
            float w = getWidth(), h = getHeight(), gap = 3;
            for (RectF a : layout.getAreas()) {
                canvas.drawRect(a.left * w + gap, a.top * h + gap, a.right * w - gap, a.bottom * h - gap, paint);
            }
        }
    }
}
