/*
 * Small device helpers: the engine's preload folder under the app's files directory, the active
 * network type, the battery percentage as text, and clipboard copying through DeviceUtils. Reading
 * the network type also updates the shared netLevel field. Callers that want netLevel must call
 * getNetWorkName first, because only that method writes it.
 */
package cn.sh;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.syterex.devtool.util.DeviceUtils;

public class Utils {
    /**
     * getNetWorkName 取到的网络信号等级
     */
    public static int netLevel = 0;

    /**
     * 引擎预加载目录，形如 /data/.../files/egretGame/
     */
    public static String getAPP_gameDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/egretGame/";
    }

    /**
     * 当前网络类型名（无网络为 none），并记下信号等级
     */
    public static String getNetWorkName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Reset first, so a stale level never survives a lost connection or a switch to another
        // network type.
        netLevel = 0;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // RSSI is mapped to five buckets, so netLevel ranges from 0 to 4 on Wi-Fi.
            netLevel = WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5);
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            SignalStrength strength = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSignalStrength();
            // Without signal strength data the level stays 0.
            netLevel = strength != null ? strength.getLevel() : 0;
        }
        // Returns the system's type name, for example "WIFI" or "MOBILE".
        return info.getTypeName();
    }

    /**
     * 电量百分比
     */
    public static String getPowerInfo(Context context, Activity activity) {
        BatteryManager battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // Returns the capacity property as a decimal string, for example "87" for 87 percent.
        return String.valueOf(battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }

    public static void copyStr(String str, Context context) {
        DeviceUtils.copyToClipboard(context, str);
    }
}
