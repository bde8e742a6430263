// Stand-in for Play services' FusedLocationProviderClient (play-services-location needs Google Play services on
// the device): serves the application context's android.location.LocationManager instead. The last location is
// the last known fix of the GPS provider, else the network one, else the fused one; updates are LocationManager
// updates from each of those providers the device has.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LocationRequest's priority and fastest interval are ignored here: every provider present is
 * polled at the request's interval with no minimum distance, so the callback may hear GPS, network
 * and fused fixes in turn, where Play services merges them into one stream.
 */
public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER};

    /** LocationManager listeners per callback, shared by all clients as the real service's are. */
    private static final Map<LocationCallback, List<LocationListener>> LISTENERS = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        try {
            List<String> available = locationManager.getAllProviders();
            for (String provider : PROVIDERS) {
                if (available.contains(provider)) {
                    // The first non-null fix in GPS, network, fused order wins even if another
                    // provider's fix is newer, whereas the real client gives its own best recent
                    // fix.
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        return Tasks.forResult(location);
                    }
                }
            }
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        try {
            synchronized (LISTENERS) {
                removeListeners(callback);
                List<LocationListener> listeners = new ArrayList<>();
                List<String> available = locationManager.getAllProviders();
                for (String provider : PROVIDERS) {
                    if (available.contains(provider)) {
                        LocationListener listener = new CallbackListener(callback);
                        locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
                        listeners.add(listener);
                    }
                }
                LISTENERS.put(callback, listeners);
            }
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        synchronized (LISTENERS) {
            removeListeners(callback);
        }
        return Tasks.forResult(null);
    }

    private void removeListeners(LocationCallback callback) {
        List<LocationListener> listeners = LISTENERS.remove(callback);
        if (listeners != null) {
            for (LocationListener listener : listeners) {
                locationManager.removeUpdates(listener);
            }
        }
    }

    private static final class CallbackListener implements LocationListener {
        private final LocationCallback callback;

        CallbackListener(LocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(Location location) {
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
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
}
