package com.xd.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.xd.XUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.UUID;

/**
 * Stand-in for the game SDK's Android helpers, each done with Android's own APIs: config from
 * assets, the permission deny time and device id in prefs, device and network values.
 */
public class XAndroidUtils {
    private static final String PREFS = "xd_sdk_prefs";
    private static final long DENY_SECONDS = 48 * 60 * 60;
    private static String oaid;

    /** The asset of that name, or null when it is missing or unreadable. */
    public static Properties loadProperties(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            return properties;
        } catch (IOException e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** False within 48 hours of a refusal recorded by setDenyTime. */
    public static boolean canRequestPermissions(Context context) {
        long denyTime = prefs(context).getLong("deny_time", 0);
        return System.currentTimeMillis() / 1000 - denyTime >= DENY_SECONDS;
    }

    /** The time of a permission refusal, in seconds. */
    public static void setDenyTime(Context context, long seconds) {
        prefs(context).edit().putLong("deny_time", seconds).apply();
    }

    public static void setOaid(String value) {
        oaid = value;
    }

    private static String androidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The id from the source that getDeviceMarkType names; a made-up UUID is kept in prefs. */
    public static String getXdDeviceId(Context context) {
        String type = getDeviceMarkType(context);
        if (type.equals("oaid")) {
            return oaid;
        }
        if (type.equals("android_id")) {
            return androidId(context);
        }
        String uuid = prefs(context).getString("uuid", "");
        if (XUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs(context).edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /** Which source getXdDeviceId takes its id from: the OAID, else ANDROID_ID, else a UUID. */
    public static String getDeviceMarkType(Context context) {
        if (XUtils.isNotEmpty(oaid)) {
            return "oaid";
        }
        return XUtils.isNotEmpty(androidId(context)) ? "android_id" : "uuid";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The network operator's MCC+MNC. */
    public static String getNetWorkCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperator();
    }

    public static String getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI"
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getWifiName(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager.getConnectionInfo().getSSID();
    }

    public static void showTips(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** The string array resource of that name, or null when there is none. */
    public static String[] getStringArrayValue(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "array", context.getPackageName());
        return id == 0 ? null : context.getResources().getStringArray(id);
    }

    /** The app's channel from the manifest meta-data XD_CHANNEL_ID, empty when there is none. */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("XD_CHANNEL_ID");
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
