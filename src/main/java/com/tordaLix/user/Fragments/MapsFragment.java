/*
 * Shows providers, passed in the arguments as a serializable list, as markers on a Google map near
 * the device's last fused location, then fits the camera to their pickup points. onCreateView
 * reads the location and list, groups providers whose pickup coordinates match exactly, and starts
 * the async map load. onMapReady then adds markers, installs a custom info window adapter and
 * click listeners, and animates to the bounds. The info window stores the shown provider's id in
 * strOrderId, which the info-window click listener reads next. A grouped provider then opens a
 * bottom dialog listing each provider at that point, while others show a toast with the booking
 * id.
 */
package com.tordaLix.user.Fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tordaLix.user.Activities.MainActivity;
import com.tordaLix.user.Adapters.MapInfoWindowSameLocDialogAdapter;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.RatingBar.SimpleRatingBar;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.ProviderListData;
import com.tordaLix.user.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MapsFragment extends Fragment implements OnMapReadyCallback, MapInfoWindowSameLocDialogAdapter.OnEventClickListener {
    MapView mapView;
    CustomTextView txtToolBarTitle;
    GoogleMap map;
    double curLatitude;
    double curLongitude;
    MarkerOptions currentMarker;
    /**
     * Provider list from the arguments. Marker titles hold indexes into it, so its order must not
     * change once markers are added.
     */
    List<ProviderListData> eArrayList;
    String TAG = MapsFragment.class.getSimpleName();
    /**
     * Created in onMapReady. addMarker includes each drawn provider's position, and build() then
     * gives the area the camera fits.
     */
    LatLngBounds.Builder builder;
    LatLngBounds bounds;
    String strFrom;
    /*Same Location*/
    private ArrayList<String> mLatList = new ArrayList<>();
    /**
     * Parallel to mLatList and eArrayList: index i holds provider i's pickup longitude as text.
     */
    private ArrayList<String> mLongList = new ArrayList<>();
    /**
     * Maps a provider id to the ids of all providers at its exact pickup coordinates, its own id
     * first. Providers alone at their point have no entry, and entries follow list order.
     */
    Map<String, ArrayList<String>> commonLatLonEntrySetMap = new LinkedHashMap<>();
    /**
     * strOrderId is written by getInfoWindow and read by the info-window click listener, so a
     * click acts on the provider whose window was built last.
     */
    private String strOrderId, strCusPickupLocation;
    /**
     * Set by the info-window click listener when strOrderId has an entry in the group map.
     */
    boolean enter = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maps, null);
        mapView = view.findViewById(R.id.mapview);
        txtToolBarTitle = view.findViewById(R.id.txt_your_request);
        // MapView needs onCreate forwarded before the map is requested; onMapReady runs once the
        // map is ready.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        ImageButton imgbtnBack = view.findViewById(R.id.imgbtn_back);
        imgbtnBack.setOnClickListener(backView -> {
            backButtonFunction();
        });
        // With no fused location, both coordinates stay 0.0, which addMarker treats as having no
        // current location.
        Location locFusedLocation = MainActivity.locFusedLocation;

        if (locFusedLocation != null) {
            curLatitude = locFusedLocation.getLatitude();
            curLongitude = locFusedLocation.getLongitude();
        }

        try {
            //get passing fragment data
            if (getArguments() != null) {
                strFrom = getArguments().getString("from");
                Log.v(TAG, "arraySizeIn fragment-->"+strFrom);
                // The list is cast unchecked from the serializable argument. requireNonNull makes
                // a missing list throw into the catch below, leaving eArrayList null.
                eArrayList = (List<ProviderListData>) getArguments().getSerializable("LIST");
                Log.v(TAG, "pickup-->"+ Objects.requireNonNull(eArrayList).size()+"~~"+curLatitude+"~~"+curLongitude);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*Group providers that share the same pickup lat and long*/
        groupSameLocationProviders();
        /*Common Methods*/
        onBackButton(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setMyLocationButtonEnabled(true);
        /*Map Other setting Enabled*/
        map.getUiSettings().setMapToolbarEnabled(true);
        // The my-location layer needs either location permission; the markers, bounds and click
        // handlers below do not.
        if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The my-location dot and button work only with this layer on.
            map.setMyLocationEnabled(true);
        }
        MapsInitializer.initialize(getActivity());
        try {
            /*Autocamera view set*/
            builder = new LatLngBounds.Builder();
            // Only provider markers are included in the bounds, not the device location. With no
            // provider marker drawn, build() throws an IllegalStateException, which is caught
            // below, and the camera is not fitted.
            addMarker(curLatitude, curLongitude);
            bounds = builder.build();
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
            // Insets the fitted bounds by 65 px left and right and 5 px top and bottom.
            map.setPadding(65, 5, 65, 5);
            map.animateCamera(cu);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "bound_calling: ~~~~" +e.toString());
        }
    }
    /*MapView Life Cycle*/
    @Override
    public void onResume() {
        // Each MapView lifecycle callback is forwarded from the matching fragment callback, as
        // MapView requires.
        mapView.onResume();
        super.onResume();
        Log.d("vigsa","on resume of Map");
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    /*Same Location Check Methods*/
    private void groupSameLocationProviders() {
        // Coordinates are compared as their String.valueOf text, so only exact textual matches
        // group together.
        for(int i=0; i<eArrayList.size(); i++) {
            mLatList.add(String.valueOf(eArrayList.get(i).getPickupLat()));
            mLongList.add(String.valueOf(eArrayList.get(i).getPickupLon()));
        }

        Map<Integer, ArrayList<Integer>> same_Long = new LinkedHashMap<>();
        Map<Integer, ArrayList<Integer>> same_Lat = new LinkedHashMap<>();

        // For each index i, collects every other index j with the same longitude text. With
        // pickups 0 (12.9, 80.2), 1 (12.9, 80.2) and 2 (13.0, 80.2), same_Long gets 0→[1,2],
        // 1→[0,2] and 2→[0,1].
        for (int i = 0; i < mLongList.size(); i++) {
            ArrayList<Integer> sameLongIndexes = new ArrayList<>();
            for (int j = 0; j < mLongList.size(); j++) {
                if (i != j)
                    if (mLongList.get(i).equals(mLongList.get(j)))
                        sameLongIndexes.add(j);
                if (sameLongIndexes.size() != 0)
                    same_Long.put(i, sameLongIndexes);
            }
        }

        // Keeps from each longitude match only the indexes whose latitude text also equals the
        // key's. In the example, same_Lat gets 0→[1] and 1→[0]; index 2 differs in latitude and
        // drops out.
        for (Map.Entry<Integer, ArrayList<Integer>> currentEntry : same_Long.entrySet()) {
            ArrayList<Integer> sameLatLongIndexes = new ArrayList<>();
            for (Integer entryAccess : currentEntry.getValue()) {
                if (mLatList.get(currentEntry.getKey()).equals(mLatList.get(entryAccess)))
                    sameLatLongIndexes.add(entryAccess);
            }
            if (sameLatLongIndexes.size() != 0)
                same_Lat.put(currentEntry.getKey(), sameLatLongIndexes);
        }

        // Turns index groups into id groups keyed by provider id; the example gives id0→[id0, id1]
        // and id1→[id1, id0]. Two providers with the same id share one key, and the later group
        // replaces the earlier.
        for (Map.Entry<Integer, ArrayList<Integer>> currentEntry : same_Lat.entrySet()) {
            ArrayList<String> groupIds = new ArrayList<>();
            // The key provider's own id comes first, followed by those of the providers
            // sharing its coordinates.
            groupIds.add(eArrayList.get(currentEntry.getKey()).getId());

            for(Integer entryAccess : currentEntry.getValue()){
                groupIds.add(eArrayList.get(entryAccess).getId());
            }
            commonLatLonEntrySetMap.put(eArrayList.get(currentEntry.getKey()).getId(), groupIds);
        }
    }
    /*Add marker*/
    private void addMarker(Double sLat, Double sLong) {
        MarkerOptions options;
        Log.v(TAG, "addMarker~~~~~~"+eArrayList.size());
        if (eArrayList != null) {
            Double latitude = 0.0;
            // Declared outside the loop, so a provider with empty coordinate text keeps the
            // previous provider's value, or 0.0 for the first provider.
            Double longitude = 0.0;
            for (int i = 0; i < eArrayList.size(); i++) {
                if (eArrayList.get(i).getPickupLat() != null && String.valueOf(eArrayList.get(i).getPickupLat()).length() > 0)
                    latitude = Double.parseDouble(String.valueOf(eArrayList.get(i).getPickupLat()));
                if (eArrayList.get(i).getPickupLon() != null && String.valueOf(eArrayList.get(i).getPickupLon()).length() > 0)
                    longitude = Double.parseDouble(String.valueOf(eArrayList.get(i).getPickupLon()));

                LatLng latLng = new LatLng(latitude, longitude);
                /*Default marker Image */
                options = new MarkerOptions()
                        .position(latLng)
                        .infoWindowAnchor(0.410f, 0.350f);
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_man_marker));
                if (eArrayList.get(i).getPickupLat() != null && eArrayList.get(i).getPickupLon() != null) {
                    // The title is the list index as text, which getInfoWindow parses back to find
                    // the provider. Markers with a null latitude or longitude are neither drawn
                    // nor included in the bounds.
                    options.title(String.valueOf(i));
                    map.addMarker(options);
                    builder.include(options.getPosition());
                }
            }
        }
        String strSLat = String.valueOf(sLat);
        String strSLong = String.valueOf(sLong);
        // With no fused location, sLat is 0.0 and its text is "0.0", so currentMarker sits at 0,0
        // and the camera stays put. Otherwise the camera jumps to zoom 15 on the device, then
        // animates to zoom 10 over 2000 ms. currentMarker is never drawn; it is only compared
        // against marker positions.
        if (strSLat.equals("0.0") || strSLong.equals("0.0")){
            currentMarker = new MarkerOptions().position(new LatLng(Double.parseDouble(strSLat), Double.parseDouble(strSLong)));
        } else{
            currentMarker = new MarkerOptions().position(new LatLng(sLat, sLong));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(sLat, sLong), 15));
            map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
        }
        try {
            // When getInfoWindow returns null, the map calls getInfoContents, which also returns
            // null, so the default window with the marker title is shown.
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    if ((currentMarker != null)) {
                        // A marker at the device position gets the default window titled "Current
                        // Location"; every other marker gets the provider layout.
                        if (!marker.getPosition().equals(currentMarker.getPosition())) {
                            try {
                                View v = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.layout_provider_list_map_infowindow, null);
                                String locationAddress;
                                String imageUrl = null,strDriverName = null, strMiles, strRatingPoint = "0";
                                ImageView imgDropIcon = v.findViewById(R.id.drop_icon);
                                CustomTextView txtTitle = v.findViewById(R.id.txt_title);
                                CustomTextView txtproviderMiles = v.findViewById(R.id.txt_provider_miles);
                                CustomTextView txtLocationAddress = v.findViewById(R.id.txt_location_address);
                                SimpleRatingBar rbRating = v.findViewById(R.id.rb_provider_rating);
                                SimpleDraweeView img_profile = v.findViewById(R.id.img_view);
                                boolean grouped = false;

                                if (marker.getPosition().equals(currentMarker.getPosition())) {
                                    Log.v(TAG, "in current marker");
                                    strOrderId = getResources().getString(R.string.customer_pickup_loc);
                                    strMiles = "";
                                    imageUrl = "";
                                    strCusPickupLocation = "";
                                } else {
                                    // Each provider field is read through the index stored in the
                                    // marker title.
                                    strDriverName = getResources().getString(R.string.driver_name) +":- " +eArrayList.get(Integer.parseInt(marker.getTitle())).getFname() + " "
                                            + eArrayList.get(Integer.parseInt(marker.getTitle())).getLname();
                                    imageUrl = eArrayList.get(Integer.parseInt(marker.getTitle())).getPropic();
                                    strMiles = eArrayList.get(Integer.parseInt(marker.getTitle())).getMiles();
                                    strRatingPoint = eArrayList.get(Integer.parseInt(marker.getTitle())).getRating();
                                    strCusPickupLocation = eArrayList.get(Integer.parseInt(marker.getTitle())).getPickUp();
                                    strOrderId = eArrayList.get(Integer.parseInt(marker.getTitle())).getId();
                                }

                                // A provider with an entry in the group map gets a fixed "near"
                                // address line and the drop icon, showing that others share the
                                // point. Its profile image is not loaded in this branch.
                                for (Map.Entry<String, ArrayList<String>> entry : commonLatLonEntrySetMap.entrySet()) {
                                    if (strOrderId.equals(entry.getKey())) {
                                        txtTitle.setText(strDriverName);
                                        txtproviderMiles.setText(strMiles);
                                        // A null or non-numeric rating makes parseFloat throw.
                                        // Here that reaches the outer catch, which returns null
                                        // and so falls back to the default window.
                                        rbRating.setRating(Float.parseFloat(strRatingPoint));
                                        txtLocationAddress.setText(getResources().getString(R.string.customer_pickup_loc_near));
                                        txtLocationAddress.setTextSize(16);
                                        imgDropIcon.setVisibility(View.VISIBLE);
                                        img_profile.setVisibility(View.VISIBLE);
                                        grouped = true;
                                    }
                                }
                                if (!grouped) {
                                    imgDropIcon.setVisibility(View.GONE);
                                    img_profile.setVisibility(View.VISIBLE);
                                    try {
                                        // An empty image path leaves the image view without a
                                        // picture. Otherwise the path is appended to
                                        // Utils.BASE_URL and shown as a circle with a 1 px
                                        // primary-colour border.
                                        if (!imageUrl.equals("")) {
                                            img_profile.setImageURI(Utils.BASE_URL + imageUrl);
                                            int color = getResources().getColor(R.color.colorPrimary);
                                            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
                                            roundingParams.setBorder(color, 1.0f);
                                            roundingParams.setRoundAsCircle(true);
                                            img_profile.getHierarchy().setRoundingParams(roundingParams);
                                        }
                                        txtTitle.setText(strDriverName);
                                        txtproviderMiles.setText(strMiles);
                                        rbRating.setRating(Float.parseFloat(strRatingPoint));
                                        // Both parts go through getColoredSpanned, and
                                        // Html.fromHtml renders the label in blue and the pickup
                                        // address in black.
                                        locationAddress = getColoredSpanned(getResources().getString(R.string.customer_pickup_loc)+":-", "#039be6");
                                        String locationPickUp = getColoredSpanned(strCusPickupLocation, "#000000");
                                        txtLocationAddress.setText(Html.fromHtml(locationAddress + " " + locationPickUp));
                                    } catch (Exception e) {
                                        // If anything above throws, such as a non-numeric rating,
                                        // the address is shown as plain unstyled text instead.
                                        txtLocationAddress.setText(strCusPickupLocation);
                                    }
                                    txtLocationAddress.setTextSize(12);
                                }
                                Log.v(TAG, "imageUrl" + " ==" + imageUrl);
                                return v;
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TAG, "getInfoWindow: ~~~~~~~~~" +e.toString());
                                // Returning null here falls back to getInfoContents and then to
                                // the default window.
                                return null;
                            }
                        } else {
                            marker.setTitle("Current Location");
                            return null;
                        }
                    }
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });

            map.setOnMarkerClickListener(marker -> {
                marker.showInfoWindow();
                // Returning false keeps the map's default click handling, which also centres the
                // camera on the marker.
                return false;
            });
            map.setOnInfoWindowClickListener(marker -> {
                if (currentMarker != null) {
                    // Taps on the current-location marker's window do nothing.
                    if (!marker.getPosition().equals(currentMarker.getPosition())){
                        enter = false;
                        ArrayList<String> list = new ArrayList<>();
                        // Looks up the group of the provider whose window was built last, through
                        // strOrderId.
                        for (Map.Entry<String, ArrayList<String>> entry : commonLatLonEntrySetMap.entrySet()) {
                            if (strOrderId.equals(entry.getKey())) {
                                list = entry.getValue();
                                enter = true;
                            }
                        }
                        if (!enter) {
                            // For an ungrouped provider, a short toast shows the booking id of the
                            // provider with that id.
                            for (int i = 0; i < eArrayList.size(); i++){
                                if (eArrayList.get(i).getId().equals(strOrderId)){
                                    Toast.makeText(getActivity(), getResources().getString(R.string.booking_id) +":- "
                                            + eArrayList.get(i).getId(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            ArrayList<String> providerIdList = new ArrayList<>();
                            ArrayList<String> pickupList = new ArrayList<>();
                            // Providers are matched by id, so only those sharing the tapped
                            // provider's coordinates are listed. The break adds each provider at
                            // most once.
                            for (int j = 0; j < eArrayList.size(); j++) {
                                for (int k = 0; k < list.size(); k++) {
                                    if (list.get(k).equals(eArrayList.get(j).getId())) {
                                        pickupList.add(String.valueOf(eArrayList.get(j).getPickUp()));
                                        providerIdList.add(String.valueOf(eArrayList.get(j).getId()));
                                        break;
                                    }
                                }
                            }

                            // The dialog has no title bar, sits at the bottom of the screen on a
                            // transparent background, and animates with the DialogAnimation style.
                            Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.BOTTOM);
                            dialog.setContentView(R.layout.layout_provider_list_map_infowindow_same_loc);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);

                            RecyclerView rcvSameLocation = dialog.findViewById(R.id.rcv_same_location);
                            rcvSameLocation.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            // Each row shows a provider id with its pickup; a tap on a row comes
                            // back through onEventClick.
                            MapInfoWindowSameLocDialogAdapter mapInfoWindowSameLocDialogAdapter = new MapInfoWindowSameLocDialogAdapter(getActivity(), providerIdList, pickupList, MapsFragment.this);
                            rcvSameLocation.setAdapter(mapInfoWindowSameLocDialogAdapter);
                            dialog.show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(TAG, Objects.requireNonNull(e.getMessage()));
        }
    }

    /**
     * Shows the value the adapter passes for the tapped row in a short toast, after the
     * driver-information label.
     */
    @Override
    public void onEventClick(String value) {
        Log.e(TAG, "onEventClick: ~~~~" + value);
        Toast.makeText(getActivity(), getResources().getString(R.string.driver_information) +":- "
                + value, Toast.LENGTH_SHORT).show();
    }

    /*Colored Text*/
    private String getColoredSpanned(String text, String color) {
        // For example, text "A & B" with "#000000" gives <font color=#000000>A &amp; B</font>, so
        // characters in the text are shown literally instead of being read as markup.
        return "<font color=" + color + ">" + TextUtils.htmlEncode(text) + "</font>";
    }
    /*Key Event Method*/
    public void onBackButton( View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Returning true consumes every key event reaching this view. The back key acts only on
        // ACTION_UP, so one press removes the fragment once.
        view.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
            }
            return true;
        });
    }
    public void backButtonFunction() {
        removeFragment("MapsFragment");
    }
    /*Remove Fragment*/
    public void removeFragment(String tag) {
        // Clears the shared current-fragment tag before the removal is committed.
        Utils.CURRENT_TAG = null;
        FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        // requireNonNull throws if no fragment was added with this tag.
        fm.beginTransaction().remove(Objects.requireNonNull(fragment)).commit();
    }
}
