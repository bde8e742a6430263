/*
 * Lets the user pick a location by panning a map under a fixed center marker, then passes the
 * chosen point and its address text to MainActivity. When the camera stops, onCameraIdle stores
 * the center point and asks the geocoder presenter for addresses, which come back through
 * showLocationInfo and set the label. A point can also come from the autocomplete screen through
 * the static onPlaceSelected, which sets the label and recenters the map. Confirm, or the toolbar
 * back icon, sends the stored point and label only when a point exists, then removes this fragment
 * by its tag. The map, label, mode string and chosen point are static, so static callers and the
 * current instance share them.
 */
package com.tordaLix.user.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.tordaLix.user.Activities.MainActivity;
import com.tordaLix.user.CustomViews.CustomButton;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.MapsTools.Geo.AndroidGeocoderDataSource;
import com.tordaLix.user.Helpers.MapsTools.Geo.Api.AddressBuilder;
import com.tordaLix.user.Helpers.MapsTools.Geo.Api.NetworkClient;
import com.tordaLix.user.Helpers.MapsTools.Geo.GeocoderPresenter;
import com.tordaLix.user.Helpers.MapsTools.Geo.GeocoderRepository;
import com.tordaLix.user.Helpers.MapsTools.Geo.GeocoderViewInterface;
import com.tordaLix.user.Helpers.MapsTools.Geo.GoogleGeocoderDataSource;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.R;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;

/**
 * Serves as the map's ready and camera callbacks and as the geocoder presenter's view, so results
 * from both arrive back in this object.
 */
