/*
 * Keeps the most recently created or resumed Activity in a static field, so channel code can reach
 * it without holding a reference. After the first resume it attaches the debug window, once. init
 * must be called from Application.onCreate before any Activity starts; it resets the state and
 * registers one callback instance.
 */
package com.weltania.android.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.weltania.android.ui.BRUIDebug;

/**
 * 跟踪当前 Activity；第一个 Activity 出现后挂上调试窗口
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Null before the first Activity and after the tracked Activity is destroyed.
     */
    private static Activity currentActivity;
    private static boolean debugAttached;

    public static void init(Application application) {
        currentActivity = null;
        debugAttached = false;
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        // The flag is set before posting, so a second resume cannot queue another attach.
        if (!debugAttached) {
            debugAttached = true;
            // 等 Activity 的窗口加上后再挂，调试窗口才在其上层
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    BRUIDebug.getInstance().attachToWindow();
                }
            });
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed Activity is the tracked one; destroying an older
        // Activity behind the current one keeps the current reference.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
