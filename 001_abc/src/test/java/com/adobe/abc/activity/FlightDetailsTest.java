/*
 * Tests FlightDetails opened with a JFK to LAX flight. It checks the route and price shown, the
 * Target offer for the destination, the guest and logged-in controls, the change-booking dialog,
 * the coupon dialog and the log-out link. Target content and the login token are set before
 * opening, because the screen reads them while starting.
 */
package com.adobe.abc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.adobe.abc.AppTestSupport;
import com.adobe.abc.R;
import com.adobe.abc.model.Flight;
import com.adobe.abc.pref.PreferenceService;
import com.adobe.mobile.Target;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class FlightDetailsTest extends AppTestSupport {

    /**
     * Builds the intent FlightAdapter sends: the Flight under "Flight" and its position under
     * "position".
     */
    private FlightDetails open() {
        Flight flight = new Flight();
        flight.setFlightFrom("JFK");
        flight.setFlightTo("LAX");
        flight.setFlightTicketPrice("320");
        flight.setArrivalTime("2019-01-03T11:20");
        return start(FlightDetails.class, new Intent(app, FlightDetails.class).putExtra("Flight", flight).putExtra("position", 0));
    }

    @Test
    public void showsTheFlightTheOfferForItsDestinationAndTheGuestLogin() {
        // The offer must be set before open() so it is there when the screen requests it. The
        // image URL points at MockWebServer so the download stays local.
        Target.setContent("welness-traveller-dest-mbox", "{\"locationImage\":\"" + server.url("/la.png")
                + "\",\"locationDesc\":\"Los Angeles\",\"locationTagLine\":\"Sun all year\",\"locationOffer\":\"10% off\"}");
        FlightDetails details = open();

        assertEquals("JFK to LAX", details.textFlightDest.getText().toString());
        assertEquals("$320", details.textFlightPrice.getText().toString());
        // The destination mbox request must carry the flight's destination, LAX, as
        // CustDestination.
        assertTrue(logged("loadRequest welness-traveller-dest-mbox {} {isLoggedIn=false, CustDestination=LAX}"));
        assertEquals("Los Angeles", details.txtOfferHeader.getText().toString());
        assertEquals("10% off", details.txtOfferValue.getText().toString());
        assertEquals("Sun all year", details.txtOfferFooter.getText().toString());
        // With no login token stored, the login button shows and the log-out link is hidden.
        assertEquals(View.VISIBLE, details.btnLoginStatus.getVisibility());
        assertEquals(View.INVISIBLE, details.textLogOut.getVisibility());
        details.btnLoginStatus.performClick();
        assertOpened(details, LoginAirPossibleActivity.class);
    }

    @Test
    public void changeBookingYesSendsTheBookingDateAndConfirms() {
        FlightDetails details = open();
        details.btnCngBknNoOffer.performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        // Only the positive button is exercised; it must load the booking-date mbox and move on to
        // the confirmation screen.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A prefix match is used because the booking date itself varies.
        assertTrue(logged("loadRequest welness-traveller-bookingdate-mbox {} {BookingDate="));
        assertOpened(details, BookingConfirmation.class);
        assertTrue(details.isFinishing());
    }

    @Test
    public void confirmBookingOffersACouponCancelClosesItAndOkConfirms() {
        FlightDetails details = open();
        details.btnConfirmBooking.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        // Cancel must close the dialog without starting any screen.
        offer.findViewById(R.id.dialog_offer_cancel).performClick();
        assertFalse(offer.isShowing());
        assertNull(shadowOf(details).getNextStartedActivity());

        details.btnConfirmBooking.performClick();
        offer = ShadowDialog.getLatestDialog();

        // The coupon code must be exactly seven uppercase letters or digits, for example
        // "A1B2C3D".
        assertTrue(((EditText) offer.findViewById(R.id.dialog_info)).getText().toString().matches("[A-Z0-9]{7}"));
        offer.findViewById(R.id.dialog_offer_ok).performClick();
        assertOpened(details, BookingConfirmation.class);
    }

    @Test
    public void logOutLinkClearsTheTokenAndGoesBackToTheList() {
        // A stored token makes the screen treat the user as logged in, so the login button is GONE
        // rather than shown.
        PreferenceService.setLoginToken(app, "tok-42");
        FlightDetails details = open();
        assertEquals(View.GONE, details.btnLoginStatus.getVisibility());

        // The link must remove the token, return to FlightsActivity and finish this screen.
        details.textLogOut.performClick();
        assertNull(PreferenceService.getToken(app));
        assertOpened(details, FlightsActivity.class);
        assertTrue(details.isFinishing());
    }
}
