package com.tencent.imsdk.sns.api;

import android.app.Activity;
import android.util.Log;

/** Stand-in for IMSDK's login module: it logs the channel it is initialised with. */
public class IMLogin {

    public static void initialize(Activity activity, String channel) {
        Log.i("IMSDK", "IMLogin.initialize " + channel);
    }
}
