/*
 * Shows circle-cropped images in ImageViews. A resource image, either the given id or the
 * placeholder, is set at once on the calling thread. A string source is then read on a new thread,
 * and the result is posted back to the view's thread.
 */
package com.example.yinleme.zhuanzhuandashi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoadUtils {
    /**
     * Shows an image cut to a circle: a drawable id, or a URL or file path loaded in the background
     * with the placeholder shown until it arrives (and kept when it can't be loaded).
     */
    public static void loadCircleCropImage(Object source, ImageView view, int placeholder) {
        if (view == null) {
            return;
        }
        // Any source that is not an Integer (a URL, a path or null) uses the placeholder for the
        // immediate image.
        int id = source instanceof Integer ? (Integer) source : placeholder;
        // The tag records the latest request, so the posted task can tell whether the view has
        // since been given another source.
        view.setTag(source);
        view.setImageBitmap(circle(BitmapFactory.decodeResource(view.getResources(), id)));
        if (source instanceof String && !((String) source).isEmpty()) {
            String url = (String) source;
            new Thread(() -> {
                Bitmap bitmap = null;
                // A string containing "://" is opened as a URL and anything else as a local file
                // path. Try-with-resources closes the stream.
                try (InputStream in = url.contains("://") ? new URL(url).openStream() : new java.io.FileInputStream(url)) {
                    bitmap = circle(BitmapFactory.decodeStream(in));
                } catch (Exception e) {
                    // A failure is only logged: bitmap stays null and the placeholder stays on
                    // screen.
                    MyLogUtils.testLog("loadCircleCropImage: " + e);
                }
                Bitmap result = bitmap;
                view.post(() -> {
                    // Skips a failed decode and any view whose tag now holds a different source,
                    // so a slow earlier load cannot replace a newer image.
                    if (result != null && url.equals(view.getTag())) {
                        view.setImageBitmap(result);
                    }
                });
            }).start();
        }
    }

    private static Bitmap circle(Bitmap source) {
        if (source == null) {
            return null;
        }
        // The square's side is the shorter edge, e.g. 400x300 gives 300x300. The shader has no
        // matrix, so the circle shows the bitmap's top-left square.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
