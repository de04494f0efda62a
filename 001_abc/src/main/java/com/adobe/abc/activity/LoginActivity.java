/*
 * Login screen that runs UserModel.login on a background thread and then reports the outcome on
 * the main thread. After login, a logged-in user has the visitor identifier synced as
 * authenticated and PII sent, while the loggedin action is tracked in every case before the screen
 * finishes. onResume tracks the login page state, and onPause pauses lifecycle collection.
 */
package com.adobe.abc.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.adobe.abc.R;
import com.adobe.abc.model.UserModel;
import com.adobe.mobile.AdobeMarketingActivity;
import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;

import java.util.HashMap;

public class LoginActivity extends AdobeMarketingActivity {

    EditText etLogin, etPassword;
    Button btnLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Config.setContext(this.getApplicationContext());
        btnLogin = (Button) findViewById(R.id.btnLogin);
        etLogin = (EditText) findViewById(R.id.etLogin);
        etPassword = (EditText) findViewById(R.id.etPassword);

        // click listener - logs in with the entered credentials in the background
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field values are read on the UI thread and passed as params[0] (login) and
                // params[1] (password).
                new LoginTask().execute(etLogin.getText().toString(),etPassword.getText().toString());
            }
        });

        Config.setContext(this.getApplicationContext());
    }

    /**
     * Shared by onResume and LoginTask, both of which write only x_device_id, so the map holds at
     * most one entry.
     */
    HashMap<String, String> visitor_profiles = new HashMap<String, String>();

    @Override
    public void onResume() {
        super.onResume();

        // Track pageload for views in Activity
        String crmString = UserModel.getInstance().getCrmId();
        String authString = UserModel.getInstance().getAuthState();

        // Syncs the identifier as authenticated only when the user model already reports a login
        // before this screen's own login runs.
        if (authString.equals(UserModel.LOGGEDIN)) {
            visitor_profiles.put("x_device_id", crmString);
            com.adobe.mobile.Visitor.syncIdentifiers(visitor_profiles,
                    com.adobe.mobile.VisitorID.VisitorIDAuthenticationState.VISITOR_ID_AUTHENTICATION_STATE_AUTHENTICATED);
        }
        HashMap<String, Object> productListContext = new HashMap<String, Object>();
        productListContext.put("pagename", "abc:mob:login");
        productListContext.put("device", "mobile");
        productListContext.put("category", "login");
        productListContext.put("crm_id", crmString);
        productListContext.put("authstate", authString);
        Analytics.trackState("abc:mob:login", productListContext);

        Config.collectLifecycleData(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // lifecycle pause collecting
        Config.pauseCollectingLifecycleData();
    }

    // This method for handeling login and  trackAction
    private class LoginTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // login blocks off the main thread. onPostExecute reads the crm id and auth state back
            // from the UserModel singleton rather than from result.
            UserModel.getInstance().login(params[0], params[1]);
            return UserModel.getInstance().getCrmId();
        }

        @Override
        protected void onPostExecute(String result) {

            String crmIDString = UserModel.getInstance().getCrmId();
            String authString = UserModel.getInstance().getAuthState();

            // A failed login skips the identifier sync and PII, but the loggedin action below is
            // still tracked and the screen still finishes.
            if (authString.equals(UserModel.LOGGEDIN)) {
                              // VISITOR : Login call API #2
                visitor_profiles.put("x_device_id", crmIDString);
                com.adobe.mobile.Visitor.syncIdentifiers(visitor_profiles,
                        com.adobe.mobile.VisitorID.VisitorIDAuthenticationState.VISITOR_ID_AUTHENTICATION_STATE_AUTHENTICATED);
                // Send PII for the logged-in visitor
                HashMap<String, Object> contextDataP = new HashMap<String, Object>();
                contextDataP.put("triggerkey", "collectPII");
                // Pairs the SDK's marketing cloud id with the crm id as the external customer id
                // in the PII payload.
                contextDataP.put("marketingCloudId", com.adobe.mobile.Visitor.getMarketingCloudId());
                contextDataP.put("cusExternalId", crmIDString);

                Config.collectPII(contextDataP);
                Log.d("collectPII: ", "call executed!");
            }

            HashMap<String, Object> contextData = new HashMap<String, Object>();
                    contextData.put("mobile_pagename", "abc:mob:loggedin");
                    contextData.put("device", "mobile");
            Analytics.trackAction("abc:mob:loggedin", contextData);

           // Closes the screen whatever the login outcome.
           finish();
        }
    }

}
