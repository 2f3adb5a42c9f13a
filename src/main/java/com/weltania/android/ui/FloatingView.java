/*
 * Base for a floating overlay: a FrameLayout that holds one BRFloating button and, when the
 * subclass supplies one, a menu. The button's touch stream is split: moves go to onFloatingMove,
 * lifts go to onFloatingClick, and every other action is consumed so the gesture keeps reaching
 * the listener. createLayoutParams gives an application-level, non-focusable, translucent window
 * of wrap-content size for adding the view through WindowManager.
 */
package com.weltania.android.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.weltania.android.widget.BRFloating;

/**
 * 悬浮窗基类：一个悬浮按钮，可选菜单；触摸交给 onFloatingMove / onFloatingClick
 */
public abstract class FloatingView extends FrameLayout {

    /**
     * Used as the button's width and height in initView, which runs inside this constructor; a
     * subclass field initializer runs later, so a value set there does not reach that layout.
     */
    protected int floatingSize;
    private boolean edgeHide = true;
    private boolean autoHide = true;
    private int initialSide;

    public FloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Called from the constructor, so subclass overrides of createFloating and createMenu run
        // before the subclass's fields are initialized.
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        BRFloating floating = createFloating(context);
        addView(floating, new LayoutParams(floatingSize, floatingSize));
        FloatingMenu menu = createMenu();
        if (menu != null) {
            addView(menu);
        }
        floating.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        return onFloatingMove(event);
                    case MotionEvent.ACTION_UP:
                        return onFloatingClick(event);
                    default:
                        // Returning true for ACTION_DOWN claims the gesture; without it the later
                        // MOVE and UP events would not arrive.
                        return true;
                }
            }
        });
    }

    protected BRFloating createFloating(Context context) {
        return new BRFloating(context);
    }

    protected abstract FloatingMenu createMenu();

    protected abstract boolean onFloatingMove(MotionEvent event);

    protected abstract boolean onFloatingClick(MotionEvent event);

    protected WindowManager.LayoutParams createLayoutParams() {
        return new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
    }

    public void setEdgeHide(boolean edgeHide) {
        this.edgeHide = edgeHide;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void setInitialSide(int initialSide) {
        this.initialSide = initialSide;
    }

    public void setIdleAlpha(float idleAlpha) {
        // Applied at once to the whole view, button and menu together.
        setAlpha(idleAlpha);
    }
}
