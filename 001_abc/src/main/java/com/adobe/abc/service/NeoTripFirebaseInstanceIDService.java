/*
 * Listens for Firebase instance-ID token refreshes and forwards each new token to the Torvaria SDK
 * as a device registration. The registration runs asynchronously through TorvariaAsyncRunner, with
 * the service itself as context and the service's parameter map, and results come back through a
 * listener.
 */
package com.adobe.abc.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.torvaria.android.v1.Torvaria;
import com.torvaria.android.v1.TorvariaAsyncRunner;
import com.torvaria.android.v1.TorvariaException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NeoTripFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Passed with every registration as additional parameters; nothing in this class adds entries
     * to it.
     */
    Map<String, Object> mapAdditionalParams = new HashMap<> ();

    @Override
    public void onTokenRefresh() {
        // Runs when the Firebase token changes. The new token is registered with Torvaria
        // asynchronously.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // A new runner wraps the shared Torvaria instance on each refresh.
        TorvariaAsyncRunner torvariaAsyncRunner = new TorvariaAsyncRunner(Torvaria.getInstance());
        torvariaAsyncRunner.registerDevice(refreshedToken, "user@mail.example", mapAdditionalParams,this,
                new TorvariaAsyncRunner.RequestListener() {
                    @Override
                    public void onComplete(String response, Object state) {

                    }

                    @Override
                    public void onIOException(IOException e, Object state) {

                    }

                    @Override
                    public void onTorvariaException(TorvariaException e, Object state) {

                    }
                });
    }
}
