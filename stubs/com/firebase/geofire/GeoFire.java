// Stand-in for GeoFire (not served by any registry here): locations stored under a database node as
// {key: {g: geohash, l: [lat, lng]}}, queried by great-circle distance.
package com.firebase.geofire;

import com.google.firebase.database.DatabaseReference;

public class GeoFire {
    final DatabaseReference ref;

    public GeoFire(DatabaseReference ref) {
        this.ref = ref;
    }

    /** Keys within radius kilometres of center. */
    public GeoQuery queryAtLocation(GeoLocation center, double radius) {
        return new GeoQuery(this, center, radius);
    }
}
