/*
 * Shows a flight described by a JSON string in the "item" extra and reports views of it to
 * analytics. onCreate logs a push tracking action when the intent carries delivery and broadlog
 * ids, fills the route, price and thumbnail, then asks the buy-now mbox whether to reveal the
 * buy-now image. The route and price parsed in onCreate are later read by the mbox callback and by
 * onResume, which sends them in a product-view state on every resume.
 */
package com.adobe.abc.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.abc.R;
import com.adobe.abc.model.UserModel;
import com.adobe.abc.utility.ImageDownloader;
import com.adobe.mobile.AdobeMarketingActivity;
import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.adobe.mobile.Target;
import com.adobe.mobile.Visitor;
import com.adobe.mobile.VisitorID;

import java.util.HashMap;

import org.json.JSONObject;

public class FlightDetailsActivity extends AdobeMarketingActivity {

    SharedPreferences mPrefs;
    SharedPreferences.Editor editor;
    HashMap<String, String> visitor_profiles = new HashMap<String, String>();
    ImageView buyItNow;
    String crm_id = "";
    /**
     * The local of the same name in onResume shadows this field, so the field keeps its initial
     * value.
     */
    String authState = "Not logged in";
    /**
     * These three stay empty strings if parsing in onCreate fails before reaching them.
     */
    String flightFrom="";
    String flightTo="";
    String price="";
    HashMap<String, Object> profileParameters = new HashMap<String, Object>();
    HashMap<String, Object> mboxParameters = new HashMap<String, Object>();
    HashMap<String, Object> orderParameters = new HashMap<String, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_details);
        Config.setContext(this.getApplicationContext());
        buyItNow = (ImageView) findViewById(R.id.buynow);
        Bundle extras = getIntent().getExtras();
        try {
            // A missing key yields the text "null". If the intent has no extras at all, getExtras
            // returns null and the catch below skips this whole block.
            String deliveryId = extras.getString("deliveryId", "null");
            String broadLogId = extras.getString("broadLogId", "null");
            Log.d("deliveryId: ", deliveryId);
            Log.d("broadLogId: ", broadLogId);
            // The tracking action is sent only when both ids are present, with action "2".
            if (!deliveryId.equals("null") && !broadLogId.equals("null")) {
                HashMap<String, Object> trackingParams = new HashMap<String, Object>();
                trackingParams.put("deliveryId", deliveryId);
                trackingParams.put("broadLogId", broadLogId);
                trackingParams.put("action", "2");
                Analytics.trackAction("tracking", trackingParams);
            }
            String item = extras.getString("item");
            // A missing key throws and stops the block there; for example, without "flightto",
            // flightFrom is set but flightTo and price stay empty.
            JSONObject details = new JSONObject(item);
            new ImageDownloader((ImageView) findViewById(R.id.imageView)).execute("http://" + getString(R.string.website_url) + "/" + details.getString("thumbnailUrl"));
            TextView fromValue = (TextView)findViewById(R.id.fromValue);
            flightFrom = details.getString("flightfrom");
            fromValue.setText(flightFrom);
            TextView toValue = (TextView)findViewById(R.id.toValue);
            flightTo = details.getString("flightto");
            toValue.setText(flightTo);
            TextView priceValue = (TextView)findViewById(R.id.priceValue);
            price = details.getString("price");
            // The price is shown with a euro sign, so 120 shows as "€120".
            priceValue.setText("\u20ac"+price);

        } catch(Exception e) {
            e.printStackTrace();
        }
        mboxParameters.put("at_property","YOUR_AT_PROPERTY_TOKEN");
        try {
            // Uses the overload without the request parameters map that FlightDetails passes.
            Target.loadRequest("abc-mobile-mbox-buynow", "default-content", profileParameters, orderParameters, mboxParameters, new Target.TargetCallback<String>() {
                @Override
                public void call(String content) {
                    // matches needs the entire content to fit the pattern, so content with any
                    // extra text fails. The image is shown only when the route also has "New York"
                    // at either end, and nothing here hides it again.
                    if (content.matches("ny_travelers")) {
                        if(flightFrom.contains("New York") || flightTo.contains("New York")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    buyItNow.setVisibility(ImageView.VISIBLE);
                                    Log.d("ADBMobile Target", "I'm a ny traveler");
                                }
                            });
                        }
                    }
                }
            });
        } catch(Exception e) {
            Log.e("ADBMobile Error Target", "Error has occured whilst trying to call the Target mbox - abc-mobile-mbox-buynow" +
                    " - Error details:" + e.getMessage());
            e.printStackTrace();
        }
        Config.collectLifecycleData(this);
    }

    @Override
    public void onResume() {

        super.onResume();
        String crmId = UserModel.getInstance().getCrmId();
        // Uses the current user state at each resume rather than the authState field.
        String authState = UserModel.getInstance().getAuthState();
        if (authState.equals(UserModel.LOGGEDIN)) {
            visitor_profiles.put("x_device_id", crmId);
            Visitor.syncIdentifiers(visitor_profiles, VisitorID.VisitorIDAuthenticationState.VISITOR_ID_AUTHENTICATION_STATE_AUTHENTICATED);
        }
        HashMap<String, Object> contextData = new HashMap<String, Object>();

        contextData.put("pagename", "abc:mob:flights:detail");
        contextData.put("channel", "ecommerce");
        contextData.put("device", "mobile");
        contextData.put("category", "productfinder");
        contextData.put("crm_id", crmId);
        contextData.put("authstate", authState);
        contextData.put("flightfrom", flightFrom);
        contextData.put("flightto", flightTo);
        contextData.put("price",price);
        // Marks this state as one product view.
        contextData.put("e_product_view", 1);
        Analytics.trackState("abc:mob:flights:detail", contextData);
        Config.collectLifecycleData(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();

    }

}
