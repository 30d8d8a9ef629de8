/*
 * Sends game events to Facebook app events and Google Analytics through one instance shared by the
 * whole process. initFBEvents logs the event code and value with the currency as a parameter.
 * initGoogleEvents sends a "game" category event with the given label and value.
 */
package com.ujoy.sdk.utils;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.google.analytics.GoogleAnalytics;

public class EventsUtil {

    private static EventsUtil instance;
    private final Context context;

    private EventsUtil(Context context) {
        this.context = context;
    }

    public static synchronized EventsUtil getInstance(Context context) {
        // Only the first caller's context is used, and it is stored as the application context, so
        // later callers' contexts are ignored.
        if (instance == null) {
            instance = new EventsUtil(context.getApplicationContext());
        }
        return instance;
    }

    public void initFBEvents(String currency, double value, String eventCode) {
        Bundle parameters = new Bundle();
        parameters.putString("currency", currency);
        FacebookSdk.logEvent(context, eventCode, value, parameters);
    }

    public void initGoogleEvents(String label, String value) {
        GoogleAnalytics.sendEvent("game", label, value);
    }
}
