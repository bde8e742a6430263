/*
 * Thin wrapper that asks the platform Geocoder for at most one address at a point, so
 * GeocoderRepository can treat it and the web source the same way.
 */
package com.tordaLix.user.Helpers.MapsTools.Geo;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

/** Reverse geocoding with the device's android.location.Geocoder. */
public class AndroidGeocoderDataSource {
    private final Geocoder geocoder;

    public AndroidGeocoderDataSource(Geocoder geocoder) {
        this.geocoder = geocoder;
    }

    /** Blocking; at most one address. */
    @SuppressWarnings("deprecation")
    public List<Address> getFromLocation(double latitude, double longitude) throws IOException {
        // May return null or an empty list when nothing is found. GeocoderRepository falls back to
        // the web source in either case.
        return geocoder.getFromLocation(latitude, longitude, 1);
    }
}
