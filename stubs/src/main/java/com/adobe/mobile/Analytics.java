/*
 * Stand-in for the maker's mobile marketing SDK (com.adobe.mobile), whose analytics server can't
 * be had here: each hit is written to the log with its name and data, and nothing is sent.
 */
package com.adobe.mobile;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import java.util.Map;

public final class Analytics {

    static final String TAG = "ADBMobile";

    private Analytics() {
    }

    public static void trackState(String state, Map<String, Object> contextData) {
        Log.d(TAG, "trackState " + state + " " + contextData);
    }

    public static void trackAction(String action, Map<String, Object> contextData) {
        Log.d(TAG, "trackAction " + action + " " + contextData);
    }

    public static void trackLocation(Location location, Map<String, Object> contextData) {
        Log.d(TAG, "trackLocation " + location + " " + contextData);
    }

    public static void processReferrer(Context context, Intent intent) {
        Log.d(TAG, "processReferrer " + intent.getStringExtra("referrer"));
    }
}
