/*
 * Logs in with a name and password through NetworkOkHttpHandler, which reports back through this
 * activity's success and error callbacks. A stored token skips the form and goes straight to
 * HomeActivity. A successful response saves its token and then opens the home screen.
 */
package com.adobe.abc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.adobe.abc.R;
import com.adobe.abc.network.NetworkHandler;
import com.adobe.abc.network.NetworkHandlerInterface;
import com.adobe.abc.network.NetworkOkHttpHandler;
import com.adobe.abc.pref.PreferenceService;
import com.adobe.mobile.AdobeMarketingActivity;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * login on the app.
 */

public class LoginAirPossibleActivity extends AdobeMarketingActivity implements NetworkHandlerInterface {

    Button btnLoginAirPossible;
    NetworkHandler handler;
    NetworkHandlerInterface networkHandlerInterface;
    EditText edtName, edtPassword;
    ProgressBar progressbar;
    Button btnTest;
    NetworkOkHttpHandler networkHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        btnLoginAirPossible = (Button) findViewById(R.id.btnLoginAirPossible);
        networkHandlerInterface = this;
        // The activity is passed as its own callback, so the responses arrive in success and error
        // below.
        networkHandler = new NetworkOkHttpHandler(networkHandlerInterface, this);
        edtName = (EditText) findViewById(R.id.editUserName);
        edtPassword = (EditText) findViewById(R.id.editPassword);
        progressbar = (ProgressBar) findViewById(R.id.loginProgressBar);

        btnLoginAirPossible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCredentials(edtName.getText().toString(), edtPassword.getText().toString());
            }
        });

        // Runs after the listener is set. Any stored non-null token starts HomeActivity and
        // finishes this screen at once.
        readPreference();
    }


    public void readPreference() {
        String token = PreferenceService.getToken(this);
        // Only null counts as logged out, so an empty stored token still skips the login form.
        if (token != null) {
            Intent intent = new Intent(LoginAirPossibleActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public void checkCredentials(String name, String password) {
        boolean isValid = false;
        // Both fields must be non-null and non-empty. Whitespace-only input still passes and
        // reaches the network.
        if ((name != null && !name.isEmpty()) && (password != null && !password.isEmpty())) {
            isValid = true;
        }

        if (isValid) {
            callNetwork(name, password);
        } else {
            Toast.makeText(this, "fields cannot be blank", Toast.LENGTH_LONG).show();
        }
    }

    private void callNetwork(String name, String password) {
        // The progress bar stays visible until success or error hides it.
        progressbar.setVisibility(View.VISIBLE);
        networkHandler.triggerLoginProcess(name, password);
    }


    @Override
    public void success(JSONObject jsonObject) {
        if (progressbar != null) progressbar.setVisibility(View.GONE);
        Log.i(LoginAirPossibleActivity.class.getSimpleName(), "login response received");
        try {
            // Removes every quote-comma pair from the token before storing it. For example, abc",
            // becomes abc.
            String token = jsonObject.getString("token").replace("\",","");
            PreferenceService.setLoginToken(this, token);
            Intent intent = new Intent(LoginAirPossibleActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();

        } catch (JSONException j) {
            j.printStackTrace();
            Toast.makeText(this, j.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void error(VolleyError volleyError) {
        // Hides the progress bar and shows the error's text, leaving the form ready for another
        // attempt.
        if (progressbar != null)
            progressbar.setVisibility(View.GONE);
        Log.i(LoginAirPossibleActivity.class.getSimpleName(), volleyError.toString());
        Toast.makeText(this, volleyError.toString(), Toast.LENGTH_LONG).show();

    }
}
