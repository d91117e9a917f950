/*
 * Holds one bitmap with its fractional area and its own rotation and flip state, which PuzzleView
 * changes through the package-private methods. draw turns the area into pixels and clips to a
 * rounded rectangle. It then builds a matrix that centres the bitmap, scales it to cover the area,
 * mirrors it, rotates it and moves it into the area.
 */
package com.example.yinleme.zhuanzhuandashi.utils.plicingpictureutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * One picture of the puzzle in its area. It fills the area, centred and cropped, turned by its
 * degrees and mirrored by its flips.
 */
public class PuzzlePiece {
    private Bitmap bitmap;
    private final RectF area;
    private float degrees;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public PuzzlePiece(Bitmap bitmap, RectF area) {
        this.bitmap = bitmap;
        this.area = area;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * A new picture starts unrotated and unflipped.
     */
    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        degrees = 0;
        flipHorizontal = false;
        flipVertical = false;
    }

    public float getDegrees() {
        return degrees;
    }

    /**
     * Degrees add up without wrapping, e.g. four 90-degree turns give 360.
     */
    void rotate(float degrees) {
        this.degrees += degrees;
    }

    void flipHorizontally() {
        flipHorizontal = !flipHorizontal;
    }

    void flipVertically() {
        flipVertical = !flipVertical;
    }

    /** The area in the view's pixels, less the padding on every side. */
    RectF getBounds(float width, float height, float padding) {
        // Example: an area from 0.5 to 1 across, on a 400 px view with padding 4, gives left 204
        // and right 396.
        return new RectF(area.left * width + padding, area.top * height + padding,
                area.right * width - padding, area.bottom * height - padding);
    }

    boolean contains(float x, float y, float width, float height) {
        // Hit testing uses padding 0, so the padding gap around a picture still selects that
        // piece.
        return getBounds(width, height, 0).contains(x, y);
    }

    void draw(Canvas canvas, float width, float height, float padding, float radian) {
        RectF bounds = getBounds(width, height, padding);
        if (bitmap == null || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        // save and restore keep this piece's clip from applying to the next piece.
        canvas.save();
        Path clip = new Path();
        clip.addRoundRect(bounds, radian, radian, Path.Direction.CW);
        canvas.clipPath(clip);
        // A quarter turn swaps the sides that must cover the area.
        boolean sideways = Math.abs(Math.round(degrees / 90f)) % 2 == 1;
        float w = sideways ? bitmap.getHeight() : bitmap.getWidth();
        float h = sideways ? bitmap.getWidth() : bitmap.getHeight();
        // The larger ratio makes the picture cover the area and crops the overflow, e.g. a 100x50
        // bitmap in a 200x200 area uses scale 4.
        float scale = Math.max(bounds.width() / w, bounds.height() / h);
        Matrix matrix = new Matrix();
        // Centring on the origin first makes the scale, mirror and rotation pivot on the bitmap's
        // centre. The last step then moves it to the area's centre.
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(flipHorizontal ? -scale : scale, flipVertical ? -scale : scale);
        matrix.postRotate(degrees);
        matrix.postTranslate(bounds.centerX(), bounds.centerY());
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }
}
