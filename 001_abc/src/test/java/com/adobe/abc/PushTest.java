/*
 * Tests the push path with the SDK pointed at MockWebServer. A token refresh in the instance-id
 * service must post the current token. MainActivity.handleNotification must report the message to
 * the server and post a notification, under the id it is given, whose tap opens FaqActivity.
 */
package com.adobe.abc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.adobe.abc.activity.FaqActivity;
import com.adobe.abc.service.NeoTripFirebaseInstanceIDService;
import com.adobe.abc.utility.TravelConfig;
import com.google.firebase.iid.FirebaseInstanceId;
import com.torvaria.android.v1.Torvaria;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The token refresh and the incoming message, with the SDK configured as the launch configures it.
 */
public class PushTest extends AppTestSupport {

    @Before
    public void configureSdk() {
        Torvaria.getInstance().setIntegrationKey("YOUR_INTEGRATION_KEY");
        Torvaria.getInstance().setMarketingHost(TravelConfig.marketingHost);
        Torvaria.getInstance().setTrackingHost(TravelConfig.trackingHost);
    }

    @Test
    public void tokenRefreshRegistersTheToken() throws Exception {
        server.enqueue(new MockResponse().setBody("Success"));
        // create() attaches the service, and onTokenRefresh is then called by hand instead of
        // waiting for a refresh.
        Robolectric.buildService(NeoTripFirebaseInstanceIDService.class).create().get().onTokenRefresh();

        String registration = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(registration, registration.contains("registrationToken=" + FirebaseInstanceId.getInstance().getToken()));
    }

    @Test
    public void incomingMessageIsReportedAndPostsANotificationOpeningFaq() throws Exception {
        // An empty 200 answer for the request the incoming message triggers.
        server.enqueue(new MockResponse());
        MainActivity.handleNotification(app, "Gate changed", "abc", null, "255", "d1", new Bundle());

        // The path must carry the message id "d1" passed to handleNotification.
        assertEquals("/r/?id=hff,d1,1", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(255);
        assertEquals("Gate changed", shadowOf(notification).getContentText());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FaqActivity.class.getName(), opens.getComponent().getClassName());
    }
}
