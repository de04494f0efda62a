/*
 * Shows one flight passed in the launching intent, asks a Target mbox for offer content about its
 * destination, and lets the user book, log in or log out. onCreate binds the views and routes
 * every click to onClick, then getIntentFromParent fills the flight fields and calls
 * configureMboxParams. That request's callback parses JSON and, on the UI thread, fills the offer
 * texts and starts ImageDownloaderProgress for the destination image. onResume syncs the visitor
 * id when logged in, tracks the page state and refreshes the login views through readPreference.
 * The date field, set only from the flight, gates the booking path in showPopUp, which sends the
 * booking-date mbox whose callback saves an image path into preferences.
 */
package com.adobe.abc.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adobe.abc.R;
import com.adobe.abc.model.Flight;
import com.adobe.abc.model.UserModel;
import com.adobe.abc.pref.PreferenceService;
import com.adobe.mobile.AdobeMarketingActivity;
import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.adobe.mobile.Target;
import com.adobe.mobile.Visitor;
import com.adobe.mobile.VisitorID;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightDetails extends AdobeMarketingActivity implements View.OnClickListener {

	/**
	 * Log tag used inside the destination mbox callback.
	 */
	String TAG = FlightDetails.class.getSimpleName();
	
	Button btnCngBknNoOffer, btnConfirmBooking, btnLoginStatus;
	
	TextView textLoginStatus,headerText,textFlightPrice;	
	TextView txtOfferHeader, txtOfferValue, txtOfferFooter;	
	TextView textFlightDest ;
	ImageView imageDestination;	
	ProgressBar imageProgress;	
	
	TextView textLogOut;	
	String crm_id="";	
	/**
	 * Arrival time of the intent's flight, or null when no flight came in. showPopUp only checks
	 * it for null; the booking mbox sends the current time instead.
	 */
	String date;

	/**
	 * Reused across resumes; the same key is put each time, so the map keeps one entry that is
	 * overwritten with the latest CRM id.
	 */
	HashMap<String, String> visitor_profiles = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.flight_details);

		btnCngBknNoOffer = (Button) findViewById(R.id.btnCngBknNoOffer);
		
		headerText = (TextView) findViewById(R.id.headerText);		
		
		btnLoginStatus = (Button)findViewById(R.id.btnLoginFlightDetail);
		
		textLogOut = (TextView)findViewById(R.id.textLogOut);
		headerText.setText("Flight Detail");
		
		textLoginStatus = (TextView) findViewById(R.id.textLoginStatus);
		
		txtOfferHeader = (TextView) findViewById(R.id.txtOfferHeader);		
		txtOfferValue = (TextView) findViewById(R.id.txtOfferValue);
		txtOfferFooter = (TextView) findViewById(R.id.txtOfferFooter);
		
		textFlightDest = (TextView)findViewById(R.id.flight_name);
		textFlightPrice = (TextView)findViewById(R.id.flight_price);
		
		imageDestination = (ImageView)findViewById(R.id.imageDestination);

		// Set before getIntentFromParent below, which makes the first Target request from this
		// screen.
		Config.setContext(this.getApplicationContext());

		btnConfirmBooking = (Button) findViewById(R.id.btnConfirmBooking);

		// All four clickable views share this activity as listener and are told apart by id in
		// onClick.
		btnCngBknNoOffer.setOnClickListener(this);
		btnConfirmBooking.setOnClickListener(this);

		btnLoginStatus.setOnClickListener(this);
		textLogOut.setOnClickListener(this);
	
		// Must run after the view lookups above, because it writes to textFlightDest and
		// textFlightPrice.
		getIntentFromParent();
	}	
	
	/*
	 * Used to configure Adobe mbox request
	 * Sends customerDestination (from intent) and
	 * loggedinStatus (from Shared pref)
	 * */
	private void configureMboxParams(String dest){
	
		Log.i(" confiMboxPrms-dest", dest);
		
        // Profile parameters stay empty; the two extra empty maps fill the order and request
        // parameter slots of loadRequest.
        HashMap<String, Object> profileParams = new HashMap<String, Object>();
        HashMap<String, Object> mboxParams = new HashMap<String, Object>();        
        
        mboxParams.put("CustDestination",dest);
        
        // Login state comes only from whether a token is stored: a non-null token sends "true",
        // otherwise "false".
        if(PreferenceService.getToken(this) != null){
        	mboxParams.put("isLoggedIn", "true");
        }
        else{
        	mboxParams.put("isLoggedIn", "false");
        }
        Log.i("isLoggedIn", "loginStatus");
        // View work inside this callback is posted with runOnUiThread, so the callback body itself
        // touches no views.
        Target.loadRequest("welness-traveller-dest-mbox", "default-content", profileParams, new HashMap<String, Object>(), mboxParams, new HashMap<String, Object>(), new Target.TargetCallback<String>() {
             @Override
                 public void call(String content) {                    	                	
             	Log.i(TAG, "log request flight detail activity");
             	Log.i(TAG, content);
             	
             	try{
                 	// Content that is not a JSON object, or one missing any of the four keys read
                 	// below, throws JSONException, and the offer views keep their layout text.
                 	JSONObject jsonObj = new JSONObject(content);
             	
                 	if(jsonObj != null)
                 	{
                 		final String imagePath = jsonObj.getString("locationImage");
                 		final String locationDesc = jsonObj.getString("locationDesc");
                 		final String locationTagLine = jsonObj.getString("locationTagLine");
                 		final String locationOffer = jsonObj.getString("locationOffer");
                 	
                 		Log.i(TAG, imagePath);
                 		Log.i(TAG, locationTagLine);
                 		Log.i(TAG, locationOffer);                    		
                 		
                 		// The four values are final locals so this Runnable can capture them.
                 		runOnUiThread( new Runnable(){

         					@Override
         					public void run() {
         						txtOfferHeader.setText(locationDesc);
         						txtOfferValue.setText(locationOffer);
         						txtOfferFooter.setText(locationTagLine);
         				        // The views are looked up again by id; the progress bar is hidden
         				        // when the download ends, whether or not a bitmap came back.
         				        new ImageDownloaderProgress((ImageView) findViewById(R.id.imageDestination),(ProgressBar) findViewById(R.id.imageProgress)).execute(imagePath);
         					}                    			
                 		});                    		
                 	}
                 	                    	
             } catch (JSONException e) {
					e.printStackTrace();
             }                    	
                 }
          	private void setDefaultSales() {
         		setSales("http://" + getString(R.string.website_url) + "/msg/resources/msg_logo.png", "Title", "SubTitle", "Google is your friend", "http://www.google.com");
         	}
         	
         	private void setSales(final String imageUrl, final String title, final String subtitle, final String buttonText, final String href){
         	
         		        		
         		FlightDetails.this.runOnUiThread(new Runnable() {
 	                @Override
 	                public void run() {
 	              
 	                TextView buttonView = (TextView) findViewById(R.id.ctaText);
 					TextView titleView = (TextView) findViewById(R.id.titleDisc);
 					TextView subtitleView = (TextView) findViewById(R.id.subtitle);
 	        }
 	                });
         	} 
         });
    }
	
	/*
	 * Gets Intent object from Parent
	 * and sets data on correspoing view
	 * Calls configureMboxParams
	 * */	
	private void getIntentFromParent(){
		
 		Log.i(FlightDetails.class.getSimpleName(),"inside getIntentFromParent");
 		// With no "Flight" extra this is null, nothing is filled, no mbox request is sent and date
 		// stays null, so the booking popup's Yes only logs.
 		Flight flight = (Flight)getIntent().getSerializableExtra("Flight");
 		getIntent().getIntExtra("position",0);
 		if(flight!=null)
 		{   
 			date=flight.getArrivalTime();
 			
 			textFlightDest.setText(flight.getFlightFrom()+" to "+flight.getFlightTo());
 			// The price is shown with a dollar prefix, so a ticket price of 250 shows as "$250".
 			textFlightPrice.setText("$"+flight.getFlightTicketPrice());
 			
 			// The destination city becomes the CustDestination mbox parameter.
 			configureMboxParams(flight.getFlightTo());
 		}
 		else
 			Log.i(FlightDetails.class.getSimpleName(),"empty flight object");		
 	}
		

	@Override
	public void onResume() {
		super.onResume();

		String crmId = UserModel.getInstance().getCrmId();
		String authState = UserModel.getInstance().getAuthState();
		// Only a logged-in user's CRM id is synced, under key x_device_id and marked
		// authenticated.
		if (authState.equals(UserModel.LOGGEDIN)) {
			visitor_profiles.put("x_device_id", crmId);
			Visitor.syncIdentifiers(
					visitor_profiles,
					VisitorID.VisitorIDAuthenticationState.VISITOR_ID_AUTHENTICATION_STATE_AUTHENTICATED);
		}

		HashMap<String, Object> contextData = new HashMap<String, Object>();
		contextData.put("pagename", "abc:mob:discount");
		contextData.put("eVar15", "abc:mob:discount");
		contextData.put("device", "mobile");

		// The page name, eVar15 and the state name all carry the same value.
		Analytics.trackState("abc:mob:discount", contextData);

		// Collect lifecycle data
		Config.collectLifecycleData(this);

		// Read on every resume, so a login or logout made on another screen shows on return.
		readPreference();
	}

	@Override
	public void onPause() {		
		super.onPause();
		 
		Config.pauseCollectingLifecycleData();		
	}

	@Override
	public void onClick(View v) {
		Intent newIntent;
		switch (v.getId()) {
		case (R.id.btnCngBknNoOffer):
			showPopUp();
			break;
		case (R.id.btnConfirmBooking):
			showOfferDialog();
			break;
		case (R.id.btnLoginFlightDetail):
			// This screen is not finished, so coming back resumes it and readPreference updates
			// the login views.
			newIntent = new Intent(this,LoginAirPossibleActivity.class);
			startActivity(newIntent);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		case (R.id.textLogOut):				
			// Clearing preferences removes the token, so screens that check it treat the user as a
			// guest; this screen then hands over to the flight list and finishes.
			clearPreference();
			startActivity(new Intent(this, FlightsActivity.class));	
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			finish();	
			break;
		default:
			break;
		}
	}
	
	private void clearPreference(){
		PreferenceService.clearPref(this);		
	}
	
	private void showOfferDialog(){
		
		
			// The offer dialog shows a fresh coupon each time it opens. OK moves on to
			// BookingConfirmation and closes this screen; Cancel only closes the dialog.
			final Dialog dialog = new Dialog(FlightDetails.this);
			dialog.setContentView(R.layout.offer_dialog);
			dialog.setTitle(R.string.lbl_offer_usage);

			EditText diaInfoEditText = (EditText) dialog.findViewById(R.id.dialog_info);
			Button ok_button = (Button) dialog.findViewById(R.id.dialog_offer_ok);
			Button cancel_button = (Button) dialog.findViewById(R.id.dialog_offer_cancel);
			// A new code is drawn each time the dialog opens and is only shown, not stored.
			diaInfoEditText.setText(generateCoupon());

			ok_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// The dialog is dismissed before finish() so it is not left attached to the
					// finishing activity.
					dialog.dismiss();
					
					Intent intent = new Intent(FlightDetails.this, BookingConfirmation.class);					
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();

	            }
			});
			cancel_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
	
	}//offer Popup Generator 
	
	/**
	 * Confirms the booking. The dialog cannot be cancelled by back or an outside tap, so the user
	 * must pick Yes or Cancel.
	 */
	private void showPopUp() {
		Log.i("confirmed","clicked");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.lbl_book)
				.setMessage(R.string.lbl_proceed_payment)
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								
								// The booking-date request is sent and this activity finishes at
								// once; its callback then only writes to preferences through the
								// activity context.
								if(date!=null){
									configureBookingParams(getCurrentDate());
									Intent intent = new Intent(FlightDetails.this, BookingConfirmation.class);									
									startActivity(intent);								
									finish();
								}else{
									Log.i("Booking Mbox","no value for date");
								}
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
							}
						});

		builder.create();
		builder.show();
	}


	/**
	 * Builds a 7-character code from a 36-character alphabet. nextFloat is in [0, 1), so the index
	 * runs 0 to 35; for example, 0.5 × 36 = 18 picks 'S'. Characters may repeat.
	 */
	private String generateCoupon() {
		StringBuilder sb = new StringBuilder();
		Random r = new Random();
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
		while (sb.length() < 7) {
			sb.append(chars.charAt((int) (r.nextFloat() * chars.length())));
		}
		return sb.toString();
	}	
	/**
	 * A null token shows the guest text, shows the login button and hides logout while keeping its
	 * space; a token hides the login button entirely (GONE) and shows logout.
	 */
	public void readPreference(){
	   
	    if(PreferenceService.getToken(this)==null){
	    	Log.i("Token","not available");
	    	textLoginStatus.setText("Login Status: Guest, Please \n login to avail offer on this booking");
	    	btnLoginStatus.setVisibility(View.VISIBLE);
	    	textLogOut.setVisibility(View.INVISIBLE);
	    }
	    else{		    	
	    	
	    	textLoginStatus.setText("Login Status: Logedin");
	    	btnLoginStatus.setVisibility(View.GONE);
	    	textLogOut.setVisibility(View.VISIBLE);		    	
	    }	   	    
	}
	
	/*
	 * Used to configure Booking Date Mbox
	 * */	
	private void configureBookingParams(String date){
		
		Log.i(" confiMboxPrms-dest", date);
		
        HashMap<String, Object> profileParams = new HashMap<String, Object>();
        HashMap<String, Object> mboxParams = new HashMap<String, Object>();
        
        mboxParams.put("BookingDate", date);
        
        PreferenceService.getToken(this);        

        Target.loadRequest("welness-traveller-bookingdate-mbox", "default-content", profileParams, new HashMap<String, Object>(), mboxParams, new HashMap<String, Object>(), new Target.TargetCallback<String>() {
             @Override
                 public void call(String content) {
                         Log.i("inside oncall","log request booking date activity");
             	// The content is parsed once here to check it and again below; valid JSON that
             	// lacks "imagePath" still throws and is caught, leaving preferences unchanged.
             	if(isValidJson(content)){
             		try {
             			Log.i("valid json",content);
             		 	JSONObject jsonObj = new JSONObject(content);
             		 	String imagePath = jsonObj.getString("imagePath");
             		 	// The image path is saved under the boarding detail preference through
             		 	// this activity's context.
             		 	PreferenceService.setBoardingDetail(FlightDetails.this, imagePath);
             		} catch (JSONException e) {
             			e.printStackTrace();
             		}
             	}
             	else{
             		Log.i("invalid json",content);
             	}
                 	
             }
             private void setDefaultSales() {
         		setSales("http://" + getString(R.string.website_url) + "/msg/resources/msg_logo.png", "Title", "SubTitle", "Google is your friend", "http://www.google.com");
         	}
         	
         	private void setSales(final String imageUrl, final String title, final String subtitle, final String buttonText, final String href){
         	
         		        		
         		FlightDetails.this.runOnUiThread(new Runnable() {
 	                @Override
 	                public void run() {
 	              
 	                TextView buttonView = (TextView) findViewById(R.id.ctaText);
 					TextView titleView = (TextView) findViewById(R.id.titleDisc);
 					TextView subtitleView = (TextView) findViewById(R.id.subtitle);
 	        }
 	                });
         	} 
         });
    }
	
	/**
	 * Returns true only when the whole string parses as a JSON object, so plain text or a JSON
	 * array gives false after a logged stack trace.
	 */
	public boolean isValidJson(String content){
		try {
			new JSONObject(content);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;		
	}
	
	/**
	 * Formats the current time with the default locale and zone as abbreviated day name,
	 * abbreviated month, day, year, 24-hour time and short zone name. Only the literal "IST" is
	 * removed, which leaves a trailing space; any other zone name stays in the string.
	 */
	public String getCurrentDate(){
		String dateFormat = "E MMM dd yyyy HH:mm:ss z";
		SimpleDateFormat dateObj = new SimpleDateFormat(dateFormat);
		Date date = new Date();
		String currentDate=dateObj.format(date);
		currentDate=currentDate.replace("IST", "");
		return currentDate;		
	}
	
	/**
	 * Inner task that fetches one image off the main thread and shows it in the given view when
	 * done.
	 */
	public class ImageDownloaderProgress extends AsyncTask<String, Void, Bitmap> {
	    ImageView bmImage;
	    ProgressBar pbar ;

	    public ImageDownloaderProgress(ImageView bmImage,ProgressBar pbar ) {
	        this.bmImage = bmImage;
	        this.pbar = pbar ;

	    }

	    protected Bitmap doInBackground(String... urls) {
	        // Only the first URL passed to execute is used.
	        String urldisplay = urls[0];
	        Bitmap bitmap = null;
	        try {
	            InputStream in = new URL(urldisplay).openStream();
	            bitmap = BitmapFactory.decodeStream(in);
	            in.close();
	        } catch (Exception e) {
	            Log.e("Error", e.toString());
	            e.printStackTrace();
	        }
	        return bitmap;
	    }

	    /**
	     * Runs on the UI thread; a null result clears the image view, and the progress bar is
	     * hidden in either case.
	     */
	    protected void onPostExecute(Bitmap result) {
	        pbar.setVisibility(View.GONE);
	        bmImage.setImageBitmap(result);

	    }
	}	

}
