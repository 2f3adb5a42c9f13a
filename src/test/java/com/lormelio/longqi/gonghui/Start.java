/*
 * Runs the whole app under Robolectric and plays a scripted session read from the steps system
 * property. It prints the screen after each step and finally saves a PNG of every window. Each
 * step is split at its first space into a command and an argument, acted on, then followed by
 * settle and print. print walks every window's view tree and reports only what is new since its
 * last call: toasts, engines, messages to the game, clipboard contents, channel SDK pay data and
 * log lines. The seen and logsSeen counters and the shown set track what has already been
 * reported.
 */
package com.lormelio.longqi.gonghui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.sum.wsdk.WsdkManger;
import com.sum.wsdk.domain.PayInfor;
import com.weltania.android.ui.BRUIDebug;

import gameserver.GameServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The program's start under Robolectric: the manifest creates GameApp and MainActivity, the game
 * server stand-in runs. -Dsteps="step|step|..." plays input; after each step the screen is printed,
 * and target/screen.png shows the last one. Steps: name NAME (answer the login dialog), login (the
 * login button), js JSON (the game's jsToNative), send TEXT (sendToNative), wait MS, retry (the
 * reconnect button), back, dialog N (press dialog button N: -1 positive, -2 negative), tap (the
 * debug icon), switch NAME (an account switch in the channel SDK), rotate, result CODE, stopserver,
 * startserver.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-xxhdpi")
