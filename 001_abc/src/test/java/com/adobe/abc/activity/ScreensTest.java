/*
 * Short checks for the remaining screens, each started through start and read through its views.
 * They cover the PNR and booking date, the chat WebView, the FAQ parsed from a served JSON model
 * and the news header. They also cover the discounts card with and without a Target offer, a
 * push-opened flight's details and buy button, and the install-referrer broadcast reaching
 * analytics.
 */
package com.adobe.abc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.abc.AppTestSupport;
import com.adobe.abc.R;
import com.adobe.abc.utility.TravelConfig;
import com.adobe.mobile.Target;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;

public class ScreensTest extends AppTestSupport {

    /**
     * Every view read here must be a TextView; a wrong id fails with an exception here rather than
     * with a failed assertion.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void bookingScreensShowANewPnrAndTheBookingDate() {
        // A new PNR is made on each start, so only its form is checked: ten upper-case letters or
        // digits after the label.
        assertTrue(text(start(BookingConfirmation.class), R.id.txtPnr).matches("Your PNR is: [A-Z0-9]{10}"));
        assertEquals(TravelConfig.bookingDate, text(start(BookingHistory.class), R.id.txtBookingDate));
    }

    @Test
    public void chatLoadsTheChatPage() {
        ChatActivity chat = start(ChatActivity.class);
        // The shadow records the last URL passed to loadUrl, and this must be the configured chat
        // address.
        assertEquals(TravelConfig.chatApi, shadowOf(chat.webView).getLastLoadedUrl());
        assertTrue(chat.webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void faqListsTheServedQuestionsAndAnswers() throws Exception {
        // The items nest as :items, root, responsivegrid; the title entry has no question
        // elements, so only faq1 shows up, as one group with one child.
        server.enqueue(new MockResponse().setBody("{\":items\":{\"root\":{\":items\":{\"responsivegrid\":{\":items\":{"
                + "\"title\":{\"text\":\"FAQ\"},"
                + "\"faq1\":{\"elements\":{\"question\":{\"value\":\"Can I change my flight?\"},\"answer\":{\"value\":\"Yes, until check-in.\"}}}"
                + "}}}}}}"));
        final FaqActivity faq = start(FaqActivity.class);
        // The adapter is set only once the served answer has been handled, so the test waits for
        // it before reading.
        waitFor(() -> faq.faqExpandableView.getExpandableListAdapter() != null);

        ExpandableListAdapter adapter = faq.faqExpandableView.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals("Can I change my flight?", adapter.getGroup(0));
        assertEquals("Yes, until check-in.", adapter.getChild(0, 0));
        // The FAQ screen must have requested the model at this path on the server.
        assertEquals("/faq.model.json", server.takeRequest().getPath());
    }

    @Test
    public void newsScreenOpens() {
        assertEquals("News", text(start(NewsFeedActivity.class), R.id.headerText));
    }

    @Test
    public void discountsShowTheDefaultCardOrTheOffer() {
        DiscountsActivity discounts = start(DiscountsActivity.class);
        assertEquals("Title", text(discounts, R.id.titleDisc));
        assertEquals("SubTitle", text(discounts, R.id.subtitle));
        assertEquals("http://www.google.com", text(discounts, R.id.ctaText));
        // No content is set for this mbox, so the Target stub answers with the default content the
        // screen passed in, and the card keeps its default texts.
        assertTrue(logged("loadRequest welness-traveller-age-mbox {age=26}"));
        assertTrue(logged("trackState abc:mob:discount"));

        // Content set for the mbox replaces the default, so the next start shows the offer text in
        // ctaText.
        Target.setContent("welness-traveller-age-mbox", "{\"offer\":\"20% off at 26\"}");
        assertEquals("20% off at 26", text(start(DiscountsActivity.class), R.id.ctaText));
    }

    @Test
    public void pushOpenedFlightShowsBuyNowOnlyForNewYorkTravelers() {
        // The buy-now mbox answers ny_travelers; the New York item shows the button, and the
        // Boston item further down leaves it GONE.
        Target.setContent("abc-mobile-mbox-buynow", "ny_travelers");
        Intent push = new Intent(app, FlightDetailsActivity.class).putExtra("deliveryId", "d1").putExtra("broadLogId", "b1")
                .putExtra("item", "{\"thumbnailUrl\":\"ny.png\",\"flightfrom\":\"New York\",\"flightto\":\"Paris\",\"price\":\"499\"}");
        FlightDetailsActivity flight = start(FlightDetailsActivity.class, push);

        // The delivery and broad-log ids from the push extras are passed on to the tracking action
        // together with action=2.
        assertTrue(analytics().toString(), logged("trackAction tracking {broadLogId=b1, deliveryId=d1, action=2}"));
        assertEquals("New York", text(flight, R.id.fromValue));
        assertEquals("Paris", text(flight, R.id.toValue));
        // The price is shown with a euro sign in front, so 499 becomes €499.
        assertEquals("\u20ac499", text(flight, R.id.priceValue));
        assertEquals(View.VISIBLE, flight.buyItNow.getVisibility());

        // putExtra replaces the item on the same intent, so the second start sees a Boston
        // departure with everything else unchanged.
        push.putExtra("item", "{\"thumbnailUrl\":\"sf.png\",\"flightfrom\":\"Boston\",\"flightto\":\"Paris\",\"price\":\"420\"}");
        assertEquals(View.GONE, start(FlightDetailsActivity.class, push).buyItNow.getVisibility());
    }

    @Test
    public void installReferrerReachesAnalytics() {
        // setPackage aims the referrer broadcast at this app, and idling the main looper delivers
        // it to the receiver before the log is checked.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=mail"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(analytics().toString(), logged("processReferrer utm_source=mail"));
    }
}
