package com.syterex.devtool.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {
    /**
     * Shared by both size getters; each call overwrites it before reading one field.
     */
    final static DisplayMetrics metrics = new DisplayMetrics();

    public static void copyToClipboard(Context context, CharSequence text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    public static boolean isFullScreen(Activity activity) {
        // A null activity counts as fullscreen.
        return activity == null || (activity.getWindow().getAttributes().flags & (WindowManager.LayoutParams.FLAG_FULLSCREEN)) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    public static String decodeUnicode(String theString) {
        String decoded = theString;
        Pattern p = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher m = p.matcher(decoded);
        while (m.find()) {
            char ch = (char) Integer.parseInt(m.group(2), 16);
            decoded = decoded.replace(m.group(1), ch + "");
        }
        return decoded;
    }

    public static boolean isJsonObject(String message) {
        // Only the first two characters and the last one are checked, so "{}" is false; a null
        // message throws.
        return message.startsWith("{\"") && message.endsWith("}");
    }

    public static int getScreenHeight(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        display.getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getScreenWidth(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        display.getRealMetrics(metrics);
        return metrics.widthPixels;
    }
}
