package com.adobe.abc.model;

import android.util.Log;

import com.adobe.abc.network.NetworkOkHttpHandler;

import org.json.JSONException;

import java.io.IOException;

import okhttp3.Response;

/**
 * The account's login state, shared by every screen. The CRM id is the user's name while logged
 * in and "" otherwise.
 */
public class UserModel {

    public static final String LOGGEDIN = "Logged in";
    private static final String LOGGEDOUT = "Not logged in";

    private static final UserModel instance = new UserModel();

    private String crmId = "";
    private String authState = LOGGEDOUT;

    private UserModel() {
    }

    public static UserModel getInstance() {
        return instance;
    }

    public synchronized String getCrmId() {
        return crmId;
    }

    public synchronized String getAuthState() {
        return authState;
    }

    /**
     * Posts the credentials to the shop's login and waits for the answer, so it must run off the
     * main thread. A token logs the user in; anything else leaves the state as it was.
     */
    public void login(String user, String password) {
        try (Response response = NetworkOkHttpHandler.loginCall(user, password).execute()) {
            NetworkOkHttpHandler.readToken(response);
            synchronized (this) {
                crmId = user;
                authState = LOGGEDIN;
            }
        } catch (IOException | JSONException e) {
            Log.i(UserModel.class.getSimpleName(), "login failed: " + e);
        }
    }

    public synchronized void logout() {
        crmId = "";
        authState = LOGGEDOUT;
    }
}
