package jp.lorlevik.fluctsdk;

import android.util.Log;

/**
 * The SDK's log output; every message carries the SDK's prefix ahead of the caller's tag.
 */
public final class Logger {
    private static final String PREFIX = "LorlevikSDK.";

    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(PREFIX + tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(PREFIX + tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(PREFIX + tag, message);
    }
}
