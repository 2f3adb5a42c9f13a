/*
 * At process start, stores the application as the shared context, starts Activity tracking and the
 * debug window, then creates by reflection the channel class named in the manifest meta-data. The
 * order matters: BRManager reads meta-data through BRRuntime's context, so setContext must run
 * first. Configuration changes are forwarded to every lifecycle listener the channel has added.
 */
package com.weltania.android;

import android.app.Application;
import android.content.res.Configuration;

import com.weltania.android.core.ActivityTracker;
import com.weltania.android.core.BRManager;
import com.weltania.android.core.BRRuntime;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.platform.WeltaNiaChannel;
import com.weltania.android.ui.BRUIDebug;
import com.weltania.android.utils.BRLogger;

/**
 * 应用入口：保存上下文，跟踪 Activity，创建清单中配置的渠道
 */
public class BRApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BRRuntime.setContext(this);
        ActivityTracker.init(this);
        BRUIDebug.init(this);
        try {
            // The channel class needs a public no-argument constructor; a missing key, unknown
            // class or wrong type is logged, and no channel is set.
            BRRuntime.setChannel((WeltaNiaChannel) Class.forName(BRManager.getChannelClass()).newInstance());
        } catch (Exception e) {
            BRLogger.w(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Listeners receive the new configuration in the order they were added through
        // addOnLifecycleListener.
        for (BRLifecycleListener listener : BRRuntime.getChannel().getLifecycleListeners()) {
            listener.onConfiguration(newConfig);
        }
    }
}
