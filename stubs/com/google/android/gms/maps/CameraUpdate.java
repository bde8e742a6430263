// Stand-in for Google Maps' CameraUpdate (play-services-maps needs Google Play services on the device): a change
// of camera, worked out against the current camera and the map's visible size when the map applies it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        /** Returns the camera after the change; width and height are the map's visible size in pixels. */
        CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
