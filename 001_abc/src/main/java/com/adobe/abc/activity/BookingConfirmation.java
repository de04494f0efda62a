/*
 * Shows a confirmation screen with a freshly generated ten-character PNR, which is produced in
 * onCreate and shown once. The class also holds configureMboxParams, a Target request builder. It
 * sends the destination and a login flag to the welness-traveller-dest-mbox location and parses
 * the JSON answer in a callback. Helper methods inside that callback build default card content
 * and post view lookups to the UI thread.
 */
package com.adobe.abc.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.adobe.abc.R;
import com.adobe.abc.pref.PreferenceService;
import com.adobe.mobile.Target;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingConfirmation extends AppCompatActivity {

    TextView txtPnr;
    TextView headerText;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_confirmation);
        txtPnr = (TextView)findViewById(R.id.txtPnr);
        headerText = (TextView)findViewById(R.id.headerText);
        headerText.setText("Confirmation");
        // A new PNR is drawn each time onCreate runs, so a recreated activity, for example after a
        // rotation, shows a different code.
        txtPnr.setText("Your PNR is: "+generatePnr());

    }

    /**
     * Draws ten characters from the 36 letters and digits using a new Random. nextFloat lies in
     * [0, 1), so index lies in 0..35. For example, 0.5 * 36 = 18 picks 'S'.
     */
    private String generatePnr() {
        final String CHAR_LIST =
                "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder pnr = new StringBuilder();
        Random rnd = new Random();
        while (pnr.length() < 10) { // length of the random pnr.
            int index = (int) (rnd.nextFloat() * CHAR_LIST.length());
            pnr.append(CHAR_LIST.charAt(index));
        }
        return pnr.toString();

    }

    private void configureMboxParams(String dest) {
        Log.i(" confiMboxPrms-dest",dest);
        HashMap<String, Object> params = new HashMap<String, Object>();

        HashMap<String, Object> mboxParams = new HashMap<String, Object>();
        mboxParams.put("CustDestination", dest);

        // The flag reflects only whether a token is stored, and it is sent as the string "true" or
        // "false".
        if(PreferenceService.getToken(BookingConfirmation.this)!=null){
            mboxParams.put("isLoggedIn", "true");

        }else{
            mboxParams.put("isLoggedIn", "false");
        }
        Log.i("isLoggedIn",  "loginStatus");

        Target.loadRequest("welness-traveller-dest-mbox", "default-content", params, new HashMap(), mboxParams, new HashMap(), new Target.TargetCallback<String>() {
            @Override
            public void call(String content) {
                Log.i(BookingConfirmation.class.getSimpleName(), "log request flight detail activity");
                Log.i(BookingConfirmation.class.getSimpleName(), content);
                // getString throws JSONException for any missing key. The exception is only
                // printed, and strings not yet read keep their empty defaults.
                try {
                    JSONObject offerObject = new JSONObject(content);
                    String title="", subtitle="",image="",description="";
                    if(offerObject != null) {
                        image=offerObject.getString("locationImage");
                        title = offerObject.getString("locationDesc");
                        subtitle = offerObject.getString("locationTagLine");

                        description = offerObject.getString("locationOffer");


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // The image URL is built from the website_url string resource over plain http.
            private void setDefaultSales() {


                setSales( "http://"+
                        getString(R.string.website_url)+
                        "/msg/resources/msg_logo.png",
                        "Title", "SubTitle", "Google is your friend",
                        "http://www.google.com");
            }

            private void setSales(final String image, final String title, final String subtitle, final String description, final String ctaUrl) {

                // Views may only be touched on the UI thread. runOnUiThread runs the block at once
                // if already on that thread, and otherwise posts it there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView card = (TextView) findViewById(R.id.ctaText);

                        TextView titleView = (TextView) findViewById(R.id.titleDisc);
                        TextView subtitleView = (TextView) findViewById(R.id.subtitle);

                    }
                });

            }




        });
    }



}
