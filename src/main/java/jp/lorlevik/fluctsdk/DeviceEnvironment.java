package jp.lorlevik.fluctsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

/**
 * What the SDK reads from the device and the app (named apart from android.os.Environment).
 */
public final class DeviceEnvironment {
    /**
     * The app may give the media ID of banners that set none in a manifest meta-data of this name.
     */
    static final String META_DATA_MEDIA_ID = "jp.lorlevik.fluctsdk.MediaId";

    /**
     * Taken from the first web view the SDK configures; until then the system's HTTP agent.
     */
    private static volatile String userAgent;

    private DeviceEnvironment() {
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static String getDefaultMediaId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(META_DATA_MEDIA_ID);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True when this device's Android is older than the SDK supports; the banner then refuses.
     */
    public static boolean isUnsupportedSdk() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    static void setUserAgent(String agent) {
        userAgent = agent;
    }

    public static String getUserAgent() {
        String agent = userAgent;
        if (agent == null) {
            agent = System.getProperty("http.agent", "");
        }
        return agent;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // The network operator is the MCC (3 digits) followed by the MNC (2 or 3 digits).
    public static String getMobileCountryCode(Context context) {
        String operator = getNetworkOperator(context);
        return operator.length() < 3 ? "" : operator.substring(0, 3);
    }

    public static String getMobileNetworkCode(Context context) {
        String operator = getNetworkOperator(context);
        return operator.length() < 3 ? "" : operator.substring(3);
    }

    private static String getNetworkOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getNetworkOperator();
        return operator == null ? "" : operator;
    }

    /**
     * The kind of the active network: "wifi", "mobile", "other", or "none" when offline.
     */
    public static String getNetworkState(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return "other";
    }

    /**
     * The bytes free on the data partition, sent as "asc".
     */
    public static String getFreeDiskSpace(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf((long) stat.getAvailableBlocks() * stat.getBlockSize());
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
