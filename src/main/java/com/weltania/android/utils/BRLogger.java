/*
 * Writes debug and warning entries to the Android log under one fixed tag.
 */
package com.weltania.android.utils;

import android.util.Log;

public class BRLogger {
    private static final String TAG = "WELTANIA";

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }
}
