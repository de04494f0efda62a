/*
 * Drives MainActivity against MockWebServer. The first test covers the work done at launch and the
 * delayed hand-over to LoginAirPossibleActivity, after which the main screen finishes. The second
 * test clicks every menu item and checks the screen each one opens. It then logs in through
 * UserModel and refreshes the screen, and logs out with the button to check the label, the
 * button's visibility and the tracked hit.
 */
package com.adobe.abc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.adobe.abc.activity.DiscountsActivity;
import com.adobe.abc.activity.FlightsActivity;
import com.adobe.abc.activity.GeolocationActivity;
import com.adobe.abc.activity.HomeActivity;
import com.adobe.abc.activity.LoginActivity;
import com.adobe.abc.activity.LoginAirPossibleActivity;
import com.adobe.abc.activity.NewsFeedActivity;
import com.adobe.abc.model.UserModel;
import com.google.firebase.iid.FirebaseInstanceId;
import com.torvaria.android.v1.Torvaria;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestSupport {

    @Test
    public void launchRegistersForPushSyncsLoggedOutAndHandsOverToShopLogin() throws Exception {
        // Launch registers the push token with the server, so its answer must be enqueued before
        // the screen starts.
        server.enqueue(new MockResponse().setBody("Success"));
        MainActivity main = start(MainActivity.class);

        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals("Login (currently not logged in)", main.tvMyAcct.getText().toString());
        assertEquals("Push token: " + token, ShadowToast.getTextOfLatestToast());
        assertEquals("YOUR_INTEGRATION_KEY", Torvaria.getInstance().getIntegrationKey());
        // Waits up to 5 s for the registration request; its body must carry the current token
        // after registrationToken=.
        String registration = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(registration, registration.contains("registrationToken=" + token));
        // x_device_id is empty because the CRM id is "" while logged out.
        assertTrue(analytics().toString(), logged("syncIdentifiers {x_device_id=} VISITOR_ID_AUTHENTICATION_STATE_LOGGED_OUT"));
        assertTrue(logged("trackAction abc:mob:home"));

        // Nothing is started at once. After 500 ms of fake looper time the hand-over has run and
        // the main screen is finishing.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertOpened(main, LoginAirPossibleActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuItemsOpenTheirScreensAndLogoutRefreshesTheLabel() throws Exception {
        server.enqueue(new MockResponse().setBody("Success"));
        // The controller is kept so the screen can be paused and resumed after the login below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Object[][] items = {{main.tvMyAcct, LoginActivity.class}, {main.tvFlights, FlightsActivity.class},
                {main.tvNews, NewsFeedActivity.class}, {main.tvDiscounts, DiscountsActivity.class},
                {main.tvGeolocation, GeolocationActivity.class}, {main.tvBeacons, HomeActivity.class}};
        for (Object[] item : items) {
            ((View) item[0]).performClick();
            // Each click must start its own screen. assertOpened consumes that intent, so the next
            // item is checked against a fresh one.
            assertOpened(main, (Class<MainActivity>) item[1]);
        }

        // A body that is a JSON string is a token, so this login succeeds. UserModel.login blocks,
        // which is why it runs directly on the test thread.
        server.enqueue(new MockResponse().setBody("\"tok-1\""));
        UserModel.getInstance().login("ann", "secret");
        // The test relies on resume to refresh the label and the logout button from UserModel.
        controller.pause().resume();
        assertEquals("Logged in as: ann", main.tvMyAcct.getText().toString());
        assertEquals(View.VISIBLE, main.btnLogout.getVisibility());

        main.btnLogout.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Login (currently not logged in)", main.tvMyAcct.getText().toString());
        assertEquals(View.INVISIBLE, main.btnLogout.getVisibility());
        // The expected hit pairs the logged-out state with crm_id=ann.
        assertTrue(logged("trackAction abc:mob:home {authstate=Not logged in, crm_id=ann"));
    }
}
