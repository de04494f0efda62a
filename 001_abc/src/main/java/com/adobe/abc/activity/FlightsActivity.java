/*
 * Loads a flight schedule from a bundled JSON asset into a list, reports the screen to the Adobe
 * Mobile SDK, and requests a Target offer keyed by today's date. onCreate parses the asset on the
 * main thread and binds the adapter before it fires the Target request. The Target callback stores
 * an image path from the offer and then calls getBookingPreference, which shows either a
 * downloaded image or a bundled drawable in imageBknStatus. onResume syncs the visitor identifier
 * when the user model reports a login, then tracks the lister page state. onPause pauses lifecycle
 * collection.
 */
package com.adobe.abc.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.abc.R;
import com.adobe.abc.adapter.FlightAdapter;
import com.adobe.abc.model.Flight;
import com.adobe.abc.model.UserModel;
import com.adobe.abc.network.NetworkHandler;
import com.adobe.abc.network.NetworkHandlerInterface;
import com.adobe.abc.pref.PreferenceService;
import com.adobe.abc.utility.ImageDownloader;
import com.adobe.abc.utility.UtilityHelper;
import com.adobe.mobile.AdobeMarketingActivity;
import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.adobe.mobile.Target;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightsActivity extends AdobeMarketingActivity {

    /**
     * Filled by parseJson in schedule order and handed to the adapter; it is created empty in
     * onCreate before parsing begins.
     */
    List<Flight> flightList;
    ListView flightListView;
    TextView headerText;
    NetworkHandler handler;
    NetworkHandlerInterface iInterface;
    ProgressDialog pDialog;
    ImageView imageBknStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flights);
        flightList = new ArrayList<>();
        // The SDK context is set here, before the lifecycle, Analytics and Target calls later in
        // onCreate use it.
        Config.setContext(this.getApplicationContext());
        headerText = (TextView) findViewById(R.id.headerText);
        headerText.setText("Flight List");
        flightListView = (ListView) findViewById(R.id.list);
        imageBknStatus = (ImageView) findViewById(R.id.imageBknStatus);
        // The list is parsed and bound first, so the flights show whether or not the Target
        // request below ever answers.
        parseJson();
        Config.collectLifecycleData(this);
        // Today's date goes to the Target request as the BookingDate attribute.
        configureBookingParams(UtilityHelper.getCurrentDate());
    }

    /**
     * Builds a cancelable progress dialog, shows it at once and keeps it in pDialog.
     */
    private void getFlightDetails() {
        Log.i("FlightActivity","inside getFlightDetails");
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Fetching Data ...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
    }

    /**
     * Shared by every onResume of this instance, and only the x_device_id key is ever written, so
     * the map holds at most one entry.
     */
    HashMap<String, String> visitor_profiles = new HashMap<String, String>();

    @Override
    public void onResume() {
        super.onResume();

        String crmString = UserModel.getInstance().getCrmId();
        String authString = UserModel.getInstance().getAuthState();

        // The identifier is synced as authenticated only for a logged-in user. The crm id and auth
        // state are sent with the page state either way.
        if (authString.equals(UserModel.LOGGEDIN)) {
            // VISITOR : Login call api #1
            visitor_profiles.put("x_device_id", crmString);
            com.adobe.mobile.Visitor.syncIdentifiers(visitor_profiles,
                    com.adobe.mobile.VisitorID.VisitorIDAuthenticationState.VISITOR_ID_AUTHENTICATION_STATE_AUTHENTICATED);
        }
        HashMap<String, Object> productListContext = new HashMap<String, Object>();
        productListContext.put("pagename", "abc:mob:flights:lister");
        productListContext.put("device", "mobile");
        productListContext.put("category", "productfinder");
        productListContext.put("crm_id", crmString);
        productListContext.put("authstate", authString);
        // Sets the product lister view event to 1 for each time the screen resumes.
        productListContext.put("e_product_lister_view", 1);
        Analytics.trackState("abc:mob:flights:lister", productListContext);

        Config.collectLifecycleData(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // lifecycle pause collecting
        Config.pauseCollectingLifecycleData();
    }


    /**
     * Sizes the buffer from available(), fills it with a single read and decodes the bytes with
     * the platform default charset.
     */
    public String readJsonFile() throws IOException {
        InputStream is = getAssets().open("flightdetail.json");

        int size = is.available();

        byte[] buffer = new byte[size];

        is.read(buffer);

        is.close();

        return new String(buffer);
    }


    /**
     * Reads the stored image path. A non-empty path is downloaded asynchronously into
     * imageBknStatus; a null or empty path sets the bundled usa_flights background instead.
     */
    public void getBookingPreference(){
       String url =  PreferenceService.getImagePath(this);
        if (url != null && url.length()>0){
            Log.i("image path is", url);
            new ImageDownloader(((ImageView) findViewById(R.id.imageBknStatus))).execute(url);
        }else{
            Log.i(FlightDetails.class.getSimpleName(), "default-content");
            imageBknStatus.setBackgroundResource(R.drawable.usa_flights);
        }
    }


    /**
     * Expects ScheduleResource.Schedule to be an array whose entries hold Flight.Departure and
     * Flight.Arrival. Each of those has an AirportCode and ScheduledTimeLocal.DateTime, and the
     * departure also has a Price. getJSONObject and getString throw on a missing key, so one bad
     * entry ends the loop there and keeps the flights added before it.
     */
    private void parseJson() {
        try {
            JSONObject jsonObject = new JSONObject(readJsonFile());
            Log.i(FlightsActivity.class.getSimpleName(), jsonObject.toString());
            JSONArray jsonArray = jsonObject.getJSONObject("ScheduleResource").getJSONArray("Schedule");
            for (int i = 0; i < jsonArray.length(); i++) {
                Flight flight = new Flight();
                JSONObject flightDetailObject = jsonArray.getJSONObject(i);
                JSONObject flightObject = flightDetailObject.getJSONObject("Flight");

                JSONObject departureObj = flightObject.getJSONObject("Departure");
                JSONObject departureTimeObj = departureObj.getJSONObject("ScheduledTimeLocal");
                if (departureObj != null && departureTimeObj != null) {
                    flight.setFlightFrom(departureObj.getString("AirportCode"));
                    flight.setFlightTicketPrice(departureObj.getString("Price"));
                    flight.setDepartureTime(departureTimeObj.getString("DateTime"));
                }

                JSONObject arrivalObj = flightObject.getJSONObject("Arrival");
                JSONObject arrivalTimeObj = arrivalObj.getJSONObject("ScheduledTimeLocal");
                if (arrivalObj != null && arrivalTimeObj != null) {
                    flight.setFlightTo(arrivalObj.getString("AirportCode"));
                    flight.setArrivalTime(arrivalTimeObj.getString("DateTime"));
                    }
                flightList.add(flight);
            }
        }catch (JSONException j){
            j.printStackTrace();
        }catch (IOException i){
            i.printStackTrace();
        }
        // Runs after both catch blocks, so the adapter receives a partial list, or an empty list
        // that produces the toast.
        setAdapter(flightList);
    }


    /**
     * A null or empty list sets no adapter and shows a short "list is empty" toast instead.
     */
    private void setAdapter(List<Flight> flights) {
        if (flights!=null && !flights.isEmpty()) {
            FlightAdapter customAdapter = new FlightAdapter(flights,this);
            flightListView.setAdapter(customAdapter);
        }else{
            Toast.makeText(this,"list is empty",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sends the mbox request with "default-content" as the fallback. The parameters map is empty
     * and the only profile attribute is the booking date.
     */
    private void configureBookingParams(final String bookingDate) {
        Log.i(" confiMboxPrms-dest", bookingDate);

        // Parameters
        final HashMap<String, Object> parameters = new HashMap<String, Object>();
        HashMap<String, Object> attributes = new HashMap<String, Object>();

        attributes.put("BookingDate", bookingDate);

        String accessToken = PreferenceService.getToken(this);
        // Target loadRequest
        Target.loadRequest("welness-traveller-bookingdate-mbox", "default-content", parameters, new HashMap<String, Object>(), attributes, new HashMap<String, Object>(), new Target.TargetCallback<String>() {
            @Override
            public void call(String payload) {
                Log.i("Booking", "inside booking status oncall");
                // A valid JSON payload must contain imagePath. Without it a JSONException is
                // caught and only printed, so the banner stays as it was.
                if (UtilityHelper.isValidJson(payload)) {
                    try {
                        Log.i("valid json", payload);

                        JSONObject jsonObject = new JSONObject(payload);
                        String imagePath = jsonObject.getString("imagePath");
                        // The path is stored before getBookingPreference runs, because that method
                        // reads the banner source from preferences rather than taking it as an
                        // argument.
                        PreferenceService.setBoardingDetail(FlightsActivity.this,imagePath );

                        getBookingPreference();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-JSON payload, such as the plain default content, is only logged and
                    // leaves the banner unchanged.
                    Log.i("invalid json", payload);
                }
            }

            private void setDefaultSales() {
                setSales("http://" + getString(R.string.website_url) + "/msg/resources/msg_logo.png", "Title", "SubTitle", "Google is your friend", "http://www.google.com");
            }

            private void setSales(final String imagePath, final String title, final String subTitle, final String ctaText, final String ctaUrl) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView cta = (TextView) findViewById(R.id.ctaText);
                        TextView titleDisc = (TextView) findViewById(R.id.titleDisc);
                        TextView subtitle = (TextView) findViewById(R.id.subtitle);
                    }
                });
            }
        });
    }


}
