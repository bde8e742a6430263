// Stand-in for Google Maps' CameraUpdateFactory (play-services-maps needs Google Play services on the device):
// builds camera changes; a bounds update centres the bounds and picks the largest zoom that shows them whole
// (Web Mercator, 256 dp world tile at zoom 0).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((current, w, h, density) -> new CameraPosition(position.target, clampZoom(position.zoom),
                position.tilt, position.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((current, w, h, density) -> new CameraPosition(target, clampZoom(zoom),
                current.tilt, current.bearing));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((current, w, h, density) -> new CameraPosition(current.target, clampZoom(zoom),
                current.tilt, current.bearing));
    }

    /** padding is in pixels on every side, as in the real API. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, w, h, density) -> {
            double widthDp = Math.max(1, w - 2 * padding) / density;
            double heightDp = Math.max(1, h - 2 * padding) / density;
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            if (lngSpan < 0) {
                lngSpan += 360;
            }
            double latSpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
            double zoomLng = lngSpan == 0 ? MAX_ZOOM : log2(widthDp / 256.0 * 360.0 / lngSpan);
            double zoomLat = latSpan == 0 ? MAX_ZOOM : log2(heightDp / 256.0 * 2 * Math.PI / latSpan);
            float zoom = clampZoom((float) Math.min(zoomLng, zoomLat));
            return new CameraPosition(bounds.getCenter(), zoom, 0f, 0f);
        });
    }

    private static double mercatorY(double latitude) {
        double phi = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + phi / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
