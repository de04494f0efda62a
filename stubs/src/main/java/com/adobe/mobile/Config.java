/*
 * Stand-in for the maker's mobile marketing SDK (com.adobe.mobile), which can't be had here:
 * its settings. It keeps what it is given and sends nothing.
 */
package com.adobe.mobile;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public final class Config {

    private static Context context;
    private static boolean debugLogging;
    private static int smallIconResourceId;
    private static int largeIconResourceId;
    private static String pushIdentifier;
    private static Activity lifecycleActivity;
    private static Map<String, Object> pii;
    private static volatile String advertisingIdentifier;

    private Config() {
    }

    public static void setContext(Context context) {
        Config.context = context;
    }

    public static void setDebugLogging(boolean debugLogging) {
        Config.debugLogging = debugLogging;
    }

    public static void setSmallIconResourceId(int resourceId) {
        smallIconResourceId = resourceId;
    }

    public static void setLargeIconResourceId(int resourceId) {
        largeIconResourceId = resourceId;
    }

    public static void setPushIdentifier(String registrationId) {
        pushIdentifier = registrationId;
    }

    /**
     * In this stub the activity is only stored; the SDK's own collectLifecycleData starts
     * collecting lifecycle data for it.
     */
    public static void collectLifecycleData(Activity activity) {
        lifecycleActivity = activity;
    }

    public static void pauseCollectingLifecycleData() {
        lifecycleActivity = null;
    }

    public static void collectPII(Map<String, Object> data) {
        pii = new HashMap<String, Object>(data);
        Log.d(Analytics.TAG, "collectPII " + pii);
    }

    /**
     * Runs the task off the calling thread and keeps its answer.
     */
    public static void submitAdvertisingIdentifierTask(final Callable<String> task) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    advertisingIdentifier = task.call();
                } catch (Exception e) {
                    Log.w(Analytics.TAG, "advertising identifier task failed", e);
                }
            }
        }).start();
    }
}
