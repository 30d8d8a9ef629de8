/*
 * Builds log tags with the sdk_ prefix and writes debug-level messages to the Android log.
 */
package com.mimetra.sdk.utils;

import android.util.Log;

public class LogUtils {

    private static final String LOG_PREFIX = "sdk_";

    public static String makeLogTag(String str) {
        return LOG_PREFIX + str;
    }

    public static void LOGD(String tag, String message) {
        Log.d(tag, message);
    }
}
