/*
 * Wraps a Volley request queue and turns the JSON answer or error of one GET request into a call
 * on the NetworkHandlerInterface given at construction.
 */
package com.adobe.abc.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * Fetches JSON content with Volley, which delivers the answer or the error on the main thread.
 */
public class NetworkHandler {

    NetworkHandlerInterface networkHandlerInterface;
    RequestQueue requestQueue;

    public NetworkHandler(NetworkHandlerInterface networkHandlerInterface, Context context) {
        this.networkHandlerInterface = networkHandlerInterface;
        // Building the queue from the application context keeps it from holding an activity that
        // may be destroyed before an answer arrives.
        this.requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Sends a GET with no body to the given URL. An answer that is not a JSON object reaches error
     * as a parse failure.
     */
    public void getFaqData(String url) {
        requestQueue.add(new JsonObjectRequest(JsonObjectRequest.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        networkHandlerInterface.success(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        networkHandlerInterface.error(error);
                    }
                }));
    }
}
