// Stand-in for Play services' LocationCallback (play-services-location needs Google Play services on the device):
// receives the updates asked for with FusedLocationProviderClient.requestLocationUpdates.
package com.google.android.gms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
