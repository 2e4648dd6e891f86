/*
 * Gathers the values a log event carries, mostly by delegating to DeviceEnvironment with the
 * application context; each getter reads its value at call time, so two calls can differ.
 */
package jp.lorlevik.fluctsdk.logevent;

import android.content.Context;
import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

import jp.lorlevik.fluctsdk.DeviceEnvironment;

/**
 * The device and app facts each log event carries, read when the event is built.
 * A native app runs in the "native" environment, with no bridge plugin.
 */
public class DeviceInfo {
    private static final String SDK_VERSION = "4.5.2";

    private final Context context;

    public DeviceInfo(Context context) {
        // Keeping only the application context means an Activity passed in is not held by this
        // object.
        this.context = context.getApplicationContext();
    }

    public long getEventTime() {
        // Milliseconds since the epoch at the moment of the call.
        return System.currentTimeMillis();
    }

    public String getEnv() {
        return "native";
    }

    public String getEnvVersion() {
        return null;
    }

    public String getBridgePluginVersion() {
        return null;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getLocale() {
        // The locale's string form, such as "ja_JP".
        return Locale.getDefault().toString();
    }

    public String getDeviceDiskSpace() {
        // Free bytes on the data partition, as a decimal string.
        return DeviceEnvironment.getFreeDiskSpace(context);
    }

    public String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public String getNetwork() {
        return DeviceEnvironment.getNetworkState(context);
    }

    public String getMobileNetworkCode() {
        // Empty when the device reports no network operator.
        return DeviceEnvironment.getMobileNetworkCode(context);
    }

    public String getMobileCountryCode() {
        return DeviceEnvironment.getMobileCountryCode(context);
    }

    public String getAppVersion() {
        return DeviceEnvironment.getAppVersion(context);
    }

    public String getBundleIdentifier() {
        return context.getPackageName();
    }
}
