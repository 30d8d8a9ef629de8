package com.tencent.imsdk.tool.etc;

import android.util.Log;

/** Stand-in for IMSDK's logger: it writes to android.util.Log under the tag "IMSDK". */
public class IMLogger {

    private static final String TAG = "IMSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
