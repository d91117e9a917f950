/*
 * A horizontal dial for a whole degree value kept within minDegrees..maxDegrees, default -45..45.
 * Drags turn pixel distance into degrees at PIXELS_PER_DEGREE, and rest carries the fraction
 * between move events. The listener gets onScrollStart on down, onScroll only when the value
 * changes, and onScrollEnd on up or cancel. onDraw shifts the tick marks by the value so the ruler
 * slides under a fixed centre mark.
 */
package com.example.yinleme.zhuanzhuandashi.utils.plicingpictureutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ruler of degrees that is dragged sideways; the mark in the middle shows the current value.
 */
public class DegreeSeekBar extends View {
    /** Pixels the finger moves for one degree. */
    private static final float PIXELS_PER_DEGREE = 6;
    private int minDegrees = -45;
    private int maxDegrees = 45;
    private int currentDegrees;
    private float lastX;
    /**
     * Fractional degrees dragged but not yet applied. It is reset on every touch down, so a new
     * gesture never inherits an old fraction.
     */
    private float rest;
    private ScrollingListener scrollingListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface ScrollingListener {
        void onScrollStart();

        void onScroll(int degrees);

        void onScrollEnd();
    }

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(28);
    }

    public void setScrollingListener(ScrollingListener scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    /**
     * Re-clamps the current value into the new range, e.g. 30 becomes 10 after setDegreeRange(-10,
     * 10).
     */
    public void setDegreeRange(int min, int max) {
        minDegrees = min;
        maxDegrees = max;
        setCurrentDegrees(currentDegrees);
    }

    public void setCurrentDegrees(int degrees) {
        currentDegrees = Math.max(minDegrees, Math.min(maxDegrees, degrees));
        invalidate();
    }

    public int getCurrentDegrees() {
        return currentDegrees;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                rest = 0;
                if (scrollingListener != null) {
                    scrollingListener.onScrollStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging to the left moves the ruler left, which brings higher degrees to the mark.
                rest += (lastX - event.getX()) / PIXELS_PER_DEGREE;
                lastX = event.getX();
                // Casting truncates toward zero, so the fraction keeps its sign. Example: a 15 px
                // drag to the left adds 2.5, applies 2 and keeps 0.5. A drag back to the right
                // then subtracts from that same 0.5.
                int step = (int) rest;
                rest -= step;
                // At either end the value stops changing, but the step was already taken out of
                // rest, so dragging back moves off the end at once.
                int degrees = Math.max(minDegrees, Math.min(maxDegrees, currentDegrees + step));
                if (degrees != currentDegrees) {
                    currentDegrees = degrees;
                    invalidate();
                    if (scrollingListener != null) {
                        scrollingListener.onScroll(currentDegrees);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollingListener != null) {
                    scrollingListener.onScrollEnd();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getWidth() / 2f;
        paint.setColor(Color.GRAY);
        // Draws a tick every 5 degrees from minDegrees. Where d is a multiple of 45 (e.g. -45, 0,
        // 45) the tick starts at 30% of the height, so it is taller.
        for (int d = minDegrees; d <= maxDegrees; d += 5) {
            // Each tick sits away from the centre by its distance from the current value, e.g.
            // with the value at 10, the tick for 0 is 60 px left of the middle.
            float x = middle + (d - currentDegrees) * PIXELS_PER_DEGREE;
            canvas.drawLine(x, getHeight() * (d % 45 == 0 ? .3f : .5f), x, getHeight(), paint);
        }
        paint.setColor(Color.parseColor("#2D7CF6"));
        canvas.drawRect(middle - 2, 0, middle + 2, getHeight(), paint);
        // Putting the baseline at the text size places the label just below the top edge.
        canvas.drawText(currentDegrees + "°", middle + 8, paint.getTextSize(), paint);
    }
}
