/*
 * Logout screen that runs UserModel.logout on a background thread and then tracks the logout as an
 * action before finishing. It shares the login layout, which must contain btnLogout. When the user
 * model still reports a login, in onResume or after logout, the visitor identifier is synced with
 * the logged-out state.
 */
package com.adobe.abc.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.adobe.abc.R;
import com.adobe.abc.model.UserModel;
import com.adobe.mobile.AdobeMarketingActivity;
import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;

import java.util.HashMap;

public class LogoutActivity extends AdobeMarketingActivity {

    Button btnLogout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Config.setContext(this.getApplicationContext());
        btnLogout = (Button) findViewById(R.id.btnLogout);

        // click listener - logs out in the background
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two null arguments are ignored, because doInBackground never reads params.
                new LogoutTask().execute(null, null);
            }
        });

        Config.setContext(this.getApplicationContext());
    }

    HashMap<String, String> visitor_profiles = new HashMap<String, String>();

    @Override
    public void onResume() {
        super.onResume();

        // Track pageload for views in Activity
        String crmString = UserModel.getInstance().getCrmId();
        String authString = UserModel.getInstance().getAuthState();

        // A user who is still logged in has the identifier synced as logged out here, before any
        // logout has run.
        if (authString.equals(UserModel.LOGGEDIN)) {
            visitor_profiles.put("x_device_id", crmString);
            com.adobe.mobile.Visitor.syncIdentifiers(visitor_profiles,
                    com.adobe.mobile.VisitorID.VisitorIDAuthenticationState.VISITOR_ID_AUTHENTICATION_STATE_LOGGED_OUT);
        }
        HashMap<String, Object> productListContext = new HashMap<String, Object>();
        productListContext.put("pagename", "abc:mob:home");
        productListContext.put("device", "mobile");
        productListContext.put("category", "logout");
        productListContext.put("crm_id", crmString);
        productListContext.put("authstate", authString);
        Analytics.trackState("abc:mob:home", productListContext);
      // lifecycle && instrumented
        Config.collectLifecycleData(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // lifecycle pause collecting
        Config.pauseCollectingLifecycleData();
    }

    // This method for handeling logout and  trackAction
    private class LogoutTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            UserModel.getInstance().logout();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            String crmIDString = UserModel.getInstance().getCrmId();
            String authString = UserModel.getInstance().getAuthState();

            // The logged-out sync runs only if UserModel still reports a login after logout.
            if (authString.equals(UserModel.LOGGEDIN)) {
                visitor_profiles.put("x_device_id", crmIDString);
                com.adobe.mobile.Visitor.syncIdentifiers(visitor_profiles,
                        com.adobe.mobile.VisitorID.VisitorIDAuthenticationState.VISITOR_ID_AUTHENTICATION_STATE_LOGGED_OUT);
            }
            // Track logout as an action
            HashMap<String, Object> contextData = new HashMap<String, Object>();

            contextData.put("pagename", "abc:mob:home");
            contextData.put("device", "mobile");
            contextData.put("category", "logout");
            contextData.put("crm_id", crmIDString);
            contextData.put("authstate", authString);
            // Unlike the lister's view event, which is set to 1, this event value is 2.
            contextData.put("e_loggedin",2);
            Analytics.trackAction("abc:mob:home", contextData);

            // Closes the screen after tracking, whatever the logout outcome.
            finish();
        }
    }

}
