package com.adobe.abc.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Receives the answer of a network handler on the main thread.
 */
public interface NetworkHandlerInterface {

    void success(JSONObject jsonObject);

    void error(VolleyError volleyError);
}
