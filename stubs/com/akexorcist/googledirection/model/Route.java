// Stand-in for GoogleDirection's Route model (google-direction-library): one way from origin to destination.
package com.akexorcist.googledirection.model;

import java.util.List;

public class Route {
    private final List<Leg> legList;

    public Route(List<Leg> legList) {
        this.legList = legList;
    }

    public List<Leg> getLegList() {
        return legList;
    }
}
