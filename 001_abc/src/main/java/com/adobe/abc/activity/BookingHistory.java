/*
 * Shows a booking history screen whose only content is the date held in the static
 * TravelConfig.bookingDate.
 */
package com.adobe.abc.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.adobe.abc.R;
import com.adobe.abc.utility.TravelConfig;

public class BookingHistory extends AppCompatActivity {
    TextView txtBookingDate;
    TextView txtHeader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_history);
        txtHeader = (TextView) findViewById(R.id.headerText);
        txtHeader.setText("Booking History");
        txtBookingDate = (TextView) findViewById(R.id.txtBookingDate);
        // The date is read once at creation, so a later change shows only after the activity is
        // recreated.
        txtBookingDate.setText(TravelConfig.bookingDate);
    }
}
