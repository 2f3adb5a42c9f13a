/*
 * Process-wide static holder for the application context and the active channel.
 * BRApplication.onCreate writes both, and the rest of the SDK reads them. Each is null until set.
 */
package com.weltania.android.core;

import android.content.Context;

import com.weltania.android.platform.WeltaNiaChannel;

/**
 * 运行时：应用上下文与当前渠道
 */
public class BRRuntime {
    private static Context context;
    private static WeltaNiaChannel channel;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        BRRuntime.context = context;
    }

    public static WeltaNiaChannel getChannel() {
        return channel;
    }

    public static void setChannel(WeltaNiaChannel channel) {
        BRRuntime.channel = channel;
    }
}
