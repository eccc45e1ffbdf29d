package com.solteno;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Follows the device's position through the GPS and network providers and reports each new
 * location, starting with the last known one. It does nothing without the location permission.
 */
public class FusedLocationTracker implements LocationListener {
    private static final long MIN_TIME_MS = 5000;
    private static final float MIN_DISTANCE_M = 5;

    public interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    private final LocationManager locationManager;
    private final OnLocationChangedListener listener;
    private boolean running;

    /**
     * @param looper the looper the updates arrive on; null for the main looper
     */
    public FusedLocationTracker(Activity activity, OnLocationChangedListener listener, Looper looper) {
        this.listener = listener;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        running = true;
        Looper updatesLooper = looper != null ? looper : Looper.getMainLooper();
        Location last = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, updatesLooper);
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
        }
        if (last != null) {
            // Reported after the constructor returns, so the caller already holds the tracker.
            Location lastKnown = last;
            new Handler(updatesLooper).post(() -> onLocationChanged(lastKnown));
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!running) {
            return;
        }
        SendMessageTask.locationLat = location.getLatitude();
        SendMessageTask.locationLon = location.getLongitude();
        listener.onLocationChanged(location);
    }

    public void stopUsingGPS() {
        running = false;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
}
