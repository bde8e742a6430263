/*
 * Checks the signed-in main screen under Robolectric. It covers the categories, the drawer header
 * and destinations, pickup and drop chosen by device location, map drag or place search, the route
 * drawn by Next, and the fare estimate on the services screen. signedInAt plants a last-known GPS
 * fix before signing in, so the map and pickup address start from a known place. chooseDrop and
 * mapOf drive the location-selection map, and results are read from views, markers and polylines,
 * and the request-state SharedPreferences. Injected backend answers check that unexpected text
 * becomes a toast without a token refresh, and that a network failure leaves no progress dialog.
 */
package com.tordaLix.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;
import com.tordaLix.user.Activities.HomeActivity;
import com.tordaLix.user.Activities.MainActivity;
import com.tordaLix.user.AppHarness;
import com.tordaLix.user.Helpers.RatingBar.SimpleRatingBar;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * LatLng equality is exact, so these values must match the camera targets and marker positions
     * the maps report.
     */
    private static final LatLng FORT = new LatLng(6.9344, 79.8428);
    private static final LatLng GALLE_FACE = new LatLng(6.9271, 79.8450);
    private static final LatLng BAMBALAPITIYA = new LatLng(6.8887, 79.8560);

    /**
     * Started in setUp and stopped in tearDown for every test.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHarness.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // J6: categories (first selected), drawer header, ongoing banner, version, and the drawer's screens.
    @Test
    public void mainScreenShowsCategoriesHeaderBannerAndOpensDrawerScreens() {
        Activity main = signedInAt(FORT);

        RecyclerView categories = main.findViewById(R.id.rv_main_category);
        // The category names are read in their seeded order.
        assertEquals(Arrays.asList("Taxi", "Plumber", "Electrician"), AppHarness.visibleTexts(categories));
        ImageView firstBackground = categories.getLayoutManager().findViewByPosition(0).findViewById(R.id.img_category_bg);
        // The first category's background is the selected-shape resource, which shows it starts
        // selected.
        assertEquals(R.drawable.bg_round_shape_corner_color, shadowOf(firstBackground.getDrawable()).getCreatedFromResId());
        // With the first category selected, the drop card and Next are both shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cv_drop_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_next).getVisibility());

        View header = ((NavigationView) main.findViewById(R.id.navigationview)).getHeaderView(0);
        assertEquals("Nimal", text(header, R.id.txt_nav_user_name));
        // The wallet text is matched exactly, including the two spaces after Rs.
        assertEquals("Wallet balance: Rs  7500.0", text(header, R.id.txt_nav_walletbalance));
        assertEquals(4.5f, ((SimpleRatingBar) header.findViewById(R.id.rb_nav_user_rating)).getRating(), 0.001f);
        assertEquals(View.VISIBLE, main.findViewById(R.id.update_ongoing_setup).getVisibility());
        assertEquals("v1.2", text(main.getWindow().getDecorView(), R.id.txt_version));

        NavigationView nav = main.findViewById(R.id.navigationview);
        // items and screens are parallel arrays, so each menu item must bring up the fragment
        // whose tag sits at the same index.
        int[] items = {R.id.nav_myprofile, R.id.nav_yourjobs, R.id.nav_mywallet, R.id.nav_ongoingjob,
                R.id.nav_emergencycontact, R.id.nav_invitefriends, R.id.nav_support, R.id.nav_notification};
        String[] screens = {"SettingsFragment", "YourJobsFragment", "MyWalletFragment", "OnGoingJobsFragment",
                "EmergencyContactsFragment", "InviteFriendsFragment", "SupportFragment", "YourAnnocementsOffersFragment"};
        FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            AppHarness.settle(300);
            assertNotNull(screens[i], fragments.findFragmentByTag(screens[i]));
        }
        // Currency opens a dialog instead of a fragment, and its list holds three currencies.
        nav.getMenu().performIdentifierAction(R.id.nav_currency, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rcv_currency)).getAdapter().getItemCount());
    }

    // J6: a signed-in user whose Firebase record is gone is sent back to the welcome screen.
    @Test
    public void userWithoutFirebaseRecordIsSentHome() {
        Activity main = signedInAt(FORT);
        // Removes the Firebase user node for id 1, the signed-in customer's record.
        FirebaseDatabase.getInstance().getReference().child("users").child("1").removeValue();
        AppHarness.settle(100);

        NavigationView nav = main.findViewById(R.id.navigationview);
        nav.getHeaderView(0).findViewById(R.id.img_nav_setting).performClick();   // opens MainActivity anew
        // follow starts the new MainActivity, whose startup then finds no user record.
        Activity again = AppHarness.follow(main);
        AppHarness.settle(1000);

        // That main screen starts HomeActivity and finishes itself, and the saved user id is
        // cleared from the preferences.
        Activity home = AppHarness.follow(again);
        assertNotNull(home);
        assertTrue(home instanceof HomeActivity);
        assertTrue(again.isFinishing());
        assertNull(prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USERID, null));
    }

    // J6: a main screen that is destroyed leaves no wallet, accept-status or GPS listener behind.
    @Test
    public void destroyedMainScreenStopsListening() {
        Activity main = signedInAt(FORT);
        // finish, then pause, stop and destroy through Instrumentation, take the activity through
        // its full teardown.
        main.finish();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        system.callActivityOnDestroy(main);

        // A listener still registered would react to these writes: a new wallet value and an
        // accepted trip.
        FirebaseDatabase.getInstance().getReference().child("users/1/wallet").setValue(100);
        FirebaseDatabase.getInstance().getReference().child("users/1/trips/accept_status").setValue("yes");
        AppHarness.settle(300);
        View header = ((NavigationView) main.findViewById(R.id.navigationview)).getHeaderView(0);
        // The header keeps the old balance and the accept panel stays hidden, so both Firebase
        // listeners were removed.
        assertEquals("Wallet balance: Rs  7500.0", text(header, R.id.txt_nav_walletbalance));
        assertEquals(View.GONE, main.findViewById(R.id.lyt_dialog_acceptprovider).getVisibility());
        // Inner and anonymous classes of MainActivity have names that start with its class name,
        // so none of them may remain as a location listener.
        for (LocationListener listener : shadowOf(main.getSystemService(LocationManager.class)).getLocationUpdateListeners()) {
            assertFalse(listener.getClass().getName().startsWith(MainActivity.class.getName()));
        }
    }

    // J7: the device location centres the map and its address fills the pickup.
    @Test
    public void currentLocationCentresMapAndFillsPickup() {
        Activity main = signedInAt(GALLE_FACE);

        // The main map's camera sits exactly on the planted last-known location.
        GoogleMap map = mapOf(((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.map));
        assertEquals(GALLE_FACE, map.getCameraPosition().target);
        assertEquals("Galle Face Green, Colombo, Sri Lanka", text(main.getWindow().getDecorView(), R.id.txt_pickup_location));
    }

    // J7/J9: where no address is found, the pickup says so and neither a category nor Next is taken.
    @Test
    public void pickupWithoutAddressRefusesCategoryAndNext() {
        Activity main = signedInAt(new LatLng(7.2906, 80.6337));   // Kandy: no known place within 5 km
        assertEquals("No address found", text(main.getWindow().getDecorView(), R.id.txt_pickup_location));

        // Plumber is refused, so the drop card shown for the first category stays visible.
        tapRow(main.findViewById(R.id.rv_main_category), 1);   // Plumber
        AppHarness.settle(300);
        assertEquals("Please check your location", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cv_drop_layout).getVisibility());

        // Clearing the toasts makes sure the next check sees a new toast, not the earlier one.
        ShadowToast.reset();
        main.findViewById(R.id.btn_next).performClick();
        AppHarness.settle(300);
        assertEquals("Please check your location", ShadowToast.getTextOfLatestToast());
        // No route polyline was drawn on the main map.
        assertEquals(0, mapOf(((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.map)).getPolylines().size());
    }

    // J8: pickup by dragging the map and by search, handed back to MainActivity.
    @Test
    public void pickupAndDropBySearchAndDragComeBackToMainScreen() {
        Activity main = signedInAt(FORT);
        FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();

        main.findViewById(R.id.rl_pickup_layout).performClick();
        AppHarness.settle(300);
        Fragment select = fragments.findFragmentByTag("MapsSelectLocationFragment");
        GoogleMap selectMap = mapOf(select.getChildFragmentManager().findFragmentById(R.id.maps));
        // The selection map's camera is moved to Galle Face and given 800 ms for its address
        // lookup.
        selectMap.dragCameraTo(GALLE_FACE);
        AppHarness.settle(800);
        assertEquals("Galle Face Green, Colombo, Sri Lanka", text(select.getView(), R.id.txt_pickup_location));

        // The from card opens the place search on top of the selection screen.
        select.getView().findViewById(R.id.cv_location_from_lyt).performClick();
        AppHarness.settle(300);
        Fragment search = fragments.findFragmentByTag("PlacesAutoCompleteFragment");
        ((EditText) search.getView().findViewById(R.id.edt_places_search)).setText("Bamba");
        AppHarness.settle(800);
        ListView predictions = search.getView().findViewById(R.id.lv_places_predictions);
        assertEquals("Bambalapitiya, Colombo, Sri Lanka", predictions.getAdapter().getItem(0).toString());
        // Choosing the prediction closes the search and moves the selection map to that place.
        shadowOf(predictions).performItemClick(0);
        AppHarness.settle(1000);
        assertNull(fragments.findFragmentByTag("PlacesAutoCompleteFragment"));
        assertEquals(BAMBALAPITIYA, selectMap.getCameraPosition().target);

        // Confirm hands the place back, so the selection screen closes and the main screen's
        // pickup text and map follow it.
        select.getView().findViewById(R.id.btn_confirm).performClick();
        AppHarness.settle(500);
        assertNull(fragments.findFragmentByTag("MapsSelectLocationFragment"));
        assertEquals("Bambalapitiya, Colombo, Sri Lanka", text(main.getWindow().getDecorView(), R.id.txt_pickup_location));
        GoogleMap map = mapOf(fragments.findFragmentById(R.id.map));
        assertEquals(BAMBALAPITIYA, map.getCameraPosition().target);

        // The drop is chosen through the same selection screen as the pickup.
        chooseDrop(main, GALLE_FACE);
        assertEquals("Galle Face Green, Colombo, Sri Lanka", text(main.getWindow().getDecorView(), R.id.txt_drop_location));
    }

    // J9 (category type "1"): Next draws markers and route; Done lists the services with the banner; a service
    // shows base fare + route distance x price per km + visit fare, in the customer's currency.
    @Test
    public void taxiRouteAndFareEstimateUseTheRouteDistance() {
        Activity main = signedInAt(FORT);
        chooseDrop(main, BAMBALAPITIYA);
        FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
        GoogleMap map = mapOf(fragments.findFragmentById(R.id.map));

        // Next draws markers in pickup-then-drop order and a single route polyline.
        main.findViewById(R.id.btn_next).performClick();
        AppHarness.settle(500);
        assertEquals(2, map.getMarkers().size());
        assertEquals(FORT, map.getMarkers().get(0).getPosition());
        assertEquals(BAMBALAPITIYA, map.getMarkers().get(1).getPosition());
        assertEquals(1, map.getPolylines().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_done).getVisibility());

        main.findViewById(R.id.btn_done).performClick();
        AppHarness.settle(1500);
        Fragment services = fragments.findFragmentByTag("SubCategoryFragment");
        View screen = services.getView();
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.rcv_sub_category)).getAdapter().getItemCount());
        assertEquals(Arrays.asList("Tuk Tuk", "Car"), names(screen));   // the first row of the grid
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_image_slider).getVisibility());

        tapRow(screen.findViewById(R.id.rcv_sub_category), 0);   // Tuk Tuk: base 1.0, 0.5 per km, visit fare 0.0
        AppHarness.settle(300);
        SharedPreferences request = prefs(Utils.MY_PREFS_REQUEST_STATE);
        // The route distance, stored as a string in km in the request-state preferences.
        double km = Double.parseDouble(request.getString(Utils.B_DISTANCE, null));
        double straightKm = 5.29;   // Fort to Bambalapitiya as the crow flies
        // A road route is longer than the straight line but, for this trip, shorter than twice it.
        // A straight-line distance would fail the lower bound.
        assertTrue("route distance in km: " + km, km > straightKm && km < 2 * straightKm);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tr_est_distance).getVisibility());
        assertEquals(request.getString(Utils.B_DISTANCE_LABEL, null), text(screen, R.id.tv_est_fare_distance_label));
        assertTrue(text(screen, R.id.tv_est_fare_duration_label).endsWith("mins"));
        // The expected fare is (base 1.0 + km × 0.5 + visit 0) × 300 for the currency, rounded to
        // two places; the 0.5 per km shows as Rs 150.0 below. For example, 6.0 km gives (1 + 3) ×
        // 300 = Rs 1200.0.
        double fare = Math.round((1.0 + km * 0.5 + 0) * 300 * 100) / 100.0;
        assertEquals("BF + EDC = Rs " + fare, text(screen, R.id.tv_fare_amount));
        assertEquals("Rs 150.0", text(screen, R.id.tv_est_fare_price_per_km_label));
    }

    // J9 (another category type): no drop, and the estimate is base fare + visit fare only.
    @Test
    public void homeServiceEstimateHasNoDistancePart() {
        Activity main = signedInAt(FORT);
        tapRow(main.findViewById(R.id.rv_main_category), 1);   // Plumber
        AppHarness.settle(500);
        // A category other than the first hides the drop card.
        assertEquals(View.GONE, main.findViewById(R.id.cv_drop_layout).getVisibility());

        main.findViewById(R.id.btn_done).performClick();
        AppHarness.settle(1500);
        View screen = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("SubCategoryFragment").getView();
        assertEquals(Arrays.asList("Pipe Repair", "Drain Cleaning"), names(screen));

        tapRow(screen.findViewById(R.id.rcv_sub_category), 0);   // Pipe Repair: base 8.0, visit fare 3.0
        AppHarness.settle(300);
        // The estimate is (8.0 base + 3.0 visit) × 300 = 3300.0, with no distance term.
        assertEquals("BF + VF = Rs 3300.0", text(screen, R.id.tv_fare_amount));
        assertEquals(View.GONE, screen.findViewById(R.id.tr_est_distance).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tr_est_distance_calc).getVisibility());
        // The drop saved for the request is the NoDrop value, since no drop was chosen.
        assertEquals("NoDrop", prefs(Utils.MY_PREFS_REQUEST_STATE).getString(Utils.B_DROP, null));
    }

    // J8: a new selection confirmed before it has any location sends nothing, not the previous selection's place.
    @Test
    public void newSelectionWithoutALocationDoesNotSendThePreviousOne() {
        Activity main = signedInAt(FORT);
        chooseDrop(main, GALLE_FACE);
        // With location permission denied, the new selection screen gets no place of its own,
        // while the earlier drop is still Galle Face.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        main.findViewById(R.id.rl_pickup_layout).performClick();
        AppHarness.settle(300);
        FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
        // Confirm must be refused, so the selection screen stays instead of sending Galle Face.
        fragments.findFragmentByTag("MapsSelectLocationFragment").getView().findViewById(R.id.btn_confirm).performClick();
        AppHarness.settle(300);
        assertNotNull(fragments.findFragmentByTag("MapsSelectLocationFragment"));
    }

    // J9: an unexpected answer for the services is shown (no token refresh); a network failure leaves no progress dialog.
    @Test
    public void servicesUnexpectedAnswerIsShownAndAFailureLeavesNoProgress() {
        // The answer is injected before the screen asks for its services, so the first request
        // already gets plain text instead of data.
        server.answer("doGetVehicleSubcategoryDetails", 200, "Category is inactive.");
        Activity main = signedInAt(FORT);
        tapRow(main.findViewById(R.id.rv_main_category), 1);   // Plumber
        AppHarness.settle(500);
        main.findViewById(R.id.btn_done).performClick();
        AppHarness.settle(1500);
        assertEquals("Category is inactive.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.calls("doGetRefreshToken"));

        AppHarness.advance(700);   // the progress dialog's delayed hide
        // With the server stopped, the refresh fails at the network level, and the dialog must be
        // hidden once its delay has run.
        server.stop();
        View screen = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("SubCategoryFragment").getView();
        screen.findViewById(R.id.iv_menu_refresh).performClick();
        AppHarness.settle(500);
        AppHarness.advance(700);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mainScreenShowsAnUnexpectedAnswerWithoutRenewingTheSession() {
        // The answer is injected before sign-in because the main screen asks for ongoing jobs as
        // it starts.
        server.answer("doCustomerOnGoingJobs", 200, "Ongoing jobs are not available.");
        AppHarness.signInAsCustomer();
        assertEquals("Ongoing jobs are not available.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.calls("doGetRefreshToken"));
    }

    /** Puts the device at the given place, signs in, and lets the map's first address lookup run. */
    private static Activity signedInAt(LatLng place) {
        // A GPS fix stamped with the current time is set as the last known location, so the app
        // finds it without waiting for updates.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(place.latitude);
        location.setLongitude(place.longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Activity main = AppHarness.signInAsCustomer();
        // Gives the map's first address lookup time to fill in the pickup.
        AppHarness.settle(300);
        return main;
    }

    /** The drop card, a drag of the selection map to the place, Confirm. */
    private static void chooseDrop(Activity main, LatLng place) {
        main.findViewById(R.id.rl_drop_layout).performClick();
        AppHarness.settle(300);
        Fragment select = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("MapsSelectLocationFragment");
        mapOf(select.getChildFragmentManager().findFragmentById(R.id.maps)).dragCameraTo(place);
        AppHarness.settle(800);
        select.getView().findViewById(R.id.btn_confirm).performClick();
        AppHarness.settle(300);
        AppHarness.settle(300);
    }

    private static GoogleMap mapOf(Fragment mapFragment) {
        // A one-slot array lets the callback hand the map out. The settle gives it time to arrive,
        // and null is returned if it has not.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapFragment).getMapAsync(googleMap -> map[0] = googleMap);
        AppHarness.settle(50);
        return map[0];
    }

    /** A finger tap on the row at the given position. */
    private static void tapRow(RecyclerView list, int position) {
        // Leaves settling to the caller, so each test chooses how long to wait after the tap.
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static List<String> names(View servicesScreen) {
        RecyclerView list = servicesScreen.findViewById(R.id.rcv_sub_category);
        List<String> names = new ArrayList<>();
        // Only children that are laid out are read, so the result is the rows on screen, for
        // example the first grid row of two.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.txt_category_name));
        }
        return names;
    }

    private static String text(View root, int id) {
        // The view must exist and be a TextView, or the cast or call fails the test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs(String name) {
        // Opens the named preferences file, so the test reads the same values the app wrote under
        // that name.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
