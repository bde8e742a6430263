/*
 * Keeps one FusedLocationProviderClient per application context and a single LocationCallback that
 * rebroadcasts each fix locally. startLocationUpdates registers that callback with a high-accuracy
 * request delivered on the main looper, and stopLocationUpdates removes it. The requestingUpdates
 * flag makes repeated starts or stops do nothing, so the callback is never registered twice.
 */
package com.tordaLix.user.Helpers.FusedLocation;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.UserApplication;

/**
 * The app-wide fused location updates: while started, every new location is sent as a local
 * broadcast (action Utils.INTENT_FILTER_LOCATION_UPDATE, the Location under Utils.LBM_EVENT_LOCATION_UPDATE).
 * The caller must hold the location permission.
 */
public class FusedLocationSingleton {
    /**
     * getInstance replaces this instance whenever the application context it was built with is no
     * longer the current one.
     */
    private static FusedLocationSingleton instance;

    private final Context context;
    private final FusedLocationProviderClient fusedLocationClient;
    /**
     * Set by a start and cleared by the matching stop.
     */
    private boolean requestingUpdates;

    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A result can carry several fixes; only the newest one is broadcast.
            Location location = locationResult.getLastLocation();
            if (location != null) {
                Intent intent = new Intent(Utils.INTENT_FILTER_LOCATION_UPDATE);
                intent.putExtra(Utils.LBM_EVENT_LOCATION_UPDATE, location);
                // Receivers must register with LocalBroadcastManager for
                // INTENT_FILTER_LOCATION_UPDATE; ordinary broadcast receivers do not get this
                // intent.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    };

    private FusedLocationSingleton(Context context) {
        this.context = context;
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    public static synchronized FusedLocationSingleton getInstance() {
        // The contexts are compared by reference, so a different application context always
        // produces a new client.
        if (instance == null || instance.context != UserApplication.getAppContext()) {
            instance = new FusedLocationSingleton(UserApplication.getAppContext());
        }
        return instance;
    }

    public void startLocationUpdates() {
        if (requestingUpdates) {
            return;
        }
        LocationRequest locationRequest = LocationRequest.create()
                .setInterval(Utils.SET_INTERVAL)
                .setFastestInterval(Utils.SET_FASTESTINTERVAL)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Delivering on the main looper means onLocationResult, and therefore every broadcast,
        // runs on the main thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        requestingUpdates = true;
    }

    public void stopLocationUpdates() {
        if (requestingUpdates) {
            // The same callback object that start registered is removed, which is why it is kept
            // in a field.
            fusedLocationClient.removeLocationUpdates(locationCallback);
            requestingUpdates = false;
        }
    }
}
