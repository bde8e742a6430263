// Stand-in for GeoFire's GeoQuery (not served by any registry here): watches the GeoFire node of the database
// stand-in and reports keys whose l = [lat, lng] enter, leave or move within the radius (great-circle km).
package com.firebase.geofire;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeoQuery {
    private static final double EARTH_RADIUS_KM = 6371.0088;

    private final GeoFire geoFire;
    private final GeoLocation center;
    private final double radius;
    private final List<GeoQueryEventListener> listeners = new ArrayList<>();
    private Map<String, GeoLocation> inside = new LinkedHashMap<>();
    private boolean ready;

    private final ValueEventListener watcher = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            update(snapshot);
        }

        @Override
        public void onCancelled(DatabaseError error) {
            for (GeoQueryEventListener l : new ArrayList<>(listeners)) l.onGeoQueryError(error);
        }
    };

    GeoQuery(GeoFire geoFire, GeoLocation center, double radius) {
        this.geoFire = geoFire;
        this.center = center;
        this.radius = radius;
    }

    /**
     * The same listener may be added twice here and is then called twice for each event; GeoFire
     * throws IllegalArgumentException on a repeated listener.
     */
    public void addGeoQueryEventListener(GeoQueryEventListener listener) {
        listeners.add(listener);
        if (listeners.size() == 1) {
            geoFire.ref.addValueEventListener(watcher);
        } else if (ready) {
            Map<String, GeoLocation> now = new LinkedHashMap<>(inside);
            new Handler(Looper.getMainLooper()).post(() -> {
                for (Map.Entry<String, GeoLocation> e : now.entrySet()) listener.onKeyEntered(e.getKey(), e.getValue());
                listener.onGeoQueryReady();
            });
        }
    }

    /** Stops the query: no listener is called any more until one is added again. */
    public void removeAllListeners() {
        if (!listeners.isEmpty()) geoFire.ref.removeEventListener(watcher);
        listeners.clear();
        inside = new LinkedHashMap<>();
        ready = false;
    }

    /**
     * Every child of the node is read on each change and judged by its l pair alone, with the g
     * geohash unused; GeoFire instead queries only the geohash ranges that cover the circle.
     */
    private void update(DataSnapshot snapshot) {
        Map<String, GeoLocation> now = new LinkedHashMap<>();
        for (DataSnapshot child : snapshot.getChildren()) {
            Object lat = child.child("l/0").getValue();
            Object lng = child.child("l/1").getValue();
            if (!(lat instanceof Number) || !(lng instanceof Number)) continue;
            GeoLocation at = new GeoLocation(((Number) lat).doubleValue(), ((Number) lng).doubleValue());
            if (distanceKm(center, at) <= radius) now.put(child.getKey(), at);
        }
        List<GeoQueryEventListener> targets = new ArrayList<>(listeners);
        for (String key : inside.keySet()) {
            if (!now.containsKey(key)) for (GeoQueryEventListener l : targets) l.onKeyExited(key);
        }
        for (Map.Entry<String, GeoLocation> e : now.entrySet()) {
            GeoLocation was = inside.get(e.getKey());
            GeoLocation at = e.getValue();
            for (GeoQueryEventListener l : targets) {
                if (was == null) l.onKeyEntered(e.getKey(), at);
                else if (was.latitude != at.latitude || was.longitude != at.longitude) l.onKeyMoved(e.getKey(), at);
            }
        }
        inside = now;
        if (!ready) {
            ready = true;
            for (GeoQueryEventListener l : targets) l.onGeoQueryReady();
        }
    }

    static double distanceKm(GeoLocation a, GeoLocation b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(h));
    }
}
