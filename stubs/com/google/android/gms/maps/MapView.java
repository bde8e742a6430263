// Stand-in for Google Maps' MapView (play-services-maps needs Google Play services on the device): a FrameLayout
// standing for the map surface, usable from layouts; getMapAsync hands its GoogleMap to the callback on the main
// looper. The lifecycle calls the host forwards only track whether the view has been destroyed.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
        map.host = this;
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map.host = this;
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map.host = this;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mainHandler.post(() -> {
            if (!destroyed) {
                callback.onMapReady(map);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void onLowMemory() {
    }
}
