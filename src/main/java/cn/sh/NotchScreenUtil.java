/*
 * Reports whether the window of the given context, which must be an Activity, has a display
 * cutout; the result is false while the decor view has no insets yet.
 */
package cn.sh;

import android.app.Activity;
import android.content.Context;
import android.view.WindowInsets;

public class NotchScreenUtil {
    /**
     * 窗口是否有刘海（display cutout）
     */
    public static boolean checkNotchScreen(Context context) {
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
