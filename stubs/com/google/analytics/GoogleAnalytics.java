package com.google.analytics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google analytics: it records the events and the activity starts and stops it gets. */
public class GoogleAnalytics {

    public static final List<String> RECORDED = new ArrayList<String>();

    public static void reportActivityStart(Activity activity) {
        RECORDED.add("start:" + activity.getClass().getSimpleName());
    }

    public static void reportActivityStop(Activity activity) {
        RECORDED.add("stop:" + activity.getClass().getSimpleName());
    }

    public static void sendEvent(String category, String label, String value) {
        RECORDED.add("event:" + category + ":" + label + ":" + value);
    }
}
