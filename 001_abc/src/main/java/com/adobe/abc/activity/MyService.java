/*
 * Keeps a started service running that forwards each network-provider location fix to
 * Analytics.trackLocation under a fixed page name. It does this only if the fine-location
 * permission is granted when the service starts. onStartCommand registers the one listener, and
 * onDestroy unregisters it. The manager field is set only when permission was granted, so it stays
 * null otherwise.
 */
package com.adobe.abc.activity;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.adobe.mobile.Analytics;

import java.util.HashMap;

/**
 * Goes on sending each network location fix to Analytics after GeolocationActivity is left with
 * tracking on, while the location permission is held.
 */
public class MyService extends Service {

    LocationManager locationManager;

    /**
     * Each fix gets a fresh map whose pageName entry sets the page the hit reports. Status and
     * provider changes are ignored.
     */
    LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            HashMap<String, Object> loc = new HashMap<String, Object>();
            loc.put("pageName", "LocationPageNameOverride");
            Analytics.trackLocation(location, loc);
        }
        public void onStatusChanged(String s, int i, Bundle b) {}
        public void onProviderDisabled(String s) {}
        public void onProviderEnabled(String s) {}
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // A minimum time of 0 and a minimum distance of 0 ask for every fix the network
            // provider reports.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }
        // START_STICKY has the system recreate the service after killing it, so onStartCommand
        // runs the permission check and registration again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Null when permission was missing at start, in which case there is nothing to remove.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }
}
