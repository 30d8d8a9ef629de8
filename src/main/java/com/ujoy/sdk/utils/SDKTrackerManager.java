/*
 * The activity given at construction is passed to each tracker call. onCreate and onDestroy only
 * write debug lines under a tag built from the class's simple name.
 */
package com.ujoy.sdk.utils;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.google.analytics.GoogleAnalytics;
import com.mimetra.sdk.utils.LogUtils;

/**
 * Forwards the game activity's lifecycle to the trackers: Google analytics counts the starts and
 * stops, Facebook app events the activations.
 */
public class SDKTrackerManager {

    private static final String TAG = LogUtils.makeLogTag(SDKTrackerManager.class.getSimpleName());
    private final Activity activity;

    public SDKTrackerManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The intent is only logged here and is not read.
     */
    public void onCreate(Intent intent) {
        LogUtils.LOGD(TAG, "onCreate " + intent);
    }

    public void onStart() {
        GoogleAnalytics.reportActivityStart(activity);
    }

    public void onResume() {
        FacebookSdk.activateApp(activity);
    }

    public void onPause() {
        FacebookSdk.deactivateApp(activity);
    }

    public void onStop() {
        GoogleAnalytics.reportActivityStop(activity);
    }

    public void onDestroy() {
        LogUtils.LOGD(TAG, "onDestroy");
    }
}
