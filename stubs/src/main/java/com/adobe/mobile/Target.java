/*
 * Stand-in for the maker's mobile marketing SDK (com.adobe.mobile), whose targeting server can't
 * be had here: a request is answered at once, on the calling thread, with the content that
 * setContent gave its mbox, else with the default content passed in (that same String).
 */
package com.adobe.mobile;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Target {

    public interface TargetCallback<T> {
        void call(T item);
    }

    private static final Map<String, String> contents = new HashMap<String, String>();

    private Target() {
    }

    /**
     * Stand-in only, for tests and tries: what the targeting server answers for this mbox; null
     * brings back the default content.
     */
    public static synchronized void setContent(String mboxName, String content) {
        contents.put(mboxName, content);
    }

    public static void loadRequest(String mboxName, String defaultContent,
            Map<String, Object> profileParameters, Map<String, Object> orderParameters,
            Map<String, Object> mboxParameters, TargetCallback<String> callback) {
        loadRequest(mboxName, defaultContent, profileParameters, orderParameters, mboxParameters,
                null, callback);
    }

    public static void loadRequest(String mboxName, String defaultContent,
            Map<String, Object> profileParameters, Map<String, Object> orderParameters,
            Map<String, Object> mboxParameters, Map<String, Object> requestLocationParameters,
            TargetCallback<String> callback) {
        Log.d(Analytics.TAG, "loadRequest " + mboxName + " " + profileParameters + " " + mboxParameters);
        String content;
        synchronized (Target.class) {
            content = contents.get(mboxName);
        }
        callback.call(content != null ? content : defaultContent);
    }
}
