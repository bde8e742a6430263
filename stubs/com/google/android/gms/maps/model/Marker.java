// Stand-in for Google Maps' Marker (play-services-maps needs Google Play services on the device): a marker on a
// GoogleMap; the map hands in how it is removed and how its info window is shown.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final LatLng position;
    private String title;
    private final BitmapDescriptor icon;
    private final Consumer<Marker> remover;
    private final Consumer<Marker> infoWindowShower;

    public Marker(MarkerOptions options, Consumer<Marker> remover, Consumer<Marker> infoWindowShower) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.remover = remover;
        this.infoWindowShower = infoWindowShower;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void showInfoWindow() {
        infoWindowShower.accept(this);
    }

    public void remove() {
        remover.accept(this);
    }
}
