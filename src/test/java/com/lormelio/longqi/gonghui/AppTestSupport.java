/*
 * Base class for the Robolectric tests. Before each test the GameServer is started and the static
 * engine reference is cleared. Helpers then launch MainActivity, pump the main looper while
 * background requests finish, answer the latest login dialog, send synthetic taps, push jsToNative
 * messages into the current EgretNativeAndroid, and record BREventListener calls as text. engine()
 * reads BaseActivity.nativeAndroid on every call, so it always reflects whatever the activity last
 * stored there.
 */
package com.lormelio.longqi.gonghui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BREventListener;

import gameserver.GameServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the game server stand-in and MainActivity as the manifest does, and drives them. */
abstract class AppTestSupport {
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        GameServer.start();
        // Clearing the static engine reference keeps one test's engine from leaking into the next,
        // so engine() only sees engines created during this test.
        BaseActivity.nativeAndroid = null;
    }

    protected MainActivity launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper while background requests finish. */
    protected static void settle() {
        // Each of the thirty rounds idles the looper and then sleeps 10 ms of real time, giving
        // about 300 ms for work on other threads to post back to the main looper.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Gives up silently after 500 rounds, about five seconds; the caller's next assertion is
        // what reports a condition that never came true.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Answers the channel's login dialog with a name. */
    protected static void signIn(String name) {
        AlertDialog login = dialog();
        ((EditText) shadowOf(login).getView()).setText(name);
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    protected static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    protected static EgretNativeAndroid engine() {
        return BaseActivity.nativeAndroid;
    }

    protected static void js(String message) {
        engine().deliver("jsToNative", message);
        settle();
    }

    /** A BREventListener that records "callback code" for each call it gets. */
    protected static BREventListener recorder(List<String> calls) {
        return (BREventListener) Proxy.newProxyInstance(BREventListener.class.getClassLoader(),
                new Class<?>[]{BREventListener.class}, (proxy, method, args) -> {
                    // Assumes every listener method takes a WeltaNiaState first, and records each
                    // call as the method name plus that state's code, for example "onPayFinished
                    // failure".
                    calls.add(method.getName() + " " + ((WeltaNiaState) args[0]).getCode());
                    return null;
                });
    }
}
