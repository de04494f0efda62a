/*
 * Tests the login and logout screens, with MockWebServer answering the shop's login. logIn fills
 * the form, taps login and idles the main looper. Each test then checks UserModel, the ADBMobile
 * log lines, and that the screen finished.
 */
package com.adobe.abc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adobe.abc.AppTestSupport;
import com.adobe.abc.model.UserModel;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONObject;
import org.junit.Test;

/**
 * LoginActivity and LogoutActivity, with MockWebServer as the shop's login.
 */
public class AccountTest extends AppTestSupport {

    private LoginActivity logIn(String password) {
        LoginActivity login = start(LoginActivity.class);
        login.etLogin.setText("ann");
        login.etPassword.setText(password);
        login.btnLogin.performClick();
        // Idling runs whatever the click posted to the main looper, so the outcome is in place
        // when logIn returns.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void loginSyncsTheVisitorSendsPiiTracksAndCloses() throws Exception {
        server.enqueue(new MockResponse().setBody("\"tok-7\""));
        LoginActivity login = logIn("secret");

        // The request body is the credentials JSON that NetworkOkHttpHandler.loginCall builds.
        JSONObject credentials = new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("secret", credentials.getString("password"));
        assertEquals(UserModel.LOGGEDIN, UserModel.getInstance().getAuthState());
        assertEquals("ann", UserModel.getInstance().getCrmId());
        assertTrue(logged("syncIdentifiers {x_device_id=ann} VISITOR_ID_AUTHENTICATION_STATE_AUTHENTICATED"));
        assertTrue(logged("collectPII"));
        assertTrue(logged("trackAction abc:mob:loggedin"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedLoginOrAnswerWithoutTokenStaysLoggedOut() {
        // Two refusals, in order: a 401, then a 200 whose body is a JSON object rather than the
        // string readToken requires.
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"message\":\"wrong\"}"));
        server.enqueue(new MockResponse().setBody("{\"message\":\"no token\"}"));
        // The first attempt consumes the 401, and the second gets the answer without a token.
        logIn("bad");
        LoginActivity login = logIn("bad");

        assertEquals("Not logged in", UserModel.getInstance().getAuthState());
        assertEquals("", UserModel.getInstance().getCrmId());
        assertFalse(logged("collectPII"));
        // The logged-in action is still tracked and the screen still closes on failure; only
        // collectPII depends on a successful login.
        assertTrue(logged("trackAction abc:mob:loggedin"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void logoutScreenLogsOutTracksAndCloses() {
        server.enqueue(new MockResponse().setBody("\"tok-7\""));
        // UserModel.login blocks, which is fine on the test thread, and sets the logged-in state
        // before the logout screen opens.
        UserModel.getInstance().login("ann", "secret");
        LogoutActivity logout = start(LogoutActivity.class);
        logout.btnLogout.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Not logged in", UserModel.getInstance().getAuthState());
        assertTrue(logged("trackAction abc:mob:home {authstate=Not logged in"));
        assertTrue(logout.isFinishing());
    }
}
