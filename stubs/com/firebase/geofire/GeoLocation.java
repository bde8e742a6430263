// Stand-in for GeoFire's GeoLocation (not served by any registry here): a latitude/longitude pair.
package com.firebase.geofire;

public final class GeoLocation {
    public final double latitude;
    public final double longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
