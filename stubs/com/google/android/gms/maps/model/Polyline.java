// Stand-in for Google Maps' Polyline (play-services-maps needs Google Play services on the device): a line drawn
// on a GoogleMap; the map hands in how it is removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Polyline {
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final Consumer<Polyline> remover;

    public Polyline(PolylineOptions options, Consumer<Polyline> remover) {
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
        this.remover = remover;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        remover.accept(this);
    }
}
