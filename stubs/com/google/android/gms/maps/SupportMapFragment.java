// Stand-in for Google Maps' SupportMapFragment (play-services-maps needs Google Play services on the device): an
// androidx Fragment (usable from a <fragment android:name="com.google.android.gms.maps.SupportMapFragment"> tag)
// whose view is a plain FrameLayout standing for the map surface; getMapAsync hands its GoogleMap to the callback
// on the main looper once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout surface = new FrameLayout(inflater.getContext());
        map.host = surface;
        return surface;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainHandler.post(this::deliver);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        mainHandler.post(this::deliver);
    }

    private void deliver() {
        if (getView() == null) {
            return;
        }
        List<OnMapReadyCallback> ready = new ArrayList<>(pending);
        pending.clear();
        for (OnMapReadyCallback callback : ready) {
            callback.onMapReady(map);
        }
    }
}
