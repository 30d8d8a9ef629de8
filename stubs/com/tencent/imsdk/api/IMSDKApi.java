package com.tencent.imsdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/** Stand-in for IMSDK's lifecycle entry points: each call is logged under the tag "IMSDK". */
public class IMSDKApi {

    private static final String TAG = "IMSDK";

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
    }
}
