package com.tordaLix.user.Helpers.MapsTools.Geo;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;

/**
 * Looks up the address of a map position off the main thread and reports it to the view on the main
 * thread: willGetLocationInfo, then showLocationInfo or showGetLocationInfoError, then didGetLocationInfo.
 */
public class GeocoderPresenter {
    // One worker, so the answers come back in the order the positions were asked for; it ends when idle.
    private static final ThreadPoolExecutor EXECUTOR =
            new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private final GeocoderRepository geocoderRepository;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GeocoderViewInterface view;

    /** The location provider is accepted for the callers' sake; lookups only need the repository. */
    public GeocoderPresenter(ReactiveLocationProvider locationProvider, GeocoderRepository geocoderRepository) {
        this.geocoderRepository = geocoderRepository;
    }

    public void setUI(GeocoderViewInterface view) {
        this.view = view;
    }

    public void getInfoFromLocation(final LatLng latLng) {
        final GeocoderViewInterface ui = view;
        ui.willGetLocationInfo(latLng);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<Address> addresses = null;
                Exception error = null;
                try {
                    addresses = geocoderRepository.getFromLocation(latLng.latitude, latLng.longitude);
                } catch (Exception e) {
                    error = e;
                }
                final List<Address> result = addresses;
                final boolean failed = error != null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failed) {
                            ui.showGetLocationInfoError();
                        } else {
                            ui.showLocationInfo(result);
                        }
                        ui.didGetLocationInfo();
                    }
                });
            }
        });
    }
}
