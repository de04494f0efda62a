/*
 * Feeds network location fixes through the shadow LocationManager and checks the analytics log to
 * see when the geolocation screen and MyService report them. No fix is reported before the
 * fine-location permission is granted, and fixes are reported after it. A checked toggle starts
 * the service on pause and is still checked on resume, and fixes are no longer reported once the
 * screen is destroyed.
 */
package com.adobe.abc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.adobe.abc.AppTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LocationTest extends AppTestSupport {

    /**
     * Only the latitude changes from call to call, so each assertion can pick out its own fix from
     * the Location's text, for example Location[network 40.8.
     */
    private void fix(double latitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(-73.9);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling the main looper delivers the simulated fix to the registered listeners before the
        // test makes its assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutPermissionTheScreenAsksForItAndTracksOnceGranted() {
        GeolocationActivity geolocation = start(GeolocationActivity.class);
        // Without the permission, the screen asks for it on start with its own request code, and
        // the shadow records that request.
        assertEquals(GeolocationActivity.MY_PERMISSION_ACCESS_FINE_LOCATION,
                shadowOf(geolocation).getLastRequestedPermission().requestCode);
        fix(40.7);
        assertFalse(logged("trackLocation"));

        // Granting the permission in the shadow does not reach the activity by itself, so the
        // result callback is called by hand, as the system would call it after the dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        geolocation.onRequestPermissionsResult(GeolocationActivity.MY_PERMISSION_ACCESS_FINE_LOCATION,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
        fix(40.8);
        assertTrue(logged("trackLocation Location[network 40.8"));
    }

    @Test
    public void withPermissionFixesAreTrackedAndTrackingLeftOnStartsTheService() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // setup runs create, start, postCreate, resume and visible, so the screen is fully started
        // before the first fix arrives.
        ActivityController<GeolocationActivity> controller = Robolectric.buildActivity(GeolocationActivity.class).setup();
        fix(40.7);
        assertTrue(analytics().toString(), logged("trackLocation Location[network 40.7"));
        assertTrue(logged("trackState abc:mob:geolocation"));

        controller.get().toggleButton.setChecked(true);
        // The toggle is checked at the moment of pausing, and that is what must start MyService.
        controller.pause();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        controller.resume();
        assertTrue(controller.get().toggleButton.isChecked());

        controller.pause().stop().destroy();
        // After destroy, a new fix must not be logged, so the screen has stopped listening.
        fix(40.9);
        assertFalse(logged("trackLocation Location[network 40.9"));
    }

    @Test
    public void serviceTracksFixesOnlyWithThePermission() {
        // startCommand(0, 1) passes flags 0 and start id 1; without the permission, no fix is
        // logged afterwards.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        fix(40.7);
        assertFalse(logged("trackLocation"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        fix(41.2);
        assertTrue(logged("trackLocation Location[network 41.2"));
    }
}
