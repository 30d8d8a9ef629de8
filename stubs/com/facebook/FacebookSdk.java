/*
 * Unlike the real SDK, nothing is sent to Facebook; these calls only set a flag or append to a
 * list.
 */
package com.facebook;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's set-up and app events: events are recorded as logged. */
public class FacebookSdk {

    public static final List<String> LOGGED_EVENTS = new ArrayList<String>();
    private static boolean initialized;

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void activateApp(Context context) {
        LOGGED_EVENTS.add("activateApp");
    }

    public static void deactivateApp(Context context) {
        LOGGED_EVENTS.add("deactivateApp");
    }

    public static void logEvent(Context context, String eventName, double valueToSum, Bundle parameters) {
        LOGGED_EVENTS.add(eventName + ":" + valueToSum + ":" + parameters);
    }
}
