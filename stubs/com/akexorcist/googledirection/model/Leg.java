// Stand-in for GoogleDirection's Leg model (google-direction-library): the part of a route between two stops.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class Leg {
    private final Info distance;
    private final Info duration;
    private final ArrayList<LatLng> directionPoint;

    public Leg(Info distance, Info duration, ArrayList<LatLng> directionPoint) {
        this.distance = distance;
        this.duration = duration;
        this.directionPoint = directionPoint;
    }

    public Info getDistance() {
        return distance;
    }

    public Info getDuration() {
        return duration;
    }

    /** The points of the leg's path, first the origin, last the destination. */
    public ArrayList<LatLng> getDirectionPoint() {
        return new ArrayList<>(directionPoint);
    }
}