public class MapsSelectLocationFragment extends Fragment implements OnMapReadyCallback,
        GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraMoveCanceledListener,
        GoogleMap.OnCameraIdleListener, GeocoderViewInterface {


    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "MapsSelectFragment";
    /**
     * Mode taken from the "from" argument. "pickup" and "drop" choose the title, the placeholder
     * label and the autocomplete layout. Any other value, or null, falls back to generic texts and
     * makes the location card do nothing.
     */
    private static String strFrom;
    public SupportMapFragment mapFragment;
    public GeocoderPresenter geocoderPresenter;
    CustomButton btnConfirmLocation;
    static CustomTextView txtPickupLocation;
    ImageView imgCenterMarker;
    View viewPickupdropConnector;
    CustomTextView txtTitle;
    CardView cvLocationLyt;
    RelativeLayout rlLocationLyt;
    ImageButton ivBack;
    ImageView ivLocationLyt;
    /**
     * Last chosen point, taken from the idle camera center or from onPlaceSelected. While it is
     * null, callValidate sends nothing.
     */
    private static LatLng tmpLocationLatLng;
    /**
     * Assigned in onMapReady and static so that moveCamera and onPlaceSelected can reach it
     * without an instance. Until it is assigned, the moveCamera call fails and the failure is
     * caught there.
     */
    private static GoogleMap mMap;


    public MapsSelectLocationFragment() {
        // Required empty public constructor
    }

    public static PlacesAutoCompleteFragment newInstance() {
        return new PlacesAutoCompleteFragment();
    }

    /**
     * Stores the two values under the param1 and param2 keys. The mode that onCreate reads comes
     * from a "from" key in the arguments.
     */
    public static MapsSelectLocationFragment newInstance(String param1, String param2) {
        MapsSelectLocationFragment fragment = new MapsSelectLocationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If there are no arguments, strFrom keeps whatever value an earlier instance left in
            // the static field.
            strFrom = getArguments().getString("from");
        }
        // A new selection starts without a location, so Confirm cannot send the previous one.
        tmpLocationLatLng = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view=inflater.inflate(R.layout.fragment_map_select_location, container, false);
        // requireNonNull throws if the layout has no child map fragment with id maps. getMapAsync
        // calls onMapReady later, so mMap may not yet belong to this map while the rest of this
        // method runs.
        SupportMapFragment mapFragment = (SupportMapFragment) Objects.requireNonNull(getChildFragmentManager().findFragmentById(R.id.maps));
        mapFragment.getMapAsync(this);

        initViews(view);

        initializeGeoCoder();

        // With GPS on, requests the last known location, whose callback recenters the map through
        // moveCamera. If the map is not ready yet, moveCamera catches the failure.
        if (isGpsEnable(requireActivity())) {
            Toast.makeText(getActivity(),getResources().getString(R.string.map_update_location),Toast.LENGTH_SHORT).show();
            fusedLocationCalled();

        }else {
            Toast.makeText(getActivity(),getResources().getString(R.string.map_gps_disable),Toast.LENGTH_SHORT).show();
        }

        // The connector view under the marker appears only after the marker animation ends.
        Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.accelerate_decelerate);
        imgCenterMarker.startAnimation(mAnimation);

        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i(TAG, "onAnimationEnd: ");
                viewPickupdropConnector.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Must run after initViews, because the listeners are set on the fields it assigns.
        onClick();
        onBackButton(view);

        return view;
    }

    private void onClick() {
        btnConfirmLocation.setOnClickListener(view -> callValidate());

        cvLocationLyt.setOnClickListener(view -> onClickLocation());

        // The card, its row and its icon all end in onClickLocation through performClick.
        rlLocationLyt.setOnClickListener(view -> cvLocationLyt.performClick());

        ivLocationLyt.setOnClickListener(view -> cvLocationLyt.performClick());

        // The toolbar back icon confirms rather than just closing. Before any point is chosen it
        // does nothing.
        ivBack.setOnClickListener(view -> callValidate());
    }

    private void initViews(View view) {
        ivBack=view.findViewById(R.id.imgbtn_menu);
        txtPickupLocation=view.findViewById(R.id.txt_pickup_location);
        btnConfirmLocation=view.findViewById(R.id.btn_confirm);
        imgCenterMarker=view.findViewById(R.id.img_centermarker);
        viewPickupdropConnector=view.findViewById(R.id.view_pickup_connector);
        txtTitle=view.findViewById(R.id.txt_scheduletrip);
        cvLocationLyt=view.findViewById(R.id.cv_location_from_lyt);
        rlLocationLyt=view.findViewById(R.id.rl_pickup_location_layout);
        ivLocationLyt=view.findViewById(R.id.iv_pickup_label_);

        if(strFrom!=null){
            if(strFrom.equals("pickup")){
                txtTitle.setText(getResources().getString(R.string.mainactivity_your_location_label));
            }else if(strFrom.equals("drop")){
                txtTitle.setText(getResources().getString(R.string.map_drop_location));
            }else {
                txtTitle.setText(getResources().getString(R.string.select_location));
            }
        }else{
            txtTitle.setText(getResources().getString(R.string.select_location));
        }
    }


    /**
     * Recenters on the known device location. If none is known yet, it requests one, and it shows
     * the GPS-disabled toast whenever GPS is off.
     */
    void callCurrentLocation() {

        // Continues when either fine or coarse location permission is granted. It stops only when
        // both are missing.
        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("MissingPermission~~~", "currentLocationClick~~MissingPermission");
        } else {
            Log.i(TAG, "currentLocationClick: "+locCurrentLocation);
            if (locCurrentLocation != null) {
                if(isGpsEnable(getActivity())){
                    Log.i(TAG, "currentLocationClick: "+ locCurrentLocation.getLatitude()+" "+
                            locCurrentLocation.getLongitude());

                    LatLng latLng = new LatLng(locCurrentLocation.getLatitude(),
                            locCurrentLocation.getLongitude());
                    // Animates to zoom 15 with no tilt, whereas moveCamera jumps there without
                    // animation.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng)
                            .zoom(15).tilt(0).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                }else{
                    Toast.makeText(getActivity(),getResources().getString(R.string.map_gps_disable),Toast.LENGTH_SHORT).show();
                }
            } else {
                if(isGpsEnable(requireActivity())){
                    Toast.makeText(getActivity(),getResources().getString(R.string.map_update_location),Toast.LENGTH_SHORT).show();
                    fusedLocationCalled();
                }else{
                    Toast.makeText(getActivity(),getResources().getString(R.string.map_gps_disable),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Opens the places autocomplete screen in framelayout_location, passing the pickup or drop
     * layout flag under B_AUTOCOMPLETELAYOUT.
     */
    void onClickLocation(){
        if(strFrom!=null){

            if(strFrom.equals("pickup")){
                Bundle bundle=new Bundle();
                bundle.putString(Utils.B_AUTOCOMPLETELAYOUT,Utils.B_PICKUPAUTOCOMPLETELAYOUT);
                Utils.switchContent(R.id.framelayout_location,"PlacesAutoCompleteFragment",requireActivity(),bundle,null);
            }else if(strFrom.equals("drop")){
                Bundle bundle=new Bundle();
                bundle.putString(Utils.B_AUTOCOMPLETELAYOUT,Utils.B_DROPAUTOCOMPLETELAYOUT);
                Utils.switchContent(R.id.framelayout_location,"PlacesAutoCompleteFragment",requireActivity(),bundle,null);
            }
        }
    }

    void callValidate() {

        if (tmpLocationLatLng != null) {
            // Sends the label text as it is at this moment. If geocoding has not answered yet,
            // this can still be a placeholder or an earlier address.
            MainActivity.onPlaceSelectedLocation(strFrom, txtPickupLocation.getText().toString(), tmpLocationLatLng);
            backButtonFunction();
        }
    }


    /**
     * Checks only the GPS provider, so a device using network location alone counts as disabled
     * here.
     */
    public Boolean isGpsEnable(Context context){
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    /**
     * Runs each time the camera settles, after a user drag or after a programmatic move once
     * listeners are registered.
     */
    @Override
    public void onCameraIdle() {

        CameraPosition cameraPosition = mMap.getCameraPosition();
        LatLng cameraTarget = cameraPosition.target;
        Log.i(TAG, "onCameraIdle: " + cameraTarget);

        geocoderPresenter.getInfoFromLocation(new LatLng(cameraTarget.latitude, cameraTarget.longitude));


        // Stored whether or not geocoding later finds an address for the point.
        tmpLocationLatLng = new LatLng(cameraTarget.latitude, cameraTarget.longitude);

    }

    @Override
    public void onCameraMoveStarted(int i) {
    }

    @Override
    public void onCameraMove() {

    }

    @Override
    public void onCameraMoveCanceled() {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Without either permission it returns before the camera listeners are registered. Panning
        // then never sets a point, and only onPlaceSelected can supply one.
        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        googleMap.setOnCameraIdleListener(MapsSelectLocationFragment.this);
        googleMap.setOnCameraMoveStartedListener(MapsSelectLocationFragment.this);
        googleMap.setOnCameraMoveListener(MapsSelectLocationFragment.this);
        googleMap.setOnCameraMoveCanceledListener(MapsSelectLocationFragment.this);


    }

    /**
     * this method call when camera move to defined latitude and longitude
     */
    public static void moveCamera(Double latitude, Double longitude) {
        try {
            CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude),
                    15);
            mMap.moveCamera(yourLocation);
        } catch (Exception e) {
            Log.e(TAG, "moveCamera: ~~~~~~~~~~~~~~~~~~" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void willGetLocationInfo(LatLng latLng) {

    }

    /**
     * it get location information when user
     * drag map using camera location latlng
     */
    @Override
    public void showLocationInfo(List<Address> list) {
        Log.i(TAG, "showLocationInfo: ");
        if (list!=null){
            if (list.size() > 0 && list.get(0) != null) {
                setLocationInfo(list.get(0));
            } else {
                Log.i(TAG, "showLocationInfo: location is empty address");
            }
        }

    }

    /**
     * Shows the first address line. When that line is an empty string, it shows the pickup, drop
     * or generic "getting location" placeholder chosen by strFrom.
     */
    private void setLocationInfo(Address address) {

        if (!address.getAddressLine(0).equals("")) {
            txtPickupLocation.setText(address.getAddressLine(0));
        }else {

            if(strFrom!=null){
                if(strFrom.equals("pickup")){
                    txtPickupLocation.setText(getResources().getString(R.string.pickup_location));
                }else if(strFrom.equals("drop")){
                    txtPickupLocation.setText(getResources().getString(R.string.drop_off_location));
                }else {
                    txtPickupLocation.setText(getResources().getString(R.string.mainacativity_getting_location));
                }
            }else {
                txtPickupLocation.setText(getResources().getString(R.string.mainacativity_getting_location));
            }
        }
        Log.i(TAG, "LocationShown :--->>>" + address.getAddressLine(0));

    }


    /**
     * This and the callbacks below are left empty, so loading states, errors, search results and
     * last-location reports from the presenter cause no UI change.
     */
    @Override
    public void showGetLocationInfoError() {

    }

    @Override
    public void willLoadLocation() {

    }

    @Override
    public void showLocations(List<Address> list) {

    }

    @Override
    public void showDebouncedLocations(List<Address> list) {

    }

    @Override
    public void didLoadLocation() {

    }

    @Override
    public void showLoadLocationError() {

    }


    @Override
    public void didGetLocationInfo() {

    }

    @Override
    public void showLastLocation(Location lastLocation) {

    }

    @Override
    public void didGetLastLocation() {

    }



    /**
     * this method called when user click back button from device
     * and handle current tag and call method to remove fragment from activity
     */
    public void onBackButton(View view) {
        // The root view must be focusable in touch mode and focused to receive key events such as
        // Back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                backButtonFunction();
            }
            // Returns true for every key, so this view consumes all key events. Only the release
            // of Back acts, and it closes the fragment without sending a selection.
            return true;
        });
    }

    /**
     * it set CURRENT_TAG to be null
     * after removes fragments which added in activity
     * and send fragment tag as argument
     */
    public void backButtonFunction() {
        Utils.CURRENT_TAG = null;
        removeFragment("MapsSelectLocationFragment");
    }

    /**
     * this method removes the fragment with the given tag
     */
    public void removeFragment(String strFragment) {
        Utils.CURRENT_TAG = null;
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        // requireNonNull throws NullPointerException if the activity's fragment manager holds no
        // fragment with this tag.
        trans.remove(Objects.requireNonNull(manager.findFragmentByTag(strFragment)));
        trans.commit();
    }



    /**
     * Called from the autocomplete flow. It writes into the static label and point and jumps the
     * map there. A null latLng changes nothing. Once the camera settles, onCameraIdle, if
     * registered, geocodes the same point again, and showLocationInfo may then replace the label.
     */
    public static void onPlaceSelected(String strPlace, LatLng latLng) {

        if (latLng != null) {
            txtPickupLocation.setText(strPlace);
            tmpLocationLatLng = latLng;
            moveCamera(tmpLocationLatLng.latitude, tmpLocationLatLng.longitude);
        } else {
            Log.i(TAG, "onPlaceSelected: latlng is null-->");
        }
    }

    /**
     * Latest device location, set by the fused last-location callback and by MyLocationListener,
     * and read by callCurrentLocation. It is null until one of them succeeds.
     */
    public Location locCurrentLocation;

    /**
     * Requests the last known location from Google Play Services, if location permission is
     * granted, and recenters the map on it.
     */
    public void fusedLocationCalled() {

        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity());

        // Get last known recent location using Google Play Services
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Log.i(TAG, "fusedLocationCalled: permission called");

        // Bound to the activity, so the Task API removes this listener when the activity stops. A
        // null result leaves the camera and locCurrentLocation unchanged.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), location -> {
            // Got last known location. In some rare situations this can be null.
            if (location != null) {
                Log.i(TAG, "if onSuccess: location called--~~*************-->" + location);
                locCurrentLocation = location;
                moveCamera(locCurrentLocation.getLatitude(), locCurrentLocation.getLongitude());

            } else {
                Log.i(TAG, "onSuccess: else oft the fused location else");

            }
        });

    }
    /**
     * Receives GPS updates. Each one replaces locCurrentLocation and jumps the map to the new
     * position.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {

            Double latitude = loc.getLatitude();
            Double longitude = loc.getLongitude();

            Log.i(TAG, "onLocationChanged: latitude--> " + latitude);
            Log.i(TAG, "onLocationChanged: longitude-->" + longitude);

            locCurrentLocation = loc;
            moveCamera(latitude, longitude);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider,
                                    int status, Bundle extras) {

        }

    }



    /**
     * Does a one-off last-location request first, then subscribes to continuous GPS updates. Both
     * steps need fine or coarse permission.
     */
    public void callLocationListener() {

        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("MissingPermission~~~", "MissingPermission");
        } else {
            Log.e("MissingPermission~~~", "Success");

            fusedLocationCalled();

            LocationManager locationManager = (LocationManager) getActivity()
                    .getSystemService(Context.LOCATION_SERVICE);
            // Registered below for GPS updates no more often than every 5000 ms and only after at
            // least 10 m of movement.
            LocationListener locationListener = new MyLocationListener();

            // register with the gps location manager
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 5000, 10, locationListener);

        }

    }

    /**
     * Builds a repository over the platform Geocoder (default locale) and a web data source, then
     * a presenter over a reactive location provider and that repository.
     */
    public void initializeGeoCoder() {
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        GoogleGeocoderDataSource googleDS = new GoogleGeocoderDataSource(new NetworkClient(), new AddressBuilder());
        GeocoderRepository geocoderRepository = new GeocoderRepository(new AndroidGeocoderDataSource(geocoder), googleDS);
        geocoderPresenter = new GeocoderPresenter(new ReactiveLocationProvider(getActivity()), geocoderRepository);
        // Makes this fragment the presenter's view, so its results reach showLocationInfo and the
        // other interface callbacks.
        geocoderPresenter.setUI(this);
        // The web data source gets its key from the map_api_key string resource, after
        // construction.
        googleDS.setApiKey(getString(R.string.map_api_key));
    }

}
