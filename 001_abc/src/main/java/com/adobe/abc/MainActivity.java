/*
 * Acts as a launch screen that sets up the Adobe Mobile SDK, wires six text views to open other
 * activities, and shows login state from the shared UserModel singleton. On creation it also hands
 * an advertising-ID lookup to the SDK, reads the Firebase token, and registers that token with
 * Torvaria through RegisterNeo. It then runs LogoutTask and, after 500 ms, replaces itself with
 * LoginAirPossibleActivity. LogoutTask syncs a logged-out visitor ID off the main thread, then
 * clears UserModel, tracks an action and refreshes the view on the main thread. onResume syncs an
 * authenticated visitor ID when a user is logged in and starts lifecycle collection, which onPause
 * stops. The static handleNotification shows a system notification that opens FaqActivity.
 */
package com.adobe.abc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.abc.activity.DiscountsActivity;
import com.adobe.abc.activity.FaqActivity;
import com.adobe.abc.activity.FlightsActivity;
import com.adobe.abc.activity.GeolocationActivity;
import com.adobe.abc.activity.HomeActivity;
import com.adobe.abc.activity.LoginActivity;
import com.adobe.abc.activity.LoginAirPossibleActivity;
import com.adobe.abc.activity.NewsFeedActivity;
import com.adobe.abc.model.UserModel;
import com.adobe.abc.utility.TravelConfig;
import com.adobe.mobile.AdobeMarketingActivity;
import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.adobe.mobile.Visitor;
import com.adobe.mobile.VisitorID;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.torvaria.android.v1.Torvaria;
import com.torvaria.android.v1.TorvariaAsyncRunner;
import com.torvaria.android.v1.TorvariaException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class MainActivity extends AdobeMarketingActivity {
	
	
	private static final String TAG= "MainActivity";
	Context context;
	
	TextView tvMyAcct, tvFlights, tvNews, tvDiscounts,tvGeolocation, tvBeacons;
	Button btnLogout;
	/**
	 * Reused on every onResume, so the x_device_id entry is overwritten rather than added to; it
	 * is synced only while a user is logged in.
	 */
	HashMap<String,String> visitor_profiles = new HashMap<String,String>();
    /**
     * Set from Firebase in onCreate; configurePushNotification fetches it again only while it is
     * still null.
     */
    String token =null;
	
	/**
	 * Writes tvMyAcct and btnLogout, so it can only run after onCreate has looked them up.
	 * onResume and LogoutTask.onPostExecute call it again to refresh the view. INVISIBLE keeps the
	 * button's space in the layout.
	 */
	private void setLoginStatus() {
		String crmId = UserModel.getInstance().getCrmId();
		if(UserModel.getInstance().getAuthState() != UserModel.LOGGEDIN) {
			tvMyAcct.setText("Login (currently not logged in)");	
			btnLogout.setVisibility(View.INVISIBLE);
		}else {
			tvMyAcct.setText("Logged in as: " + crmId);	
			btnLogout.setVisibility(View.VISIBLE);
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
       Log.d("-------LOGGER","OnCreate for main activity");
       
        // super.onCreate has to run before setContentView and any findViewById call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        context = this;
        Config.setSmallIconResourceId(R.drawable.adobe_dma_logo);
        Config.setLargeIconResourceId(R.drawable.adobe_dma_logo);
        Config.setContext(getApplicationContext());
        Config.setDebugLogging(true);

        
        tvMyAcct = (TextView) findViewById(R.id.tvMyAcct);
        tvFlights = (TextView) findViewById(R.id.tvFlights);
        tvNews = (TextView) findViewById(R.id.tvNews);
        tvDiscounts = (TextView) findViewById(R.id.tvDiscounts);
        tvGeolocation = (TextView) findViewById(R.id.tvGeolocation);
        tvBeacons = (TextView) findViewById(R.id.tvBeacons);

        btnLogout = (Button) findViewById(R.id.btnLogout);
        
        // Runs only after the six views and the button are assigned, since it dereferences them.
        setLoginStatus();
        
        tvMyAcct.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(loginIntent);
			}
        });
        
        tvFlights.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent flightsIntent = new Intent(MainActivity.this, FlightsActivity.class);
                startActivity(flightsIntent);
			}
		});
        
        tvNews.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newsIntent = new Intent(MainActivity.this, NewsFeedActivity.class);
                startActivity(newsIntent);
			}
		});
        
        tvDiscounts.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent discountsIntent = new Intent(MainActivity.this, DiscountsActivity.class);
                startActivity(discountsIntent);
			}
		});
        
        tvGeolocation.setOnClickListener( new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent geolocationIntent = new Intent(MainActivity.this, GeolocationActivity.class);
        		startActivity(geolocationIntent);
        	}
        });
        
        // This view opens HomeActivity.
        tvBeacons.setOnClickListener( new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent homeIntent = new Intent(MainActivity.this, HomeActivity.class);
        		startActivity(homeIntent);
        	}
        });
        
        btnLogout.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two null arguments reach doInBackground as params, which it never reads.
				new LogoutTask().execute(null, null);
			}
		});  

        // getAdvertisingIdInfo blocks and may not be called on the main thread, so the lookup is
        // handed to the SDK as a task instead of being run here.
        Config.submitAdvertisingIdentifierTask(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String maid = null;
                Context context = MainActivity.this.getApplicationContext();

                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if(adInfo != null) {
                        maid = adInfo.getId();
                    }
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
                return maid;}
        });

        Config.setContext(getApplicationContext());
        Config.setDebugLogging(true);

        // getToken returns null until Firebase has issued a token; that null goes to
        // setPushIdentifier unchanged.
        token = FirebaseInstanceId.getInstance().getToken();
        Config.setPushIdentifier(token);
        configurePushNotification();
        // Puts the token into the msg_token_fmt string resource for both the log line and the
        // toast.
        final String msg = getString(R.string.msg_token_fmt, token);


        Log.d(TAG, msg);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        // Runs on every creation: the visitor ID is synced as logged out, and UserModel.logout is
        // called once the task completes.
        new LogoutTask().execute(null, null);

        // After 500 ms this activity is replaced, so the screen is shown only briefly.
        callHome();

    }
    
    /**
     * Sets the integration key and the TravelConfig marketing and tracking hosts on the Torvaria
     * singleton before RegisterNeo starts, because RegisterNeo uses that same instance.
     */
    public void configurePushNotification(){
      
        Torvaria.getInstance().setIntegrationKey("YOUR_INTEGRATION_KEY");
        Torvaria.getInstance().setMarketingHost(TravelConfig.marketingHost);
        Torvaria.getInstance().setTrackingHost(TravelConfig.trackingHost);
        // Both branches start RegisterNeo. A null token is fetched once more first, but it is
        // registered even if it is still null.
        if (token==null) {
            token = FirebaseInstanceId.getInstance().getToken();

            new RegisterNeo(this).execute(token);

        } else {
            new RegisterNeo(this).execute(token);
        }
    }

    void registerInTorvaria(String token , final String email , final Context context){
}

    /**
     * Registers the device token with Torvaria on a background thread. Both caught exceptions are
     * only printed, and the result is always null.
     */
    private class RegisterNeo	extends	AsyncTask<String, Void, String> {

        /**
         * Passed on to registerDevice.
         */
        Context context;

        public RegisterNeo(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... token) {
            try {

                android.util.Log.i(MainActivity.class.getSimpleName(),"RegisterNeo inside doInBackground");
                Torvaria torvaria = Torvaria.getInstance();
                // Registers with a fixed email string and a null third argument.
                torvaria.registerDevice(token[0], "user@mail.example", null, context);

            } catch (TorvariaException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    private void copyInputStreamToOutputStream(InputStream in, PrintStream out) {
    }
    
    /**
     * Logout is split in two. The identifier sync runs on a background thread, while the UserModel
     * change, the tracking and the view refresh run in onPostExecute on the main thread, where
     * views may be touched.
     */
    private class LogoutTask extends	AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
        	android.util.Log.i(MainActivity.class.getSimpleName(),"inside do in background");
        	// Read before onPostExecute logs the user out, and sent as x_device_id whatever it
        	// holds.
        	String deviceId = UserModel.getInstance().getCrmId();
            
        	// A map of its own, since onResume writes visitor_profiles on the main thread meanwhile.
        	HashMap<String,String> loggedOutProfiles = new HashMap<String,String>();
        	loggedOutProfiles.put("x_device_id", deviceId);
            android.util.Log.i(MainActivity.class.getSimpleName(),deviceId);
            Visitor.syncIdentifiers(loggedOutProfiles , VisitorID.VisitorIDAuthenticationState.VISITOR_ID_AUTHENTICATION_STATE_LOGGED_OUT);
            return null;
        }

        @Override
        protected void onPostExecute(String msg) {
        	android.util.Log.i(MainActivity.class.getSimpleName(),"inside onPostExecute start");

        	// Read before logout so crm_id names the user who just left; authstate is read after
        	// logout, so it reports the new state.
        	String oldCrmId = UserModel.getInstance().getCrmId();
        	UserModel.getInstance().logout();
        	HashMap<String,Object> contextData = new HashMap<String,Object>();
    		contextData.put("mobile_pagename", "abc:mob:home");
    		contextData.put("device", "mobile");
    		contextData.put("crm_id", oldCrmId);
    		contextData.put("authstate", UserModel.getInstance().getAuthState());
    		// Uses the same action name as onResume, with crm_id and authstate added.
    		Analytics.trackAction("abc:mob:home", contextData);
        	
        	setLoginStatus();
        	android.util.Log.i(MainActivity.class.getSimpleName(),"inside onPostExecute end");
        }

    }
    

    /**
     * messageId has to be a decimal integer string. It is parsed with Integer.valueOf twice, once
     * for the receipt report and once as the notification ID, and null or non-numeric input throws
     * NumberFormatException. Null content, title and link are replaced with defaults.
     */
    public static void handleNotification(Context context, String postContent, String postTitle,
                                          String postLink, String messageId, String deviceId, Bundle data) {

        if (postContent == null) postContent = "No Content";
        if (postTitle == null) postTitle = "No title";
        if (postLink == null) postLink = "https://www.tripadvisor.fr";

        // Reports receipt asynchronously. None of the listener callbacks act on the outcome, so
        // the notification is built whether the report succeeds or not.
        final TorvariaAsyncRunner runner = new TorvariaAsyncRunner(Torvaria.getInstance());
        runner.notifyReceive(Integer.valueOf(messageId), deviceId, new TorvariaAsyncRunner.RequestListener() {
            @Override
            public void onTorvariaException(TorvariaException e, Object state) {

            }

            @Override
            public void onIOException(IOException e, Object state) {

            }

            @Override
            public void onComplete(String response, Object state) {

            }
        });

        NotificationManager manager  = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context.getApplicationContext(), FaqActivity.class);
        intent.putExtra("notificationText", postContent);
        intent.putExtra(FaqActivity.NOTIFICATION_URL_KEYNAME, postLink);
        intent.putExtra("_dId", deviceId);
        intent.putExtra("_mId", messageId);
        // NEW_TASK is required to start an activity from a context that is not an activity, such
        // as a receiver or service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Every call uses request code 1 with FLAG_UPDATE_CURRENT, so all notifications share one
        // PendingIntent whose extras are replaced by the latest call. Tapping an earlier
        // notification therefore opens FaqActivity with the newest message's extras.
        PendingIntent pIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Create notification
        Notification n  = new Notification.Builder(context)
                .setContentTitle(postTitle)
                .setContentText(postContent).setSmallIcon(R.drawable.person)
                .setContentIntent(pIntent).build();
        // AUTO_CANCEL dismisses the notification once it is tapped.
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        // The message ID doubles as the notification ID, so a repeated ID replaces the
        // notification already shown instead of adding a new one.
        manager.notify(Integer.valueOf(messageId), n);

    }

    @Override
    public void onResume() {
    	Log.d("-------LOGGER------","OnResume for main activity");
    	super.onResume();

    	// Refreshes login state shown after returning from LoginActivity or any other screen.
    	setLoginStatus();
    	
    	String deviceId = UserModel.getInstance().getCrmId();
    	// Only a logged-in user is synced as authenticated; the logged-out sync is done by
    	// LogoutTask.
    	if (UserModel.getInstance().getAuthState().equals(UserModel.LOGGEDIN)) {
	    	visitor_profiles.put("x_device_id", deviceId);
	    	Visitor.syncIdentifiers(visitor_profiles , VisitorID.VisitorIDAuthenticationState.VISITOR_ID_AUTHENTICATION_STATE_AUTHENTICATED);
    	}
    	
		// Pairs with pauseCollectingLifecycleData in onPause.
		Config.collectLifecycleData(this);
		
		HashMap<String,Object> contextData = new HashMap<String,Object>();
		contextData.put("mobile_pagename", "abc:mob:home");
		contextData.put("device", "mobile");
		// Tracked on every resume, so coming back from any opened screen records the action again.
		Analytics.trackAction("abc:mob:home", contextData);
    }
    
    @Override
    public void onPause() {
    	Log.d("-------LOGGER","OnPause for main activity");
    	super.onPause();
		Config.pauseCollectingLifecycleData();
    }


    /**
     * The Handler is created on the main thread and posts the runnable back to it. After 500 ms
     * the runnable opens LoginAirPossibleActivity, and finish removes this activity from the back
     * stack, so Back does not return here.
     */
    private void callHome() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(MainActivity.this, LoginAirPossibleActivity.class);
                startActivity(intent);
                finish();
            }
        }, 500);
    }


}
