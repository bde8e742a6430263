/*
 * Shows one ongoing booking: the id and customer location from the intent extras, a live status
 * line, and a map marker for the assigned provider. onCreate attaches a Firebase listener to the
 * booking node. Each update rewrites the status and, when the driver id changes, moves a second
 * listener onto that driver's location node. Location updates and onMapReady both lead to
 * showProviderMarker, which draws only once the map and a position both exist, so either may
 * arrive first. onDestroy detaches both listeners before the MapView is destroyed.
 */
package com.tordaLix.user.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.Localizationactivity.ui.LocalizationActivity;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.R;

/**
 * Progress of one ongoing job, opened from OnGoingJobsFragment with the extras "booking_id" and
 * "customer_location". It follows the provider side's Firebase node booking_trips/{booking_id}:
 * service_status is shown as text and driver_id names the provider, whose drivers_location/{id}
 * position ("l" = [lat, lng], as GeoFire writes it) is shown as a marker on the map.
 */
public class MainJobProgressActivity extends LocalizationActivity implements OnMapReadyCallback {

    private static final String TAG = "MainJobProgressActivity";
    ImageButton imgbtnBack;
    CustomTextView txtBookingId, txtLocation, txtStatus;
    MapView mapView;
    /**
     * Null until onMapReady; showProviderMarker does nothing while it is null.
     */
    GoogleMap mMap;
    /**
     * The single provider marker; it is removed and added again for each new position.
     */
    Marker providerMarker;
    /**
     * Latest provider position; stays null until a location arrives with both coordinates.
     */
    LatLng providerLatLng;
    /**
     * driverId is the driver whose location is followed; it stays null until the booking node
     * names one.
     */
    String bookingId, customerLocation, driverId;

    /**
     * Each reference stays null until its listener is attached; onDestroy checks this before
     * removing.
     */
    DatabaseReference bookingTripDatabaseRef, driverLocationDatabaseRef;
    ValueEventListener bookingTripValueEventListener, driverLocationValueEventListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_job_progress);

        bookingId = getIntent().getStringExtra("booking_id");
        customerLocation = getIntent().getStringExtra("customer_location");

        imgbtnBack = findViewById(R.id.imgbtn_back);
        txtBookingId = findViewById(R.id.txt_jobprogress_booking_id);
        txtLocation = findViewById(R.id.txt_jobprogress_location);
        txtStatus = findViewById(R.id.txt_jobprogress_status);
        mapView = findViewById(R.id.map_jobprogress);

        txtBookingId.setText(getString(R.string.booking_id) + ": " + bookingId);
        txtLocation.setText(customerLocation);

        // Initialized before any CameraUpdateFactory call in showProviderMarker. The MapView
        // lifecycle is forwarded here and in onResume, onPause, onLowMemory and onDestroy.
        MapsInitializer.initialize(this);
        mapView.onCreate(savedInstanceState);
        // onMapReady runs later, so the booking listener below may deliver data before the map
        // exists.
        mapView.getMapAsync(this);

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without a booking id there is no node to follow, so the status and map stay empty.
        if (bookingId != null) {
            listenBookingTrip();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Draws a position that arrived before the map was ready.
        showProviderMarker();
    }

    /**
     * The provider side writes the job's state to booking_trips/{booking_id}.
     */
    private void listenBookingTrip() {
        bookingTripDatabaseRef = FirebaseDatabase.getInstance().getReference()
                .child(Utils.FIREBASE_BOOKING_TRIPS_HEADER).child(bookingId);
        bookingTripValueEventListener = bookingTripDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing node leaves the last shown status and marker as they are.
                if (dataSnapshot.getValue() == null) {
                    return;
                }
                Object status = dataSnapshot.child(Utils.FIREBASE_SERVICE_STATUS).getValue();
                if (status != null) {
                    // String.valueOf lets a stored number and a string both match, so 2 and "2"
                    // both show as accepted.
                    txtStatus.setText(statusText(String.valueOf(status)));
                }
                Object driver = dataSnapshot.child("driver_id").getValue();
                // Reattaches only when the driver changes; repeated status updates for the same
                // driver keep the current location listener.
                if (driver != null && !String.valueOf(driver).equals(driverId)) {
                    listenDriverLocation(String.valueOf(driver));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e(TAG, "onCancelled: " + databaseError);
            }
        });
    }

    private void listenDriverLocation(String newDriverId) {
        // Detaches the previous driver's listener so that driver's moves no longer shift the
        // marker.
        if (driverLocationDatabaseRef != null) {
            driverLocationDatabaseRef.removeEventListener(driverLocationValueEventListener);
        }
        driverId = newDriverId;
        driverLocationDatabaseRef = FirebaseDatabase.getInstance().getReference().child("drivers_location").child(driverId);
        driverLocationValueEventListener = driverLocationDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Reads the "l" array as children "0" (latitude) and "1" (longitude). If either is
                // missing, the update is skipped.
                Object lat = dataSnapshot.child("l").child("0").getValue();
                Object lng = dataSnapshot.child("l").child("1").getValue();
                if (lat != null && lng != null) {
                    // Going through String.valueOf accepts both Long and Double values, so 12
                    // becomes 12.0. A non-numeric value throws here.
                    providerLatLng = new LatLng(Double.parseDouble(String.valueOf(lat)), Double.parseDouble(String.valueOf(lng)));
                    showProviderMarker();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e(TAG, "onCancelled: " + databaseError);
            }
        });
    }

    private void showProviderMarker() {
        // Whichever comes later, onMapReady or the first location, draws the first marker.
        if (mMap == null || providerLatLng == null) {
            return;
        }
        if (providerMarker != null) {
            providerMarker.remove();
        }
        providerMarker = mMap.addMarker(new MarkerOptions().position(providerLatLng).title(getString(R.string.jobprogress_provider)));
        // Each update recenters the camera on the provider at the fixed on-trip zoom.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(providerLatLng, Utils.MAP_ONTRIP_ZOOM));
    }

    /**
     * service_status values of a booking: 1 requested, 2 accepted, 3 arrived, 4 started,
     * 8 completed, 9 cancelled, 21 timed out; anything else is shown as ongoing.
     */
    private String statusText(String status) {
        // Matching happens after String.valueOf, so a stored 21 reaches the "21" case. An unlisted
        // value such as 5 falls to default.
        switch (status) {
            case "1":
                return getString(R.string.jobprogress_status_requested);
            case "2":
                return getString(R.string.jobprogress_status_accepted);
            case "3":
                return getString(R.string.jobprogress_status_arrived);
            case "4":
                return getString(R.string.jobprogress_status_started);
            case "8":
                return getString(R.string.jobprogress_status_completed);
            case "9":
                return getString(R.string.jobprogress_status_cancelled);
            case "21":
                return getString(R.string.jobprogress_status_timed_out);
            default:
                return getString(R.string.jobprogress_status_ongoing);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly; listener cleanup happens in onDestroy.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        // Removing both listeners stops Firebase callbacks from writing to the views of a
        // destroyed activity.
        if (bookingTripDatabaseRef != null) {
            bookingTripDatabaseRef.removeEventListener(bookingTripValueEventListener);
        }
        if (driverLocationDatabaseRef != null) {
            driverLocationDatabaseRef.removeEventListener(driverLocationValueEventListener);
        }
        // The MapView is destroyed before super, ending the lifecycle forwarded since onCreate.
        mapView.onDestroy();
        super.onDestroy();
    }
}
