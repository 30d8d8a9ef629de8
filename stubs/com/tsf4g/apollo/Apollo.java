package com.tsf4g.apollo;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/** Stand-in for the Apollo game library: it holds one live game activity and logs the calls it gets. */
public class Apollo {

    public static Apollo Instance = new Apollo();
    private static final String TAG = "Apollo";
    private Activity holder;

    public boolean Initialize(Activity activity, Object appInfo) {
        if (holder != null && holder != activity && !holder.isFinishing()) {
            return false;
        }
        holder = activity;
        Log.i(TAG, "Initialize");
        return true;
    }

    public void OnDestroy(Activity activity) {
        if (holder == activity) {
            holder = null;
        }
        Log.i(TAG, "OnDestroy");
    }

    public void OnPause() {
        Log.i(TAG, "OnPause");
    }

    public void OnResume() {
        Log.i(TAG, "OnResume");
    }

    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "OnActivityResult " + requestCode);
    }

    public void HandleCallback(Intent intent) {
        Log.i(TAG, "HandleCallback");
    }
}
