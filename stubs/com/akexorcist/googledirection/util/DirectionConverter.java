// Stand-in for GoogleDirection's DirectionConverter (google-direction-library): turns a leg's points into the
// options of a map polyline; the width is given in dp.
package com.akexorcist.googledirection.util;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public final class DirectionConverter {
    private DirectionConverter() {
    }

    public static PolylineOptions createPolyline(Context context, ArrayList<LatLng> locationList, int width, int color) {
        float widthPx = width * context.getResources().getDisplayMetrics().density;
        return new PolylineOptions().addAll(locationList).width(widthPx).color(color);
    }
}
