/*
 * Static bridge letting the game's activity drive the Game37SDK singleton. initialize starts the
 * SDK and passes it the launch Intent, and each other method forwards one lifecycle event or
 * activity result.
 */
package com.tencent.imsdk.unity.ujoy;

import android.app.Activity;
import android.content.Intent;

import com.mimetra.sdk.platform.Game37SDK;

/**
 * Joins the game activity to Game37SDK: it starts the SDK and forwards the lifecycle.
 */
public class UJoyHelper {

    public static void initialize(Activity activity) {
        // sqSDKInit runs before onCreate, so the SDK is set up before it receives the launch
        // Intent.
        Game37SDK.getInstance().sqSDKInit(activity);
        Game37SDK.getInstance().onCreate(activity.getIntent());
    }

    public static void onStart() {
        Game37SDK.getInstance().onStart();
    }

    public static void onPause() {
        Game37SDK.getInstance().onPause();
    }

    public static void onResume() {
        Game37SDK.getInstance().onResume();
    }

    public static void onStop() {
        Game37SDK.getInstance().onStop();
    }

    public static void onDestroy() {
        Game37SDK.getInstance().onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Game37SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
