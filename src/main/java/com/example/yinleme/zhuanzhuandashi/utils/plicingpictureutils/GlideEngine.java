package com.example.yinleme.zhuanzhuandashi.utils.plicingpictureutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Loads pictures for the puzzle.
 */
public class GlideEngine {
    /**
     * One shared instance. The class keeps no other state.
     */
    private static final GlideEngine instance = new GlideEngine();

    public static GlideEngine getInstance() {
        return instance;
    }

    /** Decodes the picture at uri scaled to width x height; throws when it can't be read. */
    public Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data it cannot decode. That case is turned into an
            // exception below.
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new FileNotFoundException("not a picture: " + uri);
        }
        // The result is stretched to exactly width x height, so the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
