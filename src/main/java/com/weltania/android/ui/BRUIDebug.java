/*
 * Floating debug icon that gathers code and event records and shows them in a BRUIDevtool panel.
 * Until a panel exists, record buffers entries in events; attachToWindow, when debug is enabled
 * and the view has no parent, builds the panel for the current activity, sends startup entries to
 * it, replays the buffer and adds itself as a top-left window overlay. After that, records go
 * straight to the panel. If debug is off or attaching throws, events becomes null, and records
 * made while no panel exists are dropped. getInstance creates the singleton lazily from the
 * application.
 */
package com.weltania.android.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.syterex.devtool.ui.BRUIDevtool;
import com.weltania.android.BRApplication;
import com.weltania.android.R;
import com.weltania.android.core.ActivityTracker;
import com.weltania.android.core.BRManager;
import com.weltania.android.core.BRRuntime;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;
import com.weltania.android.widget.BRFloating;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 调试窗口
 */
public class BRUIDebug extends FloatingView {

    private static final String TYPE_EVENT = "event";
    private static final String TYPE_CODE = "code";

    private static BRUIDebug instance;

    private WindowManager windowManager;
    private BRUIDevtool devtool;

    /**
     * Buffer for records made before a panel exists; null means buffering has stopped and caller
     * lookups return "".
     */
    private List<EventRecord> events = new ArrayList<>();

    /**
     * Each call replaces the singleton, so earlier buffered records are lost.
     */
    public static void init(Application application) {
        instance = new BRUIDebug(application);
    }

    private BRUIDebug() {
        this(BRRuntime.getContext());
    }

    public BRUIDebug(Context context) {
        this(context, null);
    }

    public BRUIDebug(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets no edge hiding, no auto-hide, start side 0 and full opacity when idle.
     */
    public BRUIDebug(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEdgeHide(false);
        setAutoHide(false);
        setInitialSide(0);
        setIdleAlpha(1.0F);
    }

    /**
     * A panel takes precedence over the buffer, so once devtool is set nothing more is buffered.
     */
    private void record(String category, String name, Object... args) {
        if (BRUtils.isNotEmpty(devtool)) {
            devtool.onInvoke(category, name, System.currentTimeMillis(), args);
        } else if (events != null) {
            events.add(new EventRecord(category, name, args));
        }
    }

    // 跳过栈顶的系统帧与日志方法，取调用方
    private String callerMethodName(int index) {
        // 4 + index skips the runtime frames, this helper and the public log method, so index 0
        // names the method that called a FromCaller method and index 1 its caller.
        return events != null ? Thread.currentThread().getStackTrace()[4 + index].getMethodName() : "";
    }

    private String callerClassName(int index) {
        return events != null ? Thread.currentThread().getStackTrace()[4 + index].getClassName() : "";
    }

    public static BRUIDebug getInstance() {
        if (BRUtils.isEmpty(instance)) {
            BRUIDebug.init(BRUtils.getApplication());
        }
        return instance;
    }

    /**
     * 悬浮窗口
     */
    @Override
    protected BRFloating createFloating(Context context) {
        BRFloating floating = super.createFloating(context);
        floating.setIcon(context.getDrawable(R.drawable.weltania_devtool));
        floating.setDraggable(false);
        return floating;
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        // The 32 dp size is assigned before the base initView call, so that call already sees it.
        floatingSize = BRUtils.dp2px(32.0F);
        super.initView(context, attrs);
    }

    public void logCode(String name, Object... args) {
        record(TYPE_CODE, name, args);
    }

    public void logCodeFromCaller(Object... args) {
        // Stored as name, then the class and method one frame further up, then the caller's
        // arguments as one nested array.
        record(TYPE_CODE, callerMethodName(0), callerClassName(1), callerMethodName(1), args);
    }

    public void logEvent(String name, Object... args) {
        record(TYPE_EVENT, name, args);
    }

    public void logEventFromCaller(Object... args) {
        record(TYPE_EVENT, callerMethodName(0), callerClassName(1), callerMethodName(1), args);
    }

    @Override
    protected FloatingMenu createMenu() {
        return null;
    }

    @Override
    protected boolean onFloatingMove(MotionEvent event) {
        return true;
    }

    @Override
    protected boolean onFloatingClick(MotionEvent event) {
        // Tapping the icon opens the panel built in attachToWindow.
        devtool.show();
        return true;
    }

    public synchronized void attachToWindow() {
        if (BRManager.getConfig().isDebugEnabled() && BRUtils.isEmpty(getParent())) {
            Activity activity = ActivityTracker.getCurrentActivity();
            try {
                devtool = new BRUIDevtool(activity);
                // These go straight to the panel through onInvoke, so they come before the
                // replayed buffer.
                record(TYPE_EVENT, "Extend", new Object[]{"", "", (activity.getApplication() instanceof BRApplication)});
                record(TYPE_EVENT, "WELTANIA", new Object[]{"", "", "9.7.7"});
                try {
                    // The channel's static TAG is read by reflection; any failure only leaves out
                    // the Channel entry.
                    Field tag = BRRuntime.getChannel().getClass().getDeclaredField("TAG");
                    tag.setAccessible(true);
                    record(TYPE_EVENT, "Channel", new Object[]{"", "", tag.get(null), BRManager.getChannelVersion()});
                } catch (Throwable ignored) {
                }
                // Replayed with each entry's stored timestamp, so panel times match when the
                // events happened.
                for (EventRecord event : events) {
                    devtool.invoke(false, event.category, event.name, event.timestamp, event.args);
                }
                WindowManager.LayoutParams params = createLayoutParams();
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.y = 0;
                params.x = 0;
                windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(this, params);
            } catch (Throwable t) {
                BRLogger.w(t);
                events = null;
            }
        } else {
            events = null;
        }
    }

    /**
     * The timestamp is taken when the record is built, not when it is replayed.
     */
    private static class EventRecord {
        public long timestamp = System.currentTimeMillis();
        public String category;
        public String name;
        public Object[] args;

        public EventRecord(String type, String name, Object... args) {
            this.category = type;
            this.name = name;
            this.args = args;
        }
    }
}