public class Start extends AppTestSupport {
    /**
     * Index into the current engine's sent list of the next message to print; it is reset to zero
     * whenever a new engine appears.
     */
    private int seen;
    /**
     * Index into the global Robolectric log of the next entry to consider.
     */
    private int logsSeen;
    /**
     * Toasts, engines, clips and pay objects that have already been printed, so each one is
     * reported once.
     */
    private final Set<Object> shown = new HashSet<>();
    /**
     * Engines in the order first seen, used to count how many earlier ones are still running.
     */
    private final List<EgretNativeAndroid> engines = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // the device: a battery at 80 % on Wi-Fi
        shadowOf((BatteryManager) RuntimeEnvironment.getApplication().getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
        launch();
        print("start");
        // Without the property, splitting the empty default gives one empty step, which is
        // skipped, so only the start screen is printed.
        for (String step : System.getProperty("steps", "").split("\\|")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            // The limit of 2 keeps any spaces inside the argument, so a js step can carry JSON
            // that contains spaces.
            String[] s = step.trim().split(" ", 2);
            String arg = s.length > 1 ? s[1] : "";
            switch (s[0]) {
                case "name": signIn(arg); break;
                case "login": activity.findViewById(R.id.login_button).performClick(); break;
                case "js": js(arg); break;
                case "send": engine().deliver("sendToNative", arg); break;
                // Advances the main looper's clock by the given milliseconds and runs the delayed
                // tasks that come due.
                case "wait": later(Long.parseLong(arg)); break;
                case "retry": reconnectButton().performClick(); break;
                case "back": activity.onBackPressed(); break;
                case "dialog": dialog().getButton(Integer.parseInt(arg)).performClick(); break;
                case "tap": tap(BRUIDebug.getInstance().getChildAt(0)); break;
                case "switch": WsdkManger.getInstance(activity).switchUser(arg); break;
                case "rotate": RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration()); break;
                case "result": activity.onActivityResult(Integer.parseInt(arg), -1, null); break;
                case "stopserver": GameServer.stop(); break;
                case "startserver": GameServer.start(); break;
                // An unknown command is only reported; the step still settles and prints.
                default: System.out.println("unknown step: " + step);
            }
            settle();
            print(step);
        }
        screenshot("target/screen.png");
    }

    private View reconnectButton() {
        ViewGroup wait = (ViewGroup) engine().getRootFrameLayout().getChildAt(0);
        // Searches for the first Button child instead of using a fixed index, so it tolerates a
        // reordered wait layer.
        for (int i = 0; i < wait.getChildCount(); i++) {
            if (wait.getChildAt(i) instanceof Button) {
                return wait.getChildAt(i);
            }
        }
        throw new IllegalStateException("no reconnect button");
    }

    private void print(String step) {
        System.out.println("==== after: " + step);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            System.out.println("window " + lp.getTitle() + (root == BRUIDebug.getInstance()
                    ? " (debug icon, gravity " + (lp.gravity == (Gravity.LEFT | Gravity.TOP) ? "top-left" : lp.gravity) + ")" : ""));
            dump(root, "  ");
        }
        // ShadowToast keeps only the latest toast, so a toast that is replaced between two steps
        // is never printed.
        if (ShadowToast.getLatestToast() != null && shown.add(ShadowToast.getLatestToast())) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (engine() != null) {
            // A new engine restarts the sent counter, since each engine has its own sent list.
            if (shown.add(engine())) {
                seen = 0;
                System.out.println("new engine; earlier engines still running: "
                        + engines.stream().filter(EgretNativeAndroid::isRunning).count());
                engines.add(engine());
            }
            System.out.println("engine: " + engine().getUrl() + (engine().isRunning() ? " (running)" : " (stopped)"));
            List<String> sent = engine().sent;
            for (; seen < sent.size(); seen++) {
                System.out.println("to the game: " + sent.get(seen));
            }
        }
        ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        if (clip != null && shown.add(clip)) {
            System.out.println("clipboard: " + clip.getItemAt(0).getText());
        }
        PayInfor pay = WsdkManger.getInstance(activity).payInfor;
        if (pay != null && shown.add(pay)) {
            System.out.println("channel SDK pay: amount " + pay.getAmount() + ", CP order " + pay.getCpOrderID()
                    + ", extras " + pay.getExtrasParams() + " (answers unpaid)");
        }
        // Reading the next started activity removes it from the queue, so each launch is reported
        // once.
        if (shadowOf(activity).getNextStartedActivity() != null) {
            System.out.println("started: an activity (chooser)");
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem log = logs.get(logsSeen);
            // Only the app's tag, the showAgreement tag and the channel SDK's tag are echoed, but
            // the counter still advances past every entry.
            if (log.tag.equals(BaseActivity.TAG) || log.tag.equals("showAgreement") || log.tag.equals("WsdkManger")) {
                System.out.println("log: " + log.tag + ": " + log.msg);
            }
        }
        System.out.println("activity finishing: " + activity.isFinishing());
    }

    private static void dump(View v, String indent) {
        // Views that are not visible are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        // Plain unnamed containers are not printed but their children still are; leaves, views
        // with text or an id, and animated views are printed.
        if (!text.isEmpty() || !id.isEmpty() || !(v instanceof ViewGroup) || v.getAnimation() != null) {
            System.out.println(indent + v.getClass().getSimpleName() + id + text
                    + (v.getAnimation() != null ? " (spinning)" : "") + " " + v.getWidth() + "x" + v.getHeight());
        }
        // Lists print their adapter items instead of their child views.
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println(indent + "  item: " + list.getItemAtPosition(i));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    /** Draws each window onto one picture: the activity, then dialogs centred, the icon at its place. */
    private void screenshot(String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the activity decor's size, so any window larger than that is clipped.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            // Windows with left gravity, such as the debug icon, are placed at their x and y; all
            // others, dialogs included, are centred.
            boolean topLeft = (lp.gravity & Gravity.LEFT) == Gravity.LEFT;
            // save and restore undo each translation, so every window is drawn starting from the
            // origin.
            canvas.save();
            canvas.translate(topLeft ? lp.x : (bitmap.getWidth() - root.getWidth()) / 2f,
                    topLeft ? lp.y : (bitmap.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG ignores the quality argument; 100 is simply the conventional value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + path);
    }
}
