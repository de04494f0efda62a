package com.adobe.abc.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adobe.abc.utility.TravelConfig;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Logs in on the shop with OkHttp: the credentials are posted as JSON to TravelConfig.loginUrl and
 * the shop answers the token as a JSON string.
 */
public class NetworkOkHttpHandler {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    NetworkHandlerInterface networkHandlerInterface;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public NetworkOkHttpHandler(NetworkHandlerInterface networkHandlerInterface, Context context) {
        this.networkHandlerInterface = networkHandlerInterface;
    }

    public static Call loginCall(String name, String password) throws JSONException {
        JSONObject credentials = new JSONObject().put("username", name).put("password", password);
        Request request = new Request.Builder().url(TravelConfig.loginUrl)
                .post(RequestBody.create(credentials.toString(), JSON)).build();
        return client.newCall(request);
    }

    /**
     * Returns the token of a successful answer; a non-2xx status or a body that is not a JSON
     * string throws.
     */
    public static String readToken(Response response) throws IOException, JSONException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        String body = response.body().string();
        Object token = new JSONTokener(body).nextValue();
        if (!(token instanceof String)) {
            throw new JSONException("no token in " + body);
        }
        return (String) token;
    }

    /**
     * Posts off the main thread; success gets {"token": ...}, a failure goes to error. Both are
     * called on the main thread.
     */
    public void triggerLoginProcess(String name, String password) {
        try {
            loginCall(name, password).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(null, new VolleyError(e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response answer = response) {
                        deliver(new JSONObject().put("token", readToken(answer)), null);
                    } catch (IOException | JSONException e) {
                        deliver(null, new VolleyError(e));
                    }
                }
            });
        } catch (JSONException e) {
            deliver(null, new VolleyError(e));
        }
    }

    private void deliver(final JSONObject result, final VolleyError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    networkHandlerInterface.error(error);
                } else {
                    networkHandlerInterface.success(result);
                }
            }
        });
    }
}
