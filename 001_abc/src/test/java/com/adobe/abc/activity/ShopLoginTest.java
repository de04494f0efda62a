/*
 * Tests the shop login screen against the mock server. A missing password is refused with a toast
 * and no request is made. A good answer stores the token, finishes the screen and opens home, and
 * a later start then skips straight to home. A 401 shows a toast naming the code, stores no token
 * and starts nothing.
 */
package com.adobe.abc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.adobe.abc.AppTestSupport;
import com.adobe.abc.pref.PreferenceService;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * LoginAirPossibleActivity with MockWebServer as the shop.
 */
public class ShopLoginTest extends AppTestSupport {

    @Test
    public void blankFieldIsRefusedWithoutPosting() {
        LoginAirPossibleActivity login = start(LoginAirPossibleActivity.class);
        // Only the name is filled in; the empty password on its own must cause the refusal.
        login.edtName.setText("ann");
        login.btnLoginAirPossible.performClick();

        assertEquals("fields cannot be blank", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void tokenIsStoredAndHomeOpensThenSkipsLogin() throws Exception {
        // The body is a JSON string with its quotes; the stored token is the value without them,
        // tok-42.
        server.enqueue(new MockResponse().setBody("\"tok-42\""));
        final LoginAirPossibleActivity login = start(LoginAirPossibleActivity.class);
        login.edtName.setText("ann");
        login.edtPassword.setText("secret");
        login.btnLoginAirPossible.performClick();

        // The post is made off the test thread, so takeRequest waits up to five seconds; the body
        // is JSON with username and password fields.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        JSONObject credentials = new JSONObject(request.getBody().readUtf8());
        assertEquals("ann", credentials.getString("username"));
        assertEquals("secret", credentials.getString("password"));
        // Home is opened only after the answer is handled, so the test first waits for the login
        // screen to finish.
        waitFor(login::isFinishing);
        assertOpened(login, HomeActivity.class);
        assertEquals("tok-42", PreferenceService.getToken(app));

        LoginAirPossibleActivity again = start(LoginAirPossibleActivity.class);
        assertOpened(again, HomeActivity.class);
    }

    @Test
    public void refusedLoginShowsTheErrorAndStoresNothing() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"message\":\"wrong\"}"));
        LoginAirPossibleActivity login = start(LoginAirPossibleActivity.class);
        login.edtName.setText("ann");
        login.edtPassword.setText("bad");
        login.btnLoginAirPossible.performClick();

        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast text is also the failure message, so a failed check shows what was actually
        // displayed.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("401"));
        assertNull(PreferenceService.getToken(app));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
