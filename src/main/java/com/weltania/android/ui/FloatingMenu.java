/*
 * A LinearLayout that a floating view can add beside its button as a menu; it adds no behavior of
 * its own.
 */
package com.weltania.android.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 悬浮窗展开的菜单
 */
public class FloatingMenu extends LinearLayout {
    public FloatingMenu(Context context) {
        super(context);
    }
}
