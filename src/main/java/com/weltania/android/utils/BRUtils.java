/*
 * Static helpers for emptiness checks, getting the application from the runtime context,
 * dp-to-pixel conversion, and number parsing that falls back to zero.
 */
package com.weltania.android.utils;

import android.app.Application;
import android.content.res.Resources;

import com.weltania.android.core.BRRuntime;

public class BRUtils {

    public static boolean isEmpty(Object object) {
        // Only null or a zero-length CharSequence counts as empty; a blank string or an empty
        // collection does not.
        return object == null || (object instanceof CharSequence && ((CharSequence) object).length() == 0);
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    public static Application getApplication() {
        return (Application) BRRuntime.getContext();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to nearest, so 10 dp at density 2.75 gives 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }

    /**
     * 转为 double，无法转换时为 0
     */
    public static double fmtDouble(Object value) {
        try {
            // A null value becomes the text "null", which fails to parse and so also yields 0.
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 转为 int，无法转换时为 0
     */
    public static int fmtInt(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
