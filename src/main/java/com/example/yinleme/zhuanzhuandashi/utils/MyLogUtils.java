/*
 * Writes debug text to Logcat under one fixed tag.
 */
package com.example.yinleme.zhuanzhuandashi.utils;

import android.util.Log;

public class MyLogUtils {
    public static void testLog(String text) {
        Log.d("zhuanzhuandashi", text);
    }
}
