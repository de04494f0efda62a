/*
 * Home menu that routes taps from four tiles and a floating button through one click handler. Each
 * tile starts its activity with a fade transition. The button opens a full-screen translucent
 * dialog and changes this activity's header to a chat state.
 */
package com.adobe.abc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.abc.R;
import com.adobe.mobile.AdobeMarketingActivity;

/**
 * The activity is the single click listener for all five views and tells them apart by view id.
 */
public class HomeActivity extends AdobeMarketingActivity implements View.OnClickListener{

    RelativeLayout relativeLayoutFlight,relativeLayoutHotel, relativeLayoutRestaurant, relativeLayoutFaq;
    FloatingActionButton floatingActionButton;
    TextView headerText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        //initilizing layout
        relativeLayoutFlight = (RelativeLayout) findViewById(R.id.relativePlane);
        relativeLayoutHotel = (RelativeLayout) findViewById(R.id.relativeHotel);
        relativeLayoutRestaurant = (RelativeLayout) findViewById(R.id.relativeRestaurant);
        relativeLayoutFaq= (RelativeLayout) findViewById(R.id.relativeFaq);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.btnChatBoard);

        //intializing click handler'
        relativeLayoutFlight.setOnClickListener(this);
        relativeLayoutHotel.setOnClickListener(this);
        floatingActionButton.setOnClickListener(this);
        relativeLayoutRestaurant.setOnClickListener(this);
        relativeLayoutFaq.setOnClickListener(this);

        this.headerText = (TextView)findViewById(R.id.headerText);
        this.headerText.setText("Home");
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below fall through and do nothing.
        switch (v.getId()){
            case R.id.relativePlane:
                Intent intentFlights = new Intent(this, FlightsActivity.class);
                startActivity(intentFlights);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case R.id.relativeHotel:
                // The hotel tile opens BookingHistory and the restaurant tile opens ChatActivity,
                // whatever the tile ids suggest.
                Intent intentBookingHistory = new Intent(this, BookingHistory.class);
                startActivity(intentBookingHistory);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case R.id.relativeRestaurant:
                Intent intentChatBoard = new Intent(this, ChatActivity.class);
                startActivity(intentChatBoard);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case R.id.btnChatBoard:
                openChatBoardLayout();
                break;

            case R.id.relativeFaq:
                Intent intentFaq = new Intent(this, FaqActivity.class);
                startActivity(intentFaq);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

        }

    }

    /**
     * Both views are looked up on the activity, not the dialog, so the header image and the "Chat"
     * title change on the screen behind the dialog. Tapping the revealed image shows a toast and
     * hides it again. Nothing in this class sets the title back to "Home" after the dialog is
     * dismissed.
     */
    private void openChatBoardLayout() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.chatbot_dialog);
        dialog.setCancelable(true);
        final ImageView headerImage = (ImageView) findViewById(R.id.left_image);
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(HomeActivity.this, "working", Toast.LENGTH_SHORT).show();
                headerImage.setVisibility(View.INVISIBLE);
            }
        });
        TextView headerText = (TextView)findViewById(R.id.headerText);
        headerText.setText("Chat");
        dialog.show();
    }
}
