package com.tordaLix.user.Helpers.MapsTools.Geo;

import android.location.Address;

import java.io.IOException;
import java.util.List;

/** Reverse geocoding: the device geocoder first, the Google web geocoder when it finds nothing. */
public class GeocoderRepository {
    private final AndroidGeocoderDataSource androidGeocoderDataSource;
    private final GoogleGeocoderDataSource googleGeocoderDataSource;

    public GeocoderRepository(AndroidGeocoderDataSource androidGeocoderDataSource,
                              GoogleGeocoderDataSource googleGeocoderDataSource) {
        this.androidGeocoderDataSource = androidGeocoderDataSource;
        this.googleGeocoderDataSource = googleGeocoderDataSource;
    }

    /** Blocking: call off the main thread. */
    public List<Address> getFromLocation(double latitude, double longitude) throws IOException {
        List<Address> addresses;
        try {
            addresses = androidGeocoderDataSource.getFromLocation(latitude, longitude);
        } catch (IOException e) {
            // No device geocoding service (or it failed): the web geocoder answers instead.
            addresses = null;
        }
        if (addresses == null || addresses.isEmpty()) {
            addresses = googleGeocoderDataSource.getFromLocation(latitude, longitude);
        }
        return addresses;
    }
}
