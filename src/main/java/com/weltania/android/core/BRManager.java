/*
 * Reads SDK settings from the application's manifest meta-data: the channel class name, the
 * channel version and the debug flag. Each getter queries the package manager again, so nothing is
 * cached and BRRuntime's context must already be set. Missing meta-data or an unknown package
 * yields an empty Bundle, so the string getters return null and debug is false.
 */
package com.weltania.android.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * SDK 配置，来自 AndroidManifest.xml 的 meta-data
 */
public class BRManager {
    private static final String KEY_CHANNEL = "WELTANIA_CHANNEL";
    private static final String KEY_CHANNEL_VERSION = "WELTANIA_CHANNEL_VERSION";
    private static final String KEY_DEBUG = "WELTANIA_DEBUG";

    public static class Config {
        private final boolean debugEnabled;

        Config(Bundle metaData) {
            // getBoolean gives false when the key is absent or is not a boolean.
            debugEnabled = metaData.getBoolean(KEY_DEBUG);
        }

        public boolean isDebugEnabled() {
            return debugEnabled;
        }
    }

    private static Bundle metaData() {
        Context context = BRRuntime.getContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // With no meta-data declared, an empty Bundle is returned so callers read defaults.
            return metaData != null ? metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static Config getConfig() {
        return new Config(metaData());
    }

    public static String getChannelClass() {
        return metaData().getString(KEY_CHANNEL);
    }

    public static String getChannelVersion() {
        return metaData().getString(KEY_CHANNEL_VERSION);
    }
}
