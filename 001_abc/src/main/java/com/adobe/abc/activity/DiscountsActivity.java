/*
 * Displays discount offers fetched from Target and reports the screen to Analytics. onCreate sets
 * the SDK context, then requests the welness-traveller-age-mbox location with a fixed age. A JSON
 * answer fills ctaText from its offer field, while the default content fills a card on the UI
 * thread. Each onResume syncs the CRM id when the user is logged in, tracks the abc:mob:discount
 * state and resumes lifecycle collection, which onPause pauses again.
 */
package com.adobe.abc.activity;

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

public class DiscountsActivity extends AdobeMarketingActivity {

    String TAG = DiscountsActivity.class.getSimpleName();
    String crm_id = "";
    HashMap<String,String> visitor_profiles = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discounts);
        // The context is set before the Target request below, so the SDK has an application
        // context when the request is made.
        Config.setContext(this.getApplicationContext());


        HashMap<String, Object> dataparamsAge = new HashMap<String, Object>();
        // Age is a constant 26, so every request carries the same value.
        int age = 26;
        dataparamsAge.put("age", age);

        HashMap<String, Object> paramsAge = new HashMap<String, Object>();

        Target.loadRequest("welness-traveller-age-mbox", "default-content", dataparamsAge, new HashMap(), paramsAge, new HashMap(), new Target.TargetCallback<String>() {
            @Override
            public void call(String content) {
                Log.i(TAG, "log request discount activity");
                if(content == "default-content"){
                    Log.i(TAG, "log setting default content");
                    setDefaultSales();
                }else{
                    // Any failure here, such as unparsable content or a missing offer key, is only
                    // printed, and the layout text stays as it was.
                    try{
                        JSONObject offerObject = new JSONObject(content);
                        Log.i(TAG,offerObject.toString());

                        String subtitle = offerObject.getString("offer");
                        Log.i(TAG,offerObject.getString("offer"));
                        TextView txtOffer = (TextView)findViewById(R.id.ctaText);
                        txtOffer.setText(subtitle);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

            private void setDefaultSales() {
                setSales( "http://"+
                        getString(R.string.website_url)+
                        "/msg/resources/msg_logo.png",
                        "Title", "SubTitle", "Google is your friend",
                        "http://www.google.com");
            }

            // Only the fifth argument reaches ctaText, and description is not shown. The image is
            // loaded into the img view by an ImageDownloader started with execute.
            private void setSales(final String image, final String title, final String subtitle, final String description, final String ctatext) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView ctaText = (TextView) findViewById(R.id.ctaText);
                        ctaText.setText(ctatext);

                        TextView titleView = (TextView) findViewById(R.id.titleDisc);
                        titleView.setText(title);

                        TextView subtitleView = (TextView) findViewById(R.id.subtitle);
                        subtitleView.setText(subtitle);

                        ImageDownloader imageDownloader = new ImageDownloader((ImageView) findViewById(R.id.img));
                        imageDownloader.execute(image);

                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        String crmId = UserModel.getInstance().getCrmId();

        // visitor_profiles is a field, so x_device_id is overwritten on each resume rather than
        // added again. A logged-out user syncs nothing.
        if(UserModel.getInstance().getAuthState().equals(UserModel.LOGGEDIN)){
            visitor_profiles.put("x_device_id", crmId);
            Visitor.syncIdentifiers(visitor_profiles, VisitorID.VisitorIDAuthenticationState.VISITOR_ID_AUTHENTICATION_STATE_AUTHENTICATED);
        }

        // using Adobe Track
        HashMap<String, Object> contextData = new HashMap<String, Object>();

        // pagename and eVar15 both carry the state name and are sent alongside it as context data.
        contextData.put("pagename", "abc:mob:discount");
        contextData.put("eVar15", "abc:mob:discount");
        contextData.put("device", "mobile");

        Analytics.trackState("abc:mob:discount", contextData);

        // This is paired with pauseCollectingLifecycleData in onPause, so each resume restarts
        // collection for this activity.
        Config.collectLifecycleData(DiscountsActivity.this);

    }

    @Override
    public void onPause() {
        super.onPause();

        Config.pauseCollectingLifecycleData();
    }
}
