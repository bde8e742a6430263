/*
 * Drives the customer app's booking screens under Robolectric against a backend started for each
 * test: book now, filtering of providers by distance and state, decline and timeout, promo codes,
 * the wallet minimum, map markers, book later and offline failures. Helpers walk the UI (services,
 * then bookNow, then tapProvider, continue and payBy). provider() changes a provider's state by
 * writing into the Firebase database, and value() reads results back. Every UI step is followed by
 * AppHarness.settle or advance for a number of milliseconds before anything is checked. The accept
 * dialog and its cancel view are read through static fields of MainActivity.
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
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tordaLix.user.Activities.MainActivity;
import com.tordaLix.user.AppHarness;
import com.tordaLix.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
    /**
     * The pickup address chosen by services(). It is checked on the main screen and again in the
     * booking summary.
     */
    private static final String GALLE_FACE = "Galle Face Green, Colombo, Sri Lanka";

    private BackendServer server;

    @Before
    public void setUp() {
        // Each test gets a backend started here and stopped in tearDown, so tests that stop it
        // early still run against their own server.
        server = AppHarness.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void j10_bookNowByCashIsRequestedAndAcceptedThenOngoingJobsOpen() {
        Activity main = AppHarness.signInAsCustomer();
        View list = bookNow(main);
        tapProvider(list, 0);   // Kasun Silva, nearest
        list.findViewById(R.id.btn_booking_details_continue).performClick();
        payBy(list, 2);   // cash

        // Cash sends the request at once: the requesting view shows, and provider 101's trip node
        // gets status "1", customer "1" and pay mode "cash". The backend also stores a
        // notification for driver 101.
        assertEquals(View.VISIBLE, list.findViewById(R.id.lyt_dialog_requesting).getVisibility());
        assertEquals("1", value("providers/101/trips/service_status"));
        assertEquals("1", value("providers/101/trips/customer_id"));
        assertEquals("cash", value("providers/101/trips/paymode"));
        assertEquals("101", server.stored("notifications").get(0).getAsJsonObject().get("driver_id").getAsString());

        // An accept_status of "yes" shows the accept dialog and hides the requesting view. Opening
        // ongoing jobs then hides the dialog and opens OnGoingJobsFragment.
        provider("users/1/trips/accept_status", "yes");
        AppHarness.advance(400);
        assertEquals(View.VISIBLE, MainActivity.dailogAcceptDriver.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.lyt_dialog_requesting).getVisibility());
        MainActivity.txtViewOnGoingJobs.performClick();
        AppHarness.settle(1500);
        assertEquals(View.GONE, MainActivity.dailogAcceptDriver.getVisibility());
        assertNotNull(fragment(main, "OnGoingJobsFragment"));
    }

    @Test
    public void j10_providersAreFilteredAndSortedByTheirDistance() {
        Activity main = AppHarness.signInAsCustomer();
        View list = bookNow(main);
        // 102 and 103 lack the service, 104 is offline, 106 is 40 km away.
        assertEquals(Arrays.asList("Kasun Silva 1 KM", "Tharindu Gunawardena 3 KM"), rows(list));

        provider("drivers_location/106/l", Arrays.asList(6.8400, 79.8450));   // 9.7 km: inside the limit of 10
        assertEquals(Arrays.asList("Kasun Silva 1 KM", "Tharindu Gunawardena 3 KM", "Nuwan Rajapaksha 10 KM"), rows(list));

        provider("providers/105/trips/service_status", "1");                  // busy
        provider("drivers_location/101/l", Arrays.asList(6.5860, 79.9600));   // away to Kalutara
        // With 105 busy and 101 moved out of range, only Nuwan Rajapaksha is left, so Tharindu
        // Gunawardena is provider 105 and Kasun Silva is 101.
        assertEquals(Arrays.asList("Nuwan Rajapaksha 10 KM"), rows(list));
    }

    @Test
    public void j10_declinedRequestShowsTheDeclinePopup() {
        Activity main = AppHarness.signInAsCustomer();
        View list = bookNow(main);
        tapProvider(list, 0);
        list.findViewById(R.id.btn_booking_details_continue).performClick();
        payBy(list, 2);

        // Unlike "yes" in the accepted case, an accept_status of "1" brings up the decline toast
        // with the dialog and its cancel view. Tapping cancel closes the dialog and writes "0"
        // back to the same node.
        provider("users/1/trips/accept_status", "1");
        assertEquals(View.VISIBLE, MainActivity.dailogAcceptDriver.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.txtCancel1.getVisibility());
        assertEquals(main.getString(R.string.provider_decline), ShadowToast.getTextOfLatestToast());
        MainActivity.txtCancel1.performClick();
        AppHarness.settle(300);
        assertEquals(View.GONE, MainActivity.dailogAcceptDriver.getVisibility());
        assertEquals("0", value("users/1/trips/accept_status"));
    }

    @Test
    public void j10_unansweredRequestTimesOutAndIsRemoved() {
        Activity main = AppHarness.signInAsCustomer();
        View list = bookNow(main);
        tapProvider(list, 0);
        list.findViewById(R.id.btn_booking_details_continue).performClick();
        payBy(list, 2);
        assertEquals("1", value("providers/101/trips/customer_id"));

        AppHarness.advance(30_000 + 1_000);   // the accept delay of the settings, then the 300 ms grace
        AppHarness.settle(300);
        assertEquals(main.getString(R.string.request_time_out), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.findViewById(R.id.lyt_dialog_requesting).getVisibility());
        // On timeout the provider is freed: its status returns to "0" and customer_id is removed
        // from its trip node.
        assertEquals("0", value("providers/101/trips/service_status"));
        assertNull(value("providers/101/trips/customer_id"));
    }

    @Test
    public void j10_detailsSummaryPriceAndPromoCodeAnswers() {
        Activity main = AppHarness.signInAsCustomer();
        View list = bookNow(main);
        RecyclerView rows = list.findViewById(R.id.rv_providerlist);
        // "More info" on row 1 opens the details of Tharindu Gunawardena; next then leads to the
        // booking summary for that provider.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_provider_more_info).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.lyt_dialog_driver_view_details).getVisibility());
        View details = list.findViewById(R.id.lyt_dialog_driver_view_details);
        assertEquals("Tharindu Gunawardena", text(details, R.id.txt_provider_name));
        assertEquals("3 KM", text(details, R.id.txt_miles));

        list.findViewById(R.id.btn_next_driverview).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.lyt_dialog_booking_details).getVisibility());
        assertEquals("Pipe Repair", text(list, R.id.txt_serviceitem_label));
        assertEquals("Rs  2400.0", text(list, R.id.txt_serviceitem));   // 8 USD x 300
        assertEquals(GALLE_FACE, text(list, R.id.txt_bookinglocation));

        // Each backend promo message is shown as its own string resource. Only the accepted code
        // shows the discount panel, here 10 %, and it disables the promo field so no second code
        // can be applied.
        assertEquals(main.getString(R.string.promocode_your_promo_invalid_try_again), promo(list, "NOPE"));
        assertEquals(main.getString(R.string.promocode_your_promo_expired), promo(list, "NEWYEAR20"));
        assertEquals(main.getString(R.string.promocode_your_promo_usage_limit_exceed), promo(list, "FIRST50"));
        assertEquals(main.getString(R.string.promocode_your_promo_accepted), promo(list, "save10"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_view_promocode_details).getVisibility());
        assertEquals("10 %", text(list, R.id.txt_promo_code_discount_offer));
        assertFalse(list.findViewById(R.id.ed_promo).isEnabled());
    }

    @Test
    public void j10_walletUnderTheMinimumOpensTheRechargeThenMyWallet() {
        Activity main = AppHarness.signInAsCustomer();
        provider("users/1/wallet", "0.5");   // the balance the backend keeps in Firebase
        View list = bookNow(main);
        tapProvider(list, 0);
        list.findViewById(R.id.btn_booking_details_continue).performClick();
        // Wallet is radio index 0. With the balance under the minimum, a recharge dialog appears
        // instead of a request: its positive button opens MyWalletFragment, and provider 101 never
        // gets a customer.
        payBy(list, 0);   // wallet

        AlertDialog recharge = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(recharge);
        recharge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(1500);
        assertNotNull(fragment(main, "MyWalletFragment"));
        assertNull(value("providers/101/trips/customer_id"));
    }

    @Test
    public void j11_mapShowsAMarkerPerProviderItsInfoWindowAndTheSameLocationDialog() {
        Activity main = AppHarness.signInAsCustomer();
        provider("drivers_location/105/l", Arrays.asList(6.9301, 79.8502));   // at Kasun Silva's spot
        provider("drivers_location/106/l", Arrays.asList(6.9102, 79.8652));   // elsewhere, in range
        View list = bookNow(main);
        list.findViewById(R.id.imgbtn_refresh_map).performClick();
        AppHarness.settle(800);
        GoogleMap map = map(main);
        assertEquals(3, map.getMarkers().size());
        Marker kasun = map.getMarkers().get(0);
        assertEquals(new LatLng(6.9301, 79.8502), kasun.getPosition());

        map.clickMarker(kasun);
        AppHarness.settle(300);
        List<String> window = AppHarness.visibleTexts(map.getInfoWindowView());
        assertTrue(window.toString(), window.contains(main.getString(R.string.driver_name) + ":- Kasun Silva"));
        map.clickInfoWindow(kasun);
        AppHarness.settle(300);
        Dialog same = ShadowDialog.getLatestDialog();
        assertTrue(same.isShowing());
        RecyclerView rows = same.findViewById(R.id.rcv_same_location);
        List<String> listed = new ArrayList<>();
        // Reads every row's booking-id text. This relies on each row being laid out inside the
        // dialog, since findViewHolderForAdapterPosition returns null for a row that is not.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            listed.add(text(rows.findViewHolderForAdapterPosition(i).itemView, R.id.txt_booking_id));
        }
        String info = main.getString(R.string.driver_information) + ":- ";
        assertEquals(Arrays.asList(info + "101", info + "105"), listed);   // not 106
    }

    @Test
    public void j12_bookLaterSavesTheRequestAndItIsListedUnderUpcoming() {
        Activity main = AppHarness.signInAsCustomer();
        View services = services(main);
        services.findViewById(R.id.btn_booklater).performClick();
        AppHarness.settle(800);
        View schedule = fragment(main, "ScheduleTripFragment").getView();
        ((Spinner) schedule.findViewById(R.id.sp_scheduletrip_day)).setSelection(1);   // tomorrow
        AppHarness.settle(300);
        ((Spinner) schedule.findViewById(R.id.sp_scheduletrip_time)).setSelection(10);   // 10:00
        schedule.findViewById(R.id.btn_scheduletrip_continue).performClick();
        AppHarness.settle(1500);

        View list = fragment(main, "ProviderListFragment").getView();
        assertEquals(Arrays.asList("Kasun Silva 1 KM", "Tharindu Gunawardena 3 KM", "Nuwan Rajapaksha 40 KM"), rows(list));
        tapProvider(list, 0);
        list.findViewById(R.id.btn_booking_details_continue).performClick();
        payBy(list, 2);
        AppHarness.settle(1500);
        assertEquals(View.VISIBLE, list.findViewById(R.id.lyt_dialog_acceptschedule).getVisibility());

        list.findViewById(R.id.txt_viewbooking).performClick();
        AppHarness.settle(2500);
        View jobs = fragment(main, "YourJobsFragment").getView();
        List<String> texts = AppHarness.visibleTexts(jobs);
        // The booking id is the one the backend gives this request, found among the visible texts
        // of YourJobsFragment.
        assertTrue(texts.toString(), texts.contains("Booking ID: 1010"));
        Calendar day = Calendar.getInstance();
        // The expected date is one day ahead, or two days ahead once the hour is 23 or later. For
        // example, a run at 14:00 expects tomorrow, and a run at 23:10 expects the day after
        // tomorrow. It is printed as yyyy-MM-dd, two spaces, then 10:00.
        day.add(Calendar.DAY_OF_MONTH, day.get(Calendar.HOUR_OF_DAY) >= 23 ? 2 : 1);
        String when = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()) + "  10:00";
        assertTrue(texts.toString(), texts.contains(when));
    }

    @Test
    public void j11_scheduledProvidersStandOnTheMapWhereTheyAre() {
        Activity main = AppHarness.signInAsCustomer();
        View services = services(main);
        services.findViewById(R.id.btn_booklater).performClick();
        AppHarness.settle(800);
        // Continues with the spinners' default day and time.
        fragment(main, "ScheduleTripFragment").getView().findViewById(R.id.btn_scheduletrip_continue).performClick();
        AppHarness.settle(1500);
        View list = fragment(main, "ProviderListFragment").getView();
        list.findViewById(R.id.imgbtn_refresh_map).performClick();
        AppHarness.settle(800);
        List<LatLng> spots = new ArrayList<>();
        for (Marker marker : map(main).getMarkers()) {
            spots.add(marker.getPosition());
        }
        // Markers come in this order at the providers' stored coordinates, with no distance filter
        // applied to the scheduled map.
        assertEquals(Arrays.asList(new LatLng(6.9301, 79.8502), new LatLng(6.9102, 79.8652), new LatLng(6.5860, 79.9600)), spots);
    }

    @Test
    public void j10_bannerWithoutListProviderWithoutTripStateCardWithoutTokenAndPromoOffline() {
        // The banner call answers 200 with a body that has no banner list, and the empty
        // announcement view shows instead.
        server.answer("doSlideBannerImages", 200, "Success");   // a reply without its banner list
        Activity main = AppHarness.signInAsCustomer();
        View list = bookNow(main);
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_emptyview_announcement).getVisibility());

        // Deleting provider 101's trips node drops Kasun Silva from the list even though he is
        // active and in range. Row 0 is then Tharindu Gunawardena, provider 105.
        provider("providers/101/trips", null);   // active and in range, but no trip state
        assertEquals(Arrays.asList("Tharindu Gunawardena 3 KM"), rows(list));

        tapProvider(list, 0);
        list.findViewById(R.id.btn_booking_details_continue).performClick();
        payBy(list, 1);   // card, but no card token was made
        assertEquals("Please add valid card details or select mywallet option", ShadowToast.getTextOfLatestToast());
        // The card refusal happens before any request, so 105's trip node gets no customer.
        assertNull(value("providers/105/trips/customer_id"));

        list.findViewById(R.id.imgbtn_back_selectpayment).performClick();
        // With the backend down, applying a promo fails. After 700 ms the app shows the try_again
        // toast and the progress dialog is no longer showing.
        server.stop();
        promo(list, "SAVE10");
        AppHarness.advance(700);
        assertEquals(main.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j12_scheduledRowsStayOneEachTheMapNeedsNoPermissionAndOfflineBookingSaysSo() {
        Activity main = AppHarness.signInAsCustomer();
        services(main).findViewById(R.id.btn_booklater).performClick();
        AppHarness.settle(800);
        fragment(main, "ScheduleTripFragment").getView().findViewById(R.id.btn_scheduletrip_continue).performClick();
        AppHarness.settle(1500);
        View list = fragment(main, "ProviderListFragment").getView();
        provider("drivers_location/101/l", Arrays.asList(6.9310, 79.8510));   // Kasun Silva moves a little
        // A small move by 101 updates its row in place, so the list still has three rows rather
        // than gaining one.
        assertEquals(3, rows(list).size());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        list.findViewById(R.id.imgbtn_refresh_map).performClick();
        AppHarness.settle(800);
        // With location permissions denied, the refresh still draws all three provider markers.
        assertEquals(3, map(main).getMarkers().size());

        server.stop();
        tapProvider(list, 0);
        list.findViewById(R.id.btn_booking_details_continue).performClick();
        // With the backend stopped, booking by cash fails in the same way as the offline promo: a
        // try_again toast and no dialog left showing.
        payBy(list, 2);
        AppHarness.advance(700);
        assertEquals(main.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- helpers ----

    /** Pickup Galle Face Green by search, category Plumber, Done, service Pipe Repair: the services screen. */
    private static View services(Activity main) {
        // Each tap is followed by a settle so that the next fragment is found by its tag;
        // fragment() fails the test if it has not opened.
        main.findViewById(R.id.rl_pickup_layout).performClick();
        AppHarness.settle(800);
        View select = fragment(main, "MapsSelectLocationFragment").getView();
        select.findViewById(R.id.cv_location_from_lyt).performClick();
        AppHarness.settle(800);
        View places = fragment(main, "PlacesAutoCompleteFragment").getView();
        ((EditText) places.findViewById(R.id.edt_places_search)).setText("Galle Face");
        AppHarness.settle(1500);
        ListView predictions = places.findViewById(R.id.lv_places_predictions);
        // Builds the adapter's view for position 0 and passes it to performItemClick, which
        // selects the first prediction for the typed text.
        predictions.performItemClick(predictions.getAdapter().getView(0, null, predictions), 0, 0);
        AppHarness.settle(1500);
        select.findViewById(R.id.btn_confirm).performClick();
        AppHarness.settle(800);
        // Checks the pickup is set before any category is chosen, so later failures are not traced
        // back to the location step.
        assertEquals(GALLE_FACE, text(main.getWindow().getDecorView(), R.id.txt_pickup_location));

        // Category and service rows are tapped through real touch events, not performClick.
        tapRow(main.findViewById(R.id.rv_main_category), 1);   // Plumber
        AppHarness.settle(800);
        main.findViewById(R.id.btn_done).performClick();
        AppHarness.settle(1500);
        View services = fragment(main, "SubCategoryFragment").getView();
        tapRow(services.findViewById(R.id.rcv_sub_category), 0);   // Pipe Repair
        AppHarness.settle(500);
        return services;
    }

    /** Book now on Pipe Repair near Galle Face Green: the provider list. */
    private static View bookNow(Activity main) {
        // The services screen is built again on each call, so every test walks the whole flow from
        // the pickup.
        services(main).findViewById(R.id.btn_booknow).performClick();
        AppHarness.settle(1500);
        return fragment(main, "ProviderListFragment").getView();
    }

    /**
     * option is the child index in the payment radio group: 0 wallet, 1 card, 2 cash in these
     * tests. An index past the last child gives null from getChildAt and throws
     * NullPointerException.
     */
    private static void payBy(View list, int option) {
        RadioGroup payment = list.findViewById(R.id.rg_selectpayment);
        payment.check(payment.getChildAt(option).getId());
        list.findViewById(R.id.btn_booknow).performClick();
        AppHarness.settle(1000);
    }

    /**
     * Returns the status text shown after applying, which the callers compare with string
     * resources.
     */
    private static String promo(View list, String code) {
        ((EditText) list.findViewById(R.id.ed_promo)).setText(code);
        list.findViewById(R.id.txt_apply_promo).performClick();
        AppHarness.settle(1000);
        return text(list, R.id.txt_promo_status);
    }

    /** Name and distance of each listed provider, in list order. */
    private static List<String> rows(View list) {
        // Measures and lays out the RecyclerView first, because findViewHolderForAdapterPosition
        // returns null for rows that have not been laid out. At 1080 wide and up to 4000 high
        // there is room for every row in these tests. Each entry reads like "Kasun Silva 1 KM".
        RecyclerView rv = list.findViewById(R.id.rv_providerlist);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, rv.getMeasuredWidth(), rv.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            out.add(text(row, R.id.txt_provider_name) + " " + text(row, R.id.txt_provider_miles));
        }
        return out;
    }

    private static GoogleMap map(Activity main) {
        // getMapAsync hands the map to a callback. The one-slot array lets the lambda store it,
        // and the settle gives the callback time to run. The result is null if the callback has
        // not run.
        MapView mapView = fragment(main, "MapsFragment").getView().findViewById(R.id.mapview);
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(m -> map[0] = m);
        AppHarness.settle(100);
        return map[0];
    }

    /** A write the providers' side (or the admin) makes into the Firebase stand-in, then the app hears it. */
    private static void provider(String path, Object value) {
        // The settle lets the app's database listeners react before the test asserts. A null value
        // deletes the node at that path.
        ref(path).setValue(value);
        AppHarness.settle(500);
    }

    /**
     * A single-value listener fills out[0] within a 50 ms settle. A missing node, a cancelled read
     * and a callback that has not yet run all return null, so assertNull cannot tell them apart.
     */
    private static Object value(String path) {
        Object[] out = new Object[1];
        ref(path).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        AppHarness.settle(50);
        return out[0];
    }

    /**
     * Splits the path on "/" into nested children: "providers/101/trips" becomes
     * child("providers").child("101").child("trips").
     */
    private static DatabaseReference ref(String path) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        for (String part : path.split("/")) {
            ref = ref.child(part);
        }
        return ref;
    }

    /**
     * Fails the test with "<tag> is not open" when no fragment has that tag. The cast requires a
     * FragmentActivity.
     */
    private static Fragment fragment(Activity activity, String tag) {
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is not open", fragment);
        return fragment;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Uses performClick on the row view. This needs the row laid out; otherwise the view holder is
     * null.
     */
    private static void tapProvider(View list, int position) {
        ((RecyclerView) list.findViewById(R.id.rv_providerlist)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A finger's tap on a RecyclerView row, as the row's touch listener sees it. */
    private static void tapRow(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The centre of the row in the RecyclerView's coordinates. A down and an up at the same
        // point, 50 ms apart, reach the list as one tap.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
