// Stand-in for Google Maps' GoogleMap (play-services-maps needs Google Play services on the device, which a
// Robolectric run does not have): keeps the markers, polylines, padding and camera in memory and reports camera
// moves to the listeners on the main looper, as the real map does. dragCameraTo, clickMarker and clickInfoWindow
// let a test act as the user's finger.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    /** The size assumed for a map whose view has not been laid out yet (a phone screen). */
    private static final int DEFAULT_WIDTH_PX = 1080;
    private static final int DEFAULT_HEIGHT_PX = 1920;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM, 0f, 0f);
    private final int[] padding = new int[4];
    private boolean myLocationEnabled;
    private Marker infoWindowMarker;
    private View infoWindowView;
    /** The view the map is drawn in, for its size; set by SupportMapFragment and MapView. */
    View host;

    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraMoveCanceledListener onCameraMoveCanceledListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    public GoogleMap() {
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::removeMarker, this::showInfoWindow);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines::remove);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and polyline. */
    public final void clear() {
        markers.clear();
        polylines.clear();
        infoWindowMarker = null;
        infoWindowView = null;
    }

    /** The markers now on the map, in the order they were added. */
    public final List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** The polylines now on the map, in the order they were added. */
    public final List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Jumps at once: getCameraPosition() shows the new camera straight away; the listeners hear of it later. */
    public final void moveCamera(CameraUpdate update) {
        cameraPosition = apply(update);
        mainHandler.post(() -> reportMove(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null));
    }

    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** The animation runs at the next turn of the main looper and ends at once, whatever durationMs says. */
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        mainHandler.post(() -> {
            notifyMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            cameraPosition = apply(update);
            reportMove(-1, callback);
        });
    }

    /**
     * For tests: the user drags the map so that its centre ends at target (zoom and tilt kept). The listeners
     * hear move-started with REASON_GESTURE, a move, and idle, at once on the calling (main) thread.
     */
    public final void dragCameraTo(LatLng target) {
        notifyMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        cameraPosition = new CameraPosition(target, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing);
        reportMove(-1, null);
    }

    /**
     * For tests: the user taps a marker. Unless the marker-click listener returns true, the marker's info window
     * opens and the camera moves to the marker (REASON_API_ANIMATION), as the real map does.
     */
    public final void clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        marker.showInfoWindow();
        CameraUpdate toMarker = new CameraUpdate((current, w, h, density) ->
                new CameraPosition(marker.getPosition(), current.zoom, current.tilt, current.bearing));
        mainHandler.post(() -> {
            notifyMoveStarted(OnCameraMoveStartedListener.REASON_API_ANIMATION);
            cameraPosition = apply(toMarker);
            reportMove(-1, null);
        });
    }

    /** For tests: the user taps the info window of a marker. */
    public final void clickInfoWindow(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** The marker whose info window is open, or null. */
    public final Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** The view the InfoWindowAdapter gave for the open info window (null when the default window is shown). */
    public final View getInfoWindowView() {
        return infoWindowView;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public final void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) {
        onCameraMoveCanceledListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    private CameraPosition apply(CameraUpdate update) {
        int width = host != null && host.getWidth() > 0 ? host.getWidth() : DEFAULT_WIDTH_PX;
        int height = host != null && host.getHeight() > 0 ? host.getHeight() : DEFAULT_HEIGHT_PX;
        float density = (host != null ? host.getResources() : android.content.res.Resources.getSystem())
                .getDisplayMetrics().density;
        width = Math.max(1, width - padding[0] - padding[2]);
        height = Math.max(1, height - padding[1] - padding[3]);
        return update.change.apply(cameraPosition, width, height, density);
    }

    private void notifyMoveStarted(int reason) {
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(reason);
        }
    }

    /** Tells the listeners of a finished move: started (unless reason is -1, already told), move, idle. */
    private void reportMove(int reason, CancelableCallback callback) {
        if (reason != -1) {
            notifyMoveStarted(reason);
        }
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        if (callback != null) {
            callback.onFinish();
        }
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    private void removeMarker(Marker marker) {
        markers.remove(marker);
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            infoWindowView = null;
        }
    }

    /**
     * Opens the marker's info window: the adapter's window view, else its contents view, else the default window
     * (which, as on the real map, is not shown for a marker without a title).
     */
    private void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null && marker.getTitle() == null) {
            return;
        }
        infoWindowMarker = marker;
        infoWindowView = view;
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
