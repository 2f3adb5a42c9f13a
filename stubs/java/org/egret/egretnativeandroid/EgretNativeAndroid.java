// Stand-in for the Egret native engine (a renderer, not rebuilt here). It keeps the URL it is
// initialised with, a root layout, the named interfaces and what is sent to the game; deliver()
// hands a message to a named interface, as the game's JavaScript would.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public final Config config = new Config();
    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    /** Messages sent to the game, as "name: message". */
    public final List<String> sent = new ArrayList<>();
    private FrameLayout rootLayout;
    private String url;
    private boolean running;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    /**
     * Always true in this stub, unlike Egret's engine, which checks the device's OpenGL ES support
     * and returns false when it is missing.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    /**
     * Always returns true and loads nothing from the URL, unlike Egret's engine, which loads the
     * game and can return false when starting fails.
     */
    public boolean initialize(String url) {
        this.url = url;
        rootLayout = new FrameLayout(context);
        running = true;
        Log.i(TAG, "initialize " + url);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRunning() {
        return running;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        Log.i(TAG, name + ": " + message);
        sent.add(name + ": " + message);
    }

    /** Delivers a message to a named interface, as the game's JavaScript would. */
    public void deliver(String name, String message) {
        interfaces.get(name).callback(message);
    }

    public void exitGame() {
        running = false;
        Log.i(TAG, "exitGame");
    }
}
