/*
 * Tracks a latitude and longitude pair for error logs through one lazily created listener. start
 * must run first, because it obtains the LocationManager and seeds the pair from the last GPS fix.
 * requestUpdates then subscribes to network-provider updates that overwrite the pair, and
 * stopUpdates detaches the listener.
 */
package com.nd.hy.android.error.log.monitor;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.nd.sdp.imapp.fix.Hack;

public class LocationMonitor implements LocationListener {

    private static LocationMonitor instance;

    private LocationManager locationManager;

    private double latitude = 0;
    private double longitude = 0;

    private LocationMonitor() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    public static LocationMonitor getInstance() {
        if (instance == null) {
            instance = new LocationMonitor();
        }
        return instance;
    }


    public void start(Activity activity) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
        }
    }


    public void requestUpdates() {
        // Requests network updates at most every 60000 ms, with no minimum distance. Calling this
        // before start throws, because locationManager is still null.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0, this);
    }


    public void stopUpdates() {
        try {
            locationManager.removeUpdates(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Before any fix this yields "0.0,0.0"; after a fix at 39.9, 116.4 it yields "39.9,116.4".
     */
    public String getLocation() {
        return latitude + "," + longitude;
    }


    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


    @Override
    public void onProviderEnabled(String provider) {

    }


    @Override
    public void onProviderDisabled(String provider) {

    }
}
