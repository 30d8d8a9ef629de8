package com.tencent.imsdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for IMSDK's configuration: it records that IMSDK was initialised. */
public class IMConfig {

    public static boolean initialize(Context context) {
        Log.i("IMSDK", "IMConfig.initialize");
        return true;
    }
}
