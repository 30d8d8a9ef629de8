package com.ujoy.sdk.utils;

import android.content.Context;

import com.ujoy.sdk.R;

public class Constant {

    /** The SDK server's base URL, ending with a slash; null until initBasicURL runs. */
    public static String BASEURL = null;

    /**
     * Must run before any request, page or help URL is built, since they all start with BASEURL.
     */
    public static void initBasicURL(Context context) {
        BASEURL = context.getString(R.string.sdk_base_url);
    }
}
