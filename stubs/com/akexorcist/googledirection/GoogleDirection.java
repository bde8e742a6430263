// Replacement for GoogleDirection (google-direction-library, which calls Google's Directions web service): the
// route is worked out on the device as one leg straight from origin to destination, its length the great-circle
// distance times a road factor of 1.3, driven at 30 km/h. The answer comes on the main looper in the shape the
// web service would give (status "OK", one route with one leg).
package com.akexorcist.googledirection;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Info;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public final class GoogleDirection {
    static final double EARTH_RADIUS_M = 6371008.8;
    static final double ROAD_FACTOR = 1.3;
    static final double SPEED_M_PER_S = 30000.0 / 3600.0;

    private LatLng origin;
    private LatLng destination;
    private String unit = "metric";

    private GoogleDirection() {
    }

    /** The key is accepted and not needed: nothing is asked of a web service. */
    public static GoogleDirection withServerKey(String serverKey) {
        return new GoogleDirection();
    }

    public GoogleDirection from(LatLng origin) {
        this.origin = origin;
        return this;
    }

    public GoogleDirection to(LatLng destination) {
        this.destination = destination;
        return this;
    }

    /** "metric" (km and m) or "imperial" (mi and ft). */
    public GoogleDirection unit(String unit) {
        this.unit = unit;
        return this;
    }

    /** Avoidances ("tolls", "ferries", ...) do not change a straight-line route. */
    public GoogleDirection avoid(String avoid) {
        return this;
    }

    /** The route is always driven, whatever the mode. */
    public GoogleDirection transportMode(String transportMode) {
        return this;
    }

    public GoogleDirection transitMode(String transitMode) {
        return this;
    }

    /** There is only ever one route. */
    public GoogleDirection alternativeRoute(boolean alternative) {
        return this;
    }

    public void execute(DirectionCallback callback) {
        LatLng from = origin;
        LatLng to = destination;
        boolean imperial = "imperial".equalsIgnoreCase(unit);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (from == null || to == null) {
                callback.onDirectionFailure(new IllegalStateException("origin and destination are required"));
                return;
            }
            long metres = Math.round(greatCircleMetres(from, to) * ROAD_FACTOR);
            long seconds = Math.round(metres / SPEED_M_PER_S);
            Info distance = new Info(String.valueOf(metres), distanceText(metres, imperial));
            Info duration = new Info(String.valueOf(seconds), durationText(seconds));
            ArrayList<LatLng> points = new ArrayList<>();
            points.add(from);
            points.add(to);
            Leg leg = new Leg(distance, duration, points);
            Direction direction = new Direction("OK", Collections.singletonList(new Route(Collections.singletonList(leg))));
            callback.onDirectionSuccess(direction, rawBody(from, to, distance, duration));
        });
    }

    static double greatCircleMetres(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /** As the web service writes it: "850 m" / "12.3 km", or "900 ft" / "7.6 mi". */
    static String distanceText(long metres, boolean imperial) {
        if (imperial) {
            double miles = metres / 1609.344;
            if (miles < 0.1) {
                return Math.round(metres / 0.3048) + " ft";
            }
            return String.format(Locale.US, "%.1f mi", miles);
        }
        if (metres < 1000) {
            return metres + " m";
        }
        return String.format(Locale.US, "%.1f km", metres / 1000.0);
    }

    /** As the web service writes it: "1 min", "15 mins", "1 hour 5 mins", "2 days 3 hours". */
    static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        long days = minutes / 1440;
        long hours = minutes % 1440 / 60;
        long mins = minutes % 60;
        if (days > 0) {
            return plural(days, "day") + (hours > 0 ? " " + plural(hours, "hour") : "");
        }
        if (hours > 0) {
            return plural(hours, "hour") + (mins > 0 ? " " + plural(mins, "min") : "");
        }
        return plural(mins, "min");
    }

    private static String plural(long n, String word) {
        return n + " " + word + (n == 1 ? "" : "s");
    }

    private static String rawBody(LatLng from, LatLng to, Info distance, Info duration) {
        return String.format(Locale.US, "{\"status\":\"OK\",\"routes\":[{\"legs\":[{"
                        + "\"distance\":{\"text\":\"%s\",\"value\":%s},\"duration\":{\"text\":\"%s\",\"value\":%s},"
                        + "\"start_location\":{\"lat\":%s,\"lng\":%s},\"end_location\":{\"lat\":%s,\"lng\":%s},"
                        + "\"steps\":[]}]}]}",
                distance.getText(), distance.getValue(), duration.getText(), duration.getValue(),
                from.latitude, from.longitude, to.latitude, to.longitude);
    }
}
