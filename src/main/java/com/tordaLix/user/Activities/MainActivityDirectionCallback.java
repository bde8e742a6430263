/*
 * Turns a directions response into the ride's estimated distance and duration, draws the first
 * route on the shared map, and saves four estimate values to the request preferences. On an OK
 * status with at least one route, the first leg supplies a black polyline of width 2, text labels,
 * and numbers converted from metres to kilometres and from seconds to minutes. A non-OK status, an
 * empty route list or a failure callback writes zero placeholders, with the distance label
 * following the unit from convertDistanceUnit. Results go to fields on the activity and to
 * MainActivity.getRequestState, which is applied at the end of each callback.
 */
package com.tordaLix.user.Activities;

import android.graphics.Color;
import android.util.Log;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.maps.model.LatLng;
import com.tordaLix.user.Helpers.DecimalUtils;
import com.tordaLix.user.Helpers.Utils;

import java.util.ArrayList;

class MainActivityDirectionCallback implements DirectionCallback {

    /**
     * The main activity
     */
    final MainActivity mainActivity;

    /**
     * MainActivityDirectionCallback Constructor
     * @param mainActivity The main activity
     */
    MainActivityDirectionCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Direction success callback
     *
     * @param direction The direction
     * @param rawBody   The raw body
     */
    @Override
    public void onDirectionSuccess(Direction direction, String rawBody) {
        System.out.println("direction ===>>>" + direction.getStatus());
        if (direction.getStatus().equals("OK")) {

            if (direction.getRouteList().size() > 0) {
                // Only the first route and its first leg are used; any alternative routes and
                // further legs are ignored.
                Route route = direction.getRouteList().get(0);
                Leg leg = route.getLegList().get(0);
                ArrayList<LatLng> directionPositionList = leg.getDirectionPoint();
                // The new polyline is stored in the static MainActivity.directionPolyline,
                // overwriting the reference held there.
                MainActivity.directionPolyline = MainActivity.mMap.addPolyline(DirectionConverter.createPolyline(mainActivity, directionPositionList, 2, Color.BLACK));
                mainActivity.EstDistLabel = route.getLegList().get(0).getDistance().getText();
                mainActivity.EstDurLabel = route.getLegList().get(0).getDuration().getText();
                String EstDistL = route.getLegList().get(0).getDistance().getValue();
                String EstDurL = route.getLegList().get(0).getDuration().getValue();
                // Values arrive as strings in metres and seconds; for example, 12345 and 1830 give
                // 12.345 km and 30.5 minutes before rounding to two decimals.
                double distUntil2Dec = Double.parseDouble(EstDistL) / 1000;
                double durUntil2Dec = Double.parseDouble(EstDurL) / 60;
                double roundedDist = DecimalUtils.round(distUntil2Dec, 2);
                double roundedDur = DecimalUtils.round(durUntil2Dec, 2);
                if (mainActivity.convertDistanceUnit().equals("km")) {
                    mainActivity.EstDist = String.valueOf(roundedDist);
                    mainActivity.EstDur = String.valueOf(roundedDur);
                } else {
                    // For units other than km, the miles value is computed from the unrounded
                    // kilometres, while the duration still uses the rounded minutes.
                    mainActivity.EstDist = String.valueOf(mainActivity.convertKmsToMiles(distUntil2Dec));
                    mainActivity.EstDur = String.valueOf(roundedDur);
                }

            } else {
                if (mainActivity.convertDistanceUnit().equals("km")) {
                    mainActivity.EstDistLabel = "0 km";
                    mainActivity.EstDurLabel = "0";
                } else {
                    mainActivity.EstDistLabel = "0 mile";
                    mainActivity.EstDurLabel = "0";
                }
                // Zero placeholders keep the stored estimates defined even when the response
                // carried no route.
                mainActivity.EstDist = "0.0";
                mainActivity.EstDur = "0";
                System.out.println("direction size===>>>" + direction.getRouteList());
            }
        } else {
            if (mainActivity.convertDistanceUnit().equals("km")) {
                mainActivity.EstDistLabel = "0 km";
                mainActivity.EstDurLabel = "0";
            } else {
                mainActivity.EstDistLabel = "0 mile";
                mainActivity.EstDurLabel = "0";
            }
            mainActivity.EstDist = "0.0";
            mainActivity.EstDur = "0";
        }
        // Written after every branch of the success callback, so the stored values match the
        // activity's fields once this method returns.
        MainActivity.getRequestState.putString(Utils.B_DISTANCE, mainActivity.EstDist);
        MainActivity.getRequestState.putString(Utils.B_DISTANCE_LABEL, mainActivity.EstDistLabel);
        MainActivity.getRequestState.putString(Utils.B_DURATION, mainActivity.EstDur);
        MainActivity.getRequestState.putString(Utils.B_DURATION_LABEL, mainActivity.EstDurLabel);
        MainActivity.getRequestState.apply();
    }

    /**
     * Direction failure callback
     *
     * @param t The throwable
     */
    @Override
    public void onDirectionFailure(Throwable t) {
        Log.e(MainActivity.TAG, "onDirectionFailure: ~~~~" + t.toString());
        // Mirrors the no-route branch of onDirectionSuccess, so a failed request leaves the same
        // zero values in the fields and in the preferences.
        if (mainActivity.convertDistanceUnit().equals("km")) {
            mainActivity.EstDistLabel = "0 km";
            mainActivity.EstDurLabel = "0";
        } else {
            mainActivity.EstDistLabel = "0 mile";
            mainActivity.EstDurLabel = "0";
        }
        mainActivity.EstDist = "0.0";
        mainActivity.EstDur = "0";
        MainActivity.getRequestState.putString(Utils.B_DISTANCE, mainActivity.EstDist);
        MainActivity.getRequestState.putString(Utils.B_DISTANCE_LABEL, mainActivity.EstDistLabel);
        MainActivity.getRequestState.putString(Utils.B_DURATION, mainActivity.EstDur);
        MainActivity.getRequestState.putString(Utils.B_DURATION_LABEL, mainActivity.EstDurLabel);
        MainActivity.getRequestState.apply();
    }
}
