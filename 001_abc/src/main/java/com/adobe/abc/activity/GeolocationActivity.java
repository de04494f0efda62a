/*
 * Reports network-provider location fixes to Adobe Analytics while this screen holds the fine
 * location permission, asking for that permission first if it is missing. A toggle's checked state
 * is saved in a static Bundle on pause and restored on resume. Leaving the screen with the toggle
 * on starts MyService, and onDestroy unregisters this screen's listener.
 */
package com.adobe.abc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ToggleButton;

import com.adobe.abc.R;
import com.adobe.mobile.AdobeMarketingActivity;
import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;

import java.util.HashMap;

public class GeolocationActivity extends AdobeMarketingActivity {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSION_ACCESS_FINE_LOCATION = 1;

    /**
     * Static, so the toggle state outlives this activity instance and is restored by any later
     * instance in the same process; it is lost when the process ends.
     */
    private static Bundle bundle = new Bundle();

    LocationManager myLocationManager;
    private LocationManager locationManager;
    private String provider;
    ToggleButton toggleButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geolocation);
        Config.setContext(this.getApplicationContext());
        toggleButton = (ToggleButton) findViewById(R.id.tglTrackLocation);

        // lifecycle && instrumented
        Config.collectLifecycleData(this);

        //added permission for android M devices
        if( ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Registered here when the permission is already held, else once it is granted.
            myLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

            //Network Provider
            myLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,  locationListener);

        } else if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED){
            // The request is asynchronous. When it is granted, updates are registered in
            // onRequestPermissionsResult rather than here.
            ActivityCompat.requestPermissions( this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                    MY_PERMISSION_ACCESS_FINE_LOCATION);
        }
    }

    //define the listener
    LocationListener locationListener = new LocationListener() {
        // Each fix is sent with a pageName override in its context data. Updates are requested
        // with zero minimum time and distance, so every fix the provider delivers is tracked.
        public void onLocationChanged(Location location) {
            HashMap<String, Object> loc = new HashMap<String, Object>();
            loc.put("pageName","LocationPageNameOverride");
            Analytics.trackLocation(location, loc);
        }
        public void onStatusChanged(String s, int i, Bundle b) {}
        public void onProviderDisabled(String s) {}
        public void onProviderEnabled(String s) {}
    };

    @Override
    public void onResume() {
        super.onResume();
        // Defaults to unchecked when no state has been saved yet in this process.
        toggleButton.setChecked(bundle.getBoolean("ToggleButtonState", false));

        // Track pageload for views in Activity
        HashMap<String, Object> context = new HashMap<String, Object>();
        context.put("pagename", "abc:mob:geolocation");
        context.put("device", "mobile");
        Analytics.trackState("abc:mob:geolocation", context);

        // lifecycle collecting
        Config.collectLifecycleData(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved before the service start so that the next instance restores the same toggle state.
        bundle.putBoolean("ToggleButtonState", toggleButton.isChecked());
        // Start the background location service while tracking is toggled on
        if (toggleButton.isChecked())
            startService(new Intent(getBaseContext(), MyService.class));

        // lifecycle collecting
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since only one permission is requested with this code.
        // An empty result array, as after a cancelled dialog, registers nothing.
        if (requestCode == MY_PERMISSION_ACCESS_FINE_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            myLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            myLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,  locationListener);
        }
    }

    @Override
    public void onDestroy() {
        // myLocationManager stays null when the permission was never granted, and the null check
        // skips removal in that case.
        super.onDestroy();
        // Stops this screen's fixes; MyService sends them once the screen is left with tracking on.
        if (myLocationManager != null)
            myLocationManager.removeUpdates(locationListener);
    }
}
