/*
 * Drives the flight lister under Robolectric. The first test checks the three rows, the default
 * banner, the booking-date Target request and the lister's analytics state, then clicks the first
 * row and checks the extras of the intent that opens the details. The second test gives the
 * booking-date mbox an answer naming a banner URL on the mock server and checks that this URL is
 * what ends up in the preferences.
 */
package com.adobe.abc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.adobe.abc.AppTestSupport;
import com.adobe.abc.R;
import com.adobe.abc.model.Flight;
import com.adobe.abc.pref.PreferenceService;
import com.adobe.mobile.Target;

import org.junit.Test;

public class FlightsTest extends AppTestSupport {

    @Test
    public void listsTheAssetsFlightsWithTheDefaultBannerAndTracksTheLister() {
        FlightsActivity flights = start(FlightsActivity.class);

        assertEquals(3, flights.flightListView.getAdapter().getCount());
        assertEquals(R.drawable.usa_flights, shadowOf(flights.imageBknStatus.getBackground()).getCreatedFromResId());
        // The profile map prints as {} and the mbox map starts with BookingDate=, so only that
        // prefix is matched and the date value itself is left unchecked.
        assertTrue(logged("loadRequest welness-traveller-bookingdate-mbox {} {BookingDate="));
        assertTrue(logged("trackState abc:mob:flights:lister"));

        // populateItems lays out the adapter's rows in the shadow list, which getChildAt(0) needs
        // in order to return a view.
        shadowOf(flights.flightListView).populateItems();
        TextView row = flights.flightListView.getChildAt(0).findViewById(android.R.id.text1);
        assertEquals("JFK to LAX", row.getText().toString());
        flights.flightListView.getChildAt(0).performClick();
        Intent details = assertOpened(flights, FlightDetails.class);
        assertEquals("LAX", ((Flight) details.getSerializableExtra("Flight")).getFlightTo());
        assertEquals(0, details.getIntExtra("position", -1));
    }

    @Test
    public void targetAnswerNamesTheBanner() {
        Target.setContent("welness-traveller-bookingdate-mbox", "{\"imagePath\":\"" + server.url("/banner.png") + "\"}");
        start(FlightsActivity.class);

        assertEquals(server.url("/banner.png").toString(), PreferenceService.getImagePath(app));
    }
}
