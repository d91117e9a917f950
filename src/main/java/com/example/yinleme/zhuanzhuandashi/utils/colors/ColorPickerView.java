/*
 * Keeps the selected colour as a hue in degrees and an alpha of 0–255, always at full saturation
 * and value. A touch updates one of them, redraws the view and reports getColor to the listener.
 * onDraw paints a hue gradient across the full width and, when enabled, an alpha gradient for the
 * current hue below it.
 */
package com.example.yinleme.zhuanzhuandashi.utils.colors;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a colour on a hue slider and, when shown, an alpha slider below it. Touching a slider sets
 * its value from where it is touched and reports the new colour.
 */
public class ColorPickerView extends View {
    private float hue;
    private int alpha = 255;
    private boolean alphaSliderVisible;
    private OnColorChangedListener onColorChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnColorChangedListener {
        void onColorChanged(int newColor);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlphaSliderVisible(boolean visible) {
        alphaSliderVisible = visible;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        onColorChangedListener = listener;
    }

    public int getColor() {
        return Color.HSVToColor(alpha, new float[]{hue, 1, 1});
    }

    /**
     * With the alpha slider shown, the view splits into equal halves with hue on top. Otherwise
     * the hue bar takes the whole height.
     */
    private float sliderHeight() {
        return alphaSliderVisible ? getHeight() / 2f : getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps x to 0..1 of the width, clamped so drags past either edge stay at the ends.
        // Math.max(1, ...) avoids dividing by zero before layout. Example: x 150 on a 300-wide
        // view gives 0.5, which is hue 180 or alpha 128 (Math.round(127.5)).
        float fraction = Math.max(0, Math.min(1, event.getX() / Math.max(1, getWidth())));
        if (event.getY() < sliderHeight()) {
            // % 360 folds the right edge, 360, back to 0, which is the same red.
            hue = fraction * 360 % 360;
        } else {
            alpha = Math.round(fraction * 255);
        }
        invalidate();
        if (onColorChangedListener != null) {
            onColorChangedListener.onColorChanged(getColor());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Seven stops at 0, 60, ..., 300 and 360 % 360 = 0, so the bar runs from red through the
        // spectrum back to red.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60 % 360, 1, 1});
        }
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), sliderHeight(), paint);
        if (alphaSliderVisible) {
            int color = Color.HSVToColor(new float[]{hue, 1, 1});
            // Clearing the top byte makes the left end fully transparent, fading to the opaque hue
            // at the right.
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, color & 0x00FFFFFF, color, Shader.TileMode.CLAMP));
            canvas.drawRect(0, sliderHeight(), getWidth(), getHeight(), paint);
        }
        // Clears the shader so each draw sets its own gradient.
        paint.setShader(null);
    }
}
