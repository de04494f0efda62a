/*
 * Stand-in for the maker's mobile marketing SDK (com.adobe.mobile), whose visitor id service
 * can't be had here: it keeps the synced ids with their state and makes this install's
 * marketing cloud id once, at random.
 */
package com.adobe.mobile;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Visitor {

    private static final String marketingCloudId = UUID.randomUUID().toString().replace("-", "");
    private static final Map<String, String> identifiers = new HashMap<String, String>();
    private static final Map<String, VisitorID.VisitorIDAuthenticationState> states =
            new HashMap<String, VisitorID.VisitorIDAuthenticationState>();

    private Visitor() {
    }

    public static synchronized void syncIdentifiers(Map<String, String> ids,
            VisitorID.VisitorIDAuthenticationState state) {
        for (Map.Entry<String, String> id : ids.entrySet()) {
            identifiers.put(id.getKey(), id.getValue());
            states.put(id.getKey(), state);
        }
        Log.d(Analytics.TAG, "syncIdentifiers " + ids + " " + state);
    }

    public static String getMarketingCloudId() {
        return marketingCloudId;
    }
}
