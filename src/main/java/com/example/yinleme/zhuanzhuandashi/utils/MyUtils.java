package com.example.yinleme.zhuanzhuandashi.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class MyUtils {
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, and the height is then
        // 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The media store's uri of a file, or its file uri when the media store does not know it. */
    public static Uri getMediaUriFromPath(Context context, String path) {
        // Looks the path up in external images only, by its DATA column. The first matching row's
        // _ID is appended to the content uri.
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(mediaUri, null,
                MediaStore.Images.Media.DATA + "= ?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(mediaUri, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
            }
        }
        // Reached when the cursor is null or has no row.
        return Uri.fromFile(new File(path));
    }

    /** The folder the app saves its results in, ending with a separator. */
    public static String getSaveImagePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "zhuanzhuandashi");
        // The result is not checked. A folder that already exists returns false and is fine.
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    /** Adds a saved file to the local record of results: its name, time and size text. */
    public static void saveData(String name, long time, String size) {
        try {
            // All records are one JSON array string under the key saveData, appended in call order
            // and never deduplicated here. If the stored value is not a valid array, the error is
            // logged and the new record is not saved.
            JSONArray records = new JSONArray(SPUtils.getInstance().getString("saveData", "[]"));
            records.put(new JSONObject().put("name", name).put("time", time).put("size", size));
            SPUtils.getInstance().put("saveData", records.toString());
        } catch (JSONException e) {
            MyLogUtils.testLog("saveData: " + e);
        }
    }

    /** Puts a drawable beside the text: position 0 left, 1 top, 2 right, 3 bottom. */
    public static void modifyViewDrawable(TextView view, int drawableId, int position) {
        if (view == null) {
            return;
        }
        // Id 0 clears the drawable. The other three sides are cleared on every call. A position
        // outside 0..3 throws ArrayIndexOutOfBoundsException.
        Drawable drawable = drawableId == 0 ? null : view.getContext().getDrawable(drawableId);
        Drawable[] drawables = new Drawable[4];
        drawables[position] = drawable;
        view.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
