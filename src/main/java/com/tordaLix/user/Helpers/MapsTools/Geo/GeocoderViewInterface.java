/*
 * Callbacks that a geocoding screen implements. GeocoderPresenter uses only the GetLocationInfo
 * group: willGetLocationInfo, then either showLocationInfo or showGetLocationInfoError, then
 * didGetLocationInfo.
 */
package com.tordaLix.user.Helpers.MapsTools.Geo;

import android.location.Address;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/** The screen a GeocoderPresenter reports to. */
public interface GeocoderViewInterface {
    void willLoadLocation();

    void showLocations(List<Address> addresses);

    void showDebouncedLocations(List<Address> addresses);

    void didLoadLocation();

    void showLoadLocationError();

    /**
     * The presenter calls this on the caller's thread before the lookup starts; it calls the other
     * three GetLocationInfo methods on the main thread.
     */
    void willGetLocationInfo(LatLng latLng);

    void showLocationInfo(List<Address> addresses);

    void showGetLocationInfoError();

    void didGetLocationInfo();

    void showLastLocation(Location location);

    void didGetLastLocation();
}
