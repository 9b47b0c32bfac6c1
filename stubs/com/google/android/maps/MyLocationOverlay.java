/*
 * Stand-in for Google Maps v1 (com.google.android.maps.MyLocationOverlay): follows the platform's
 * LocationManager (GPS and network providers) and runs the first-fix runnables once a fix arrives.
 */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {
    private final LocationManager mLocationManager;
    private final List<Runnable> mFirstFix = new ArrayList<Runnable>();
    private boolean mEnabled;
    private Location mLocation;

    public MyLocationOverlay(Context context, MapView mapView) {
        // The map view is ignored and the overlay draws nothing, unlike Google Maps v1, which
        // draws the current fix on the map.
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public synchronized boolean enableMyLocation() {
        boolean any = false;
        for (String provider : new String[] {
                LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            try {
                mLocationManager.requestLocationUpdates(provider, 0, 0, this);
                any = true;
            } catch (RuntimeException e) {
                // the device has no such provider
            }
        }
        mEnabled = any;
        return any;
    }

    public synchronized void disableMyLocation() {
        mLocationManager.removeUpdates(this);
        mEnabled = false;
    }

    public synchronized boolean isMyLocationEnabled() {
        return mEnabled;
    }

    /** Runs at once when a fix is already there, otherwise with the first fix. */
    public boolean runOnFirstFix(Runnable runnable) {
        synchronized (this) {
            if (mLocation == null) {
                mFirstFix.add(runnable);
                return false;
            }
        }
        runnable.run();
        return true;
    }

    public synchronized GeoPoint getMyLocation() {
        return mLocation == null ? null : new GeoPoint((int) (mLocation.getLatitude() * 1E6),
                (int) (mLocation.getLongitude() * 1E6));
    }

    @Override
    public void onLocationChanged(Location location) {
        List<Runnable> pending;
        synchronized (this) {
            mLocation = location;
            pending = new ArrayList<Runnable>(mFirstFix);
            mFirstFix.clear();
        }
        for (Runnable r : pending) {
            r.run();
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
