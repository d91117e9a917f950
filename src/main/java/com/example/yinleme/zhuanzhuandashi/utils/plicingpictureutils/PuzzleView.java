/*
 * Holds a layout, one PuzzlePiece for each area that received a bitmap, and the selected index.
 * setPuzzleLayout clears the pieces, so addPieces must follow it, and addPieces needs a layout to
 * be set. Lifting a finger selects the piece under it and reports it to the listener. rotate, flip
 * and replace change only that piece and redraw. onDraw draws the pieces in list order, then
 * outlines the selected one.
 */
package com.example.yinleme.zhuanzhuandashi.utils.plicingpictureutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the pictures in the areas of a puzzle layout over the view's background. A tap on a piece
 * selects it, and the piece commands below act on the selected piece.
 */
public class PuzzleView extends View {
    private PuzzleLayout layout;
    private final List<PuzzlePiece> pieces = new ArrayList<>();
    /**
     * Index into pieces, or -1 for none. Every method that rebuilds or clears pieces resets it.
     */
    private int selected = -1;
    private float padding;
    private float radian;
    private OnPieceSelectedListener onPieceSelectedListener;
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnPieceSelectedListener {
        void onPieceSelected(PuzzlePiece piece, int index);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(6);
        selectPaint.setColor(Color.parseColor("#2D7CF6"));
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        onPieceSelectedListener = listener;
    }

    public void setPuzzleLayout(PuzzleLayout layout) {
        this.layout = layout;
        reset();
    }

    public PuzzleLayout getPuzzleLayout() {
        return layout;
    }

    /** Puts the bitmaps into the layout's areas, in order, replacing the pieces there were. */
    public void addPieces(List<Bitmap> bitmaps) {
        pieces.clear();
        selected = -1;
        List<RectF> areas = layout.getAreas();
        // Extra bitmaps or extra areas are ignored, so the shorter list sets the number of pieces.
        for (int i = 0; i < areas.size() && i < bitmaps.size(); i++) {
            pieces.add(new PuzzlePiece(bitmaps.get(i), areas.get(i)));
        }
        invalidate();
    }

    public List<PuzzlePiece> getPieces() {
        return pieces;
    }

    public void reset() {
        pieces.clear();
        selected = -1;
        invalidate();
    }

    /**
     * Drops the selection without invalidating, so the outline stays on screen until the next
     * redraw.
     */
    public void clearHandling() {
        selected = -1;
    }

    public void setPiecePadding(float padding) {
        this.padding = padding;
        invalidate();
    }

    /**
     * Corner radius in pixels for each piece's rounded clip.
     */
    public void setPieceRadian(float radian) {
        this.radian = radian;
        invalidate();
    }

    public void rotate(float degrees) {
        if (selected != -1) {
            pieces.get(selected).rotate(degrees);
            invalidate();
        }
    }

    public void flipHorizontally() {
        if (selected != -1) {
            pieces.get(selected).flipHorizontally();
            invalidate();
        }
    }

    public void flipVertically() {
        if (selected != -1) {
            pieces.get(selected).flipVertically();
            invalidate();
        }
    }

    /** Puts a new picture into the selected piece. */
    public void replace(Bitmap bitmap) {
        if (selected != -1) {
            pieces.get(selected).setBitmap(bitmap);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP selects, so a drag selects the piece where the finger lifts. Returning
        // true for every event keeps the rest of the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selected = -1;
            // The last matching piece wins where areas overlap. A tap outside every piece clears
            // the selection and reports null with -1.
            for (int i = 0; i < pieces.size(); i++) {
                if (pieces.get(i).contains(event.getX(), event.getY(), getWidth(), getHeight())) {
                    selected = i;
                }
            }
            invalidate();
            if (onPieceSelectedListener != null) {
                onPieceSelectedListener.onPieceSelected(selected == -1 ? null : pieces.get(selected), selected);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (PuzzlePiece piece : pieces) {
            piece.draw(canvas, getWidth(), getHeight(), padding, radian);
        }
        if (selected != -1) {
            // Uses the padded bounds, so the outline frames the drawn picture.
            canvas.drawRect(pieces.get(selected).getBounds(getWidth(), getHeight(), padding), selectPaint);
        }
    }
}
