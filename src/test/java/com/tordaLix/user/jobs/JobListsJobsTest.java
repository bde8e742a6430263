/*
 * Drives the signed-in customer's job screens under Robolectric against a backend started anew for
 * each test. The screens covered are the ongoing-jobs list with its timed-out dialog and slider,
 * the job-progress screen fed by Firebase trip and driver-location nodes, and the upcoming and
 * past tabs of Your jobs with cancelling. Each test signs in through AppHarness, reaches a screen
 * through the drawer helper and acts through touch, click or key events. It then checks both the
 * rows on screen and, through booking(), what the backend stored. post sends requests with the
 * app's saved token, as another device of the same user would, to make the list on screen stale.
 * server.answer injects unexpected answers and refused renewals, and the tests check they end
 * without a renewal call or a progress dialog left showing.
 */
package com.tordaLix.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordaLix.user.Activities.MainActivity;
import com.tordaLix.user.Activities.MainJobProgressActivity;
import com.tordaLix.user.AppHarness;
import com.tordaLix.user.Fragments.YourJobsFragment;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** J13 ongoing jobs, J14 job progress, J15 your jobs (upcoming and past), from the signed-in start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")   // a tall screen, so that every row of the seeded lists is laid out
public class JobListsJobsTest {
    /**
     * Started in setUp and stopped in tearDown for every test; booking() reads its stored tables
     * and the assertions read its call counts through server.calls.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHarness.startBackend();
        // A static field keeps its value across tests run in the same process, so it is reset to
        // the empty string before each one.
        YourJobsFragment.strfromJob = "";
    }

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed, so the server from setUp is shut down
        // every time.
        server.stop();
    }

    @Test
    public void ongoingJobsBannerListsTheJobsUnderTheSliderAndCancelsATimedOutOne() {
        Activity main = AppHarness.signInAsCustomer();
        // The banner label shows here because the seeded customer has ongoing jobs; the customer
        // without bookings sees it GONE in a later test.
        View label = main.findViewById(R.id.update_ongoing_setup);
        assertEquals(View.VISIBLE, label.getVisibility());
        label.performClick();
        AppHarness.settle(1500);

        RecyclerView jobs = main.findViewById(R.id.rv_ongoingjobs);
        // The ongoing rows run newest id first, read top to bottom through the booking-id text of
        // each row.
        assertEquals(Arrays.asList("1003", "1002", "1001"), bookingIds(jobs));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_image_slider).getVisibility());
        // The slider on the same screen holds three pages in its adapter.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());

        tapRow(jobs, 0);   // 1003, status 21
        // A tap on this row both raises a toast and opens a dialog, both titled Timed out.
        assertEquals("Timed out", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Timed out", shadowOf(dialog).getTitle().toString());
        // Here the negative button sends a cancel for the job to the backend, so the list reloads
        // without it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // "Cancel job"
        AppHarness.settle(1500);

        // The same RecyclerView instance is read again, so the list was refreshed in place,
        // without opening the screen anew.
        assertEquals(Arrays.asList("1002", "1001"), bookingIds(jobs));
        // The stored service_status of 1003 has changed to 9 as a result of the cancel.
        assertEquals("9", booking("1003").get("service_status").getAsString());
    }

    @Test
    public void timedOutDialogOkKeepsTheJobAStaleCancelAsksToTryAgainAndPullToRefreshReloads() throws Exception {
        Activity main = AppHarness.signInAsCustomer();
        // The screen is reached through the drawer item rather than the banner, and it shows the
        // same rv_ongoingjobs list.
        drawer(main, R.id.nav_ongoingjob);
        RecyclerView jobs = main.findViewById(R.id.rv_ongoingjobs);

        tapRow(jobs, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // OK only closes it
        AppHarness.settle(500);
        assertFalse(dialog.isShowing());
        // The stored state is still ongoing, which shows that OK sent no cancel request.
        assertEquals("ongoing", booking("1003").get("state").getAsString());

        // The job is cancelled elsewhere (another device) while this list still shows it.
        post("doCancelJobDetails", "{\"booking_id\":\"1003\",\"reason\":\"\",\"mode\":\"customer\"}");
        // The row for 1003 is still on screen although the backend has already cancelled it, so
        // this second cancel targets a booking that is no longer ongoing.
        tapRow(jobs, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.settle(1500);
        // The failed cancel ends in the try-again toast, and the rows are left as they were, with
        // 1003 still listed.
        assertEquals(main.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("1003", "1002", "1001"), bookingIds(jobs));

        // Only the explicit pull reloads from the backend, which now leaves 1003 out.
        pullToRefresh(main.findViewById(R.id.swipe_refresh_layout));
        assertEquals(Arrays.asList("1002", "1001"), bookingIds(jobs));
    }

    @Test
    public void aCustomerWithoutBookingsSeesTheEmptyViews() throws Exception {
        // A second customer, registered elsewhere: the backend account and its Firebase user node.
        String id = JsonParser.parseString(post("doGetRegisterDetails", "{\"first_name\":\"Sunil\",\"last_name\":\"Bandara\","
                + "\"email\":\"sunil@example.com\",\"country_code\":\"+94\",\"phone_number\":\"772345678\",\"password\":\"Passw0rd!\"}"))
                .getAsJsonObject().getAsJsonObject("register_data").get("id").getAsString();
        // The Firebase users node under the new id is written by hand. A signed-in user without
        // this record is sent back to the welcome screen, as MainScreenJobsTest shows. The wallet
        // is stored as a string.
        Map<String, Object> user = new HashMap<>();
        user.put("fname", "Sunil");
        user.put("lname", "Bandara");
        user.put("email", "sunil@example.com");
        user.put("wallet", "0");
        FirebaseDatabase.getInstance().getReference().child("users").child(id).setValue(user);
        // Signs in with the account just registered instead of the seeded customer, so every list
        // for this user is empty.
        Activity main = AppHarness.signIn("sunil@example.com", "Passw0rd!");
        // With no ongoing jobs the banner label is GONE on the main screen.
        assertEquals(View.GONE, main.findViewById(R.id.update_ongoing_setup).getVisibility());

        drawer(main, R.id.nav_ongoingjob);
        // The fragment is looked up by tag, so a null result later means the screen was removed.
        View ongoing = fragment(main, "OnGoingJobsFragment").getView();
        assertEquals(View.VISIBLE, ongoing.findViewById(R.id.rl_emptyview).getVisibility());
        assertEquals(View.GONE, ongoing.findViewById(R.id.rv_ongoingjobs).getVisibility());
        // The screen's own back button removes only this fragment, and the main activity keeps
        // running.
        ongoing.findViewById(R.id.imgbtn_back).performClick();
        AppHarness.settle(300);
        assertNull(fragment(main, "OnGoingJobsFragment"));
        assertFalse(main.isFinishing());

        drawer(main, R.id.nav_yourjobs);
        // The upcoming tab is page 0 and is shown first, so its empty view can be checked without
        // switching tabs.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_emptyview_upcoming).getVisibility());
        showTab(main, 1);
        // The id rl_emptyview also names the ongoing screen's empty view, so it is looked up under
        // YourJobsFragment's view.
        View past = fragment(main, "YourJobsFragment").getView().findViewById(R.id.rl_emptyview);
        assertEquals(View.VISIBLE, past.getVisibility());
    }

    @Test
    public void jobProgressFollowsTheProviderSideAndBackReturns() {
        Activity main = AppHarness.signInAsCustomer();
        drawer(main, R.id.nav_ongoingjob);
        // Row 1 is booking 1002, and tapping it starts MainJobProgressActivity instead of opening
        // a dialog.
        tapRow(main.findViewById(R.id.rv_ongoingjobs), 1);   // 1002
        // The peek leaves the intent on Robolectric's started-activity queue, unlike
        // getNextStartedActivity, which takes it off.
        Intent started = shadowOf(main).peekNextStartedActivity();
        assertEquals(MainJobProgressActivity.class.getName(), started.getComponent().getClassName());
        Activity progress = AppHarness.follow(main);
        AppHarness.settle(300);
        List<String> texts = AppHarness.visibleTexts(progress.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Booking ID: 1002"));
        assertTrue(texts.toString(), texts.contains("Bambalapitiya, Colombo, Sri Lanka"));

        // This writes the trip node that the provider side updates. The status value 3 sets the
        // status text, and driver 103 decides whose location is drawn on the map.
        Map<String, Object> trip = new HashMap<>();
        trip.put("service_status", "3");
        trip.put("driver_id", "103");
        FirebaseDatabase.getInstance().getReference().child("booking_trips").child("1002").setValue(trip);
        AppHarness.settle(300);
        TextView status = progress.findViewById(R.id.txt_jobprogress_status);
        assertEquals("The provider has arrived", status.getText().toString());
        GoogleMap map = map(progress);
        assertEquals(new LatLng(6.9402, 79.8603), onlyMarker(map).getPosition());   // seeded drivers_location/103

        // The new driver location is written as the l list, latitude first, and the status moves
        // to 4. Both changes are handled in the same settle.
        FirebaseDatabase.getInstance().getReference().child("drivers_location").child("103").child("l")
                .setValue(Arrays.asList(6.8890, 79.8565));
        FirebaseDatabase.getInstance().getReference().child("booking_trips").child("1002").child("service_status").setValue("4");
        AppHarness.settle(300);
        // The map still has exactly one marker, which has moved to the new location instead of a
        // second marker being added.
        assertEquals(new LatLng(6.8890, 79.8565), onlyMarker(map).getPosition());
        assertEquals("Job started", status.getText().toString());

        // Back finishes only the progress activity, and the main screen beneath it stays open.
        progress.onBackPressed();
        assertTrue(progress.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void upcomingJobCancelledWithATypedReasonLeavesTheList() {
        Activity main = AppHarness.signInAsCustomer();
        drawer(main, R.id.nav_yourjobs);
        // Your jobs opens on page 0, the upcoming tab.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView upcoming = main.findViewById(R.id.rv_upcomingjobs);
        // Upcoming rows run in ascending id order, unlike the ongoing and past lists, which run
        // newest first.
        assertEquals(Arrays.asList("1004", "1005", "1006"), bookingIds(upcoming));

        // The cancel action is a button inside the row, not a tap on the row itself. Child 0 is
        // booking 1004.
        upcoming.getChildAt(0).findViewById(R.id.btn_cancel_job).performClick();
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.upcomingjobs_cancel_jobs), shadowOf(reason).getTitle().toString());
        ((EditText) reason.findViewById(R.id.edt_comment)).setText("Plans changed");
        // The reason typed into edt_comment goes out with the cancel and is stored as
        // cancel_reason.
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(1500);

        // A second dialog confirms the cancel, and its OK is pressed before the rows are read
        // again.
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your booking is successfully cancelled", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(1500);
        assertEquals(Arrays.asList("1005", "1006"), bookingIds(upcoming));
        // The backend has moved 1004 from upcoming to past and kept the typed reason.
        assertEquals("past", booking("1004").get("state").getAsString());
        assertEquals("Plans changed", booking("1004").get("cancel_reason").getAsString());
    }

    @Test
    public void upcomingCancelDialogCancelSendsNothingAndAnExpiredSessionIsRenewedBeforeCancelling() {
        Activity main = AppHarness.signInAsCustomer();
        drawer(main, R.id.nav_yourjobs);
        RecyclerView upcoming = main.findViewById(R.id.rv_upcomingjobs);

        upcoming.getChildAt(0).findViewById(R.id.btn_cancel_job).performClick();
        // The negative button of the reason dialog only closes it, so 1004 stays upcoming on the
        // backend.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.settle(500);
        assertEquals("upcoming", booking("1004").get("state").getAsString());

        // From here on the backend refuses the saved token, so this cancel can succeed only after
        // the app renews its session.
        server.expireTokens();
        upcoming.getChildAt(0).findViewById(R.id.btn_cancel_job).performClick();
        // No reason is typed this time, and the positive button still sends the cancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The longer wait gives time for the renewal request and for the cancel that follows it.
        AppHarness.settle(2000);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your booking is successfully cancelled", shadowOf(done).getMessage().toString());
        assertEquals("past", booking("1004").get("state").getAsString());
    }

    @Test
    public void pastTabListsThePastJobsAndBackFromTheDrawerClosesTheScreen() {
        Activity main = AppHarness.signInAsCustomer();
        drawer(main, R.id.nav_yourjobs);
        showTab(main, 1);
        RecyclerView past = main.findViewById(R.id.rv_pastjobs);
        // Past rows run newest id first.
        assertEquals(Arrays.asList("1009", "1008", "1007"), bookingIds(past));
        // Each row's txt_job_status text is read in the same top-to-bottom order as the ids, so
        // the two lists line up row by row.
        assertEquals(Arrays.asList("Completed", "Cancelled", "Completed"), rowTexts(past, R.id.txt_job_status));

        // The device back key removes Your jobs opened from the drawer, while the main activity
        // stays alive.
        pressBack(main);
        assertNull(fragment(main, "YourJobsFragment"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void yourJobsOpenedAfterABookingGoBackToMainActivity() {
        Activity main = AppHarness.signInAsCustomer();
        // This makes a new scheduled booking, which the backend stores as 1010.
        View list = scheduleAPlumberAtGalleFace(main);
        list.findViewById(R.id.txt_viewbooking).performClick();   // "view booking"
        AppHarness.settle(2000);
        View jobs = fragment(main, "YourJobsFragment").getView();
        // The new booking 1010 comes first, ahead of the seeded upcoming rows in their usual
        // order.
        assertEquals(Arrays.asList("1010", "1004", "1005", "1006"), bookingIds(jobs.findViewById(R.id.rv_upcomingjobs)));

        pressBack(main);
        // When Your jobs was opened from the booking flow, back finishes this main activity
        // instead of only removing the fragment, and another MainActivity is started.
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        // Started intents without a component are skipped. The loop stops at the first explicit
        // intent or when the queue is empty.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void ongoingJobsUnexpectedAnswersAndARefusedRenewalEndWithoutALoopOrAStuckProgress() throws Exception {
        Activity main = AppHarness.signInAsCustomer();
        // This injects a 200 answer whose body is plain text instead of job data. The app must
        // show the text as a toast and must not treat it as an expired session.
        server.answer("doCustomerOnGoingJobs", 200, "No records Found.");
        drawer(main, R.id.nav_ongoingjob);
        assertEquals("No records Found.", ShadowToast.getTextOfLatestToast());
        // No renewal request was made, so the unexpected text did not start a refresh loop.
        assertEquals(0, server.calls("doGetRefreshToken"));

        // A 500 answer on refresh is checked only for the progress dialog being gone once its
        // delayed hide has run.
        server.answer("doCustomerOnGoingJobs", 500, "Server error.");
        pullToRefresh(main.findViewById(R.id.swipe_refresh_layout));
        assertFalse(progressShowing());

        // Both the list request and the renewal are refused with 401. With no way to renew, the
        // app must stop at the session time-out dialog instead of retrying.
        server.answer("doCustomerOnGoingJobs", 401, "Unauthenticated.");
        server.answer("doGetRefreshToken", 401, "Invalid token.");
        pullToRefresh(main.findViewById(R.id.swipe_refresh_layout));
        assertFalse(progressShowing());
        assertEquals(main.getString(R.string.your_session_time_out_content),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void yourJobsStaleCancelAndUnexpectedAnswersAreShownWithoutALoop() throws Exception {
        Activity main = AppHarness.signInAsCustomer();
        drawer(main, R.id.nav_yourjobs);
        // The backend cancels 1004 directly, while its row is still on screen.
        post("doCustomerUpcomingCancelJobs", "{\"booking_id\":\"1004\",\"reason\":\"\",\"mode\":\"customer\"}");   // on another device
        ((RecyclerView) main.findViewById(R.id.rv_upcomingjobs)).getChildAt(0).findViewById(R.id.btn_cancel_job).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(1500);
        // The backend's message for the missing booking reaches the user as a toast, and no
        // renewal is attempted.
        assertEquals("Booking not found.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.calls("doGetRefreshToken"));

        // Closing Your jobs makes the drawer entry build it anew, so its tabs request their lists
        // again and get the injected answers.
        pressBack(main);
        // Both tabs' list requests now get a 200 answer with plain text instead of data.
        server.answer("doCustomerUpcomingJobs", 200, "No records Found.");
        server.answer("doCustomerPastJobs", 200, "No records Found.");
        drawer(main, R.id.nav_yourjobs);
        assertEquals("No records Found.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.calls("doGetRefreshToken"));
        // Every tab held by the child fragment manager must have hidden its own progress bar after
        // the unexpected answer.
        for (Fragment tab : fragment(main, "YourJobsFragment").getChildFragmentManager().getFragments()) {
            assertEquals(View.GONE, tab.getView().findViewById(R.id.lyt_progressBar).getVisibility());
        }
    }

    @Test
    public void leavingTheJobScreensEarlyStopsTheSliderAndTheSessionRenewal() {
        Activity main = AppHarness.signInAsCustomer();
        drawer(main, R.id.nav_ongoingjob);
        // The slider's pager from the ongoing screen is kept so its page can still be checked
        // after the screen has gone.
        ViewPager pager = main.findViewById(R.id.pager);
        // With the tokens expired, any list answer handled from here would lead to a renewal. The
        // test checks that none is sent after the user leaves.
        server.expireTokens();
        // Your jobs replaces Ongoing jobs and its first frame creates both tabs, which ask for their lists; the user
        // leaves before any answer is handled.
        ((NavigationView) main.findViewById(R.id.navigationview)).getMenu().performIdentifierAction(R.id.nav_yourjobs, 0);
        // The replace is committed at once rather than through settle, so no list answer can be
        // handled before back is pressed.
        FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
        fragments.executePendingTransactions();
        // An exact 1000 by 1000 measure runs the pager's first layout pass without waiting for the
        // looper.
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        main.findViewById(R.id.viewpager).measure(size, size);
        // The screen's back button is pressed while both list requests are still unanswered.
        fragment(main, "YourJobsFragment").getView().findViewById(R.id.imgbtn_back).performClick();
        fragments.executePendingTransactions();
        AppHarness.settle(1500);
        assertNull(fragment(main, "YourJobsFragment"));
        // The past list was requested once and not retried, and no renewal followed, although the
        // token had expired.
        assertEquals(1, server.calls("doCustomerPastJobs"));
        assertEquals(0, server.calls("doGetRefreshToken"));
        // Five more seconds pass with the slider still on page 0, so its automatic paging has
        // stopped.
        AppHarness.advance(5000);
        assertEquals(0, pager.getCurrentItem());
    }

    // ---- helpers ----

    private static void drawer(Activity main, int item) {
        // Triggers the menu item as if it had been chosen in the drawer, without opening the
        // drawer. It then waits 1500 ms so the chosen screen's list answer is handled.
        NavigationView nav = main.findViewById(R.id.navigationview);
        nav.getMenu().performIdentifierAction(item, 0);
        AppHarness.settle(1500);
    }

    /** Pickup Galle Face Green by search, Plumber, Pipe Repair, book later tomorrow 10:00 with the nearest provider, cash. */
    private static View scheduleAPlumberAtGalleFace(Activity main) {
        main.findViewById(R.id.rl_pickup_layout).performClick();
        AppHarness.settle(800);
        View select = fragment(main, "MapsSelectLocationFragment").getView();
        select.findViewById(R.id.cv_location_from_lyt).performClick();
        AppHarness.settle(800);
        View places = fragment(main, "PlacesAutoCompleteFragment").getView();
        ((EditText) places.findViewById(R.id.edt_places_search)).setText("Galle Face");
        AppHarness.settle(1500);
        ListView predictions = places.findViewById(R.id.lv_places_predictions);
        // performItemClick needs a row view, so getView builds one for the first prediction,
        // position 0.
        predictions.performItemClick(predictions.getAdapter().getView(0, null, predictions), 0, 0);
        AppHarness.settle(1500);
        select.findViewById(R.id.btn_confirm).performClick();
        AppHarness.settle(800);
        tapRow(main.findViewById(R.id.rv_main_category), 1);   // Plumber
        main.findViewById(R.id.btn_done).performClick();
        AppHarness.settle(1500);
        View services = fragment(main, "SubCategoryFragment").getView();
        tapRow(services.findViewById(R.id.rcv_sub_category), 0);   // Pipe Repair
        services.findViewById(R.id.btn_booklater).performClick();
        AppHarness.settle(800);
        View schedule = fragment(main, "ScheduleTripFragment").getView();
        ((Spinner) schedule.findViewById(R.id.sp_scheduletrip_day)).setSelection(1);
        // The day choice is allowed to take effect before the time spinner is set to index 10.
        AppHarness.settle(300);
        ((Spinner) schedule.findViewById(R.id.sp_scheduletrip_time)).setSelection(10);
        schedule.findViewById(R.id.btn_scheduletrip_continue).performClick();
        AppHarness.settle(1500);
        View list = fragment(main, "ProviderListFragment").getView();
        ((RecyclerView) list.findViewById(R.id.rv_providerlist)).findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewById(R.id.btn_booking_details_continue).performClick();
        RadioGroup payment = list.findViewById(R.id.rg_selectpayment);
        payment.check(payment.getChildAt(2).getId());   // cash
        list.findViewById(R.id.btn_booknow).performClick();
        AppHarness.settle(2500);
        // The accept-schedule panel confirms the booking, and the caller then taps view booking on
        // it.
        assertEquals(View.VISIBLE, list.findViewById(R.id.lyt_dialog_acceptschedule).getVisibility());
        return list;
    }

    /** Whether the shared progress dialog still shows once its delayed hiding had time to run. */
    private static boolean progressShowing() {
        // Advancing 700 ms first lets a hide that was posted with a delay run before the dialogs
        // are checked.
        AppHarness.advance(700);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // An exact class match, not instanceof, counts only plain Dialog objects, so
            // AlertDialogs and other subclasses shown earlier are ignored.
            if (dialog.getClass() == Dialog.class && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The device's back key. */
    private static void pressBack(Activity activity) {
        // Both down and up are sent because Android handles back on the key-up that follows a
        // tracked key-down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHarness.settle(300);
    }

    private static Fragment fragment(Activity activity, String tag) {
        // Returns null when no fragment with that tag is attached, which the tests use to check
        // that a screen was removed.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void showTab(Activity main, int index) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        // After selecting the tab, the helper waits 800 ms so the page's list can load.
        tabs.getTabAt(index).select();
        AppHarness.settle(800);
    }

    /** A finger tap in the middle of the row at the given adapter position. */
    private static void tapRow(RecyclerView list, int position) {
        // findViewByPosition finds only rows that are laid out. The tall screen from @Config keeps
        // every seeded row laid out.
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // Down and up share one down time and are 50 ms apart, well under the long-press timeout,
        // so they count as a tap.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHarness.settle(300);
    }

    /** The booking ids of the rows on screen, top to bottom. */
    private static List<String> bookingIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (String text : rowTexts(list, R.id.txt_job_booking_id)) {
            // Strips the label, so the text "Booking ID: 1003" becomes "1003".
            ids.add(text.replace("Booking ID: ", ""));
        }
        return ids;
    }

    /** The text of one view of each row on screen, top to bottom; none when the list is hidden. */
    private static List<String> rowTexts(RecyclerView list, int viewId) {
        List<String> texts = new ArrayList<>();
        // A hidden list, as when the empty view shows, yields an empty result even if it still has
        // children.
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getChildCount(); i++) {
                texts.add(((TextView) list.getChildAt(i).findViewById(viewId)).getText().toString());
            }
        }
        return texts;
    }

    /** The user's pull: the listener the screen registered on its SwipeRefreshLayout. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The listener field is private, so reflection reads it and calls onRefresh directly, as a
        // finished pull would. The spinner animation plays no part.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        AppHarness.settle(1500);
    }

    private static GoogleMap map(Activity activity) {
        // A one-slot array lets the lambda hand the map out. getMapAsync may call back later, so
        // the settle runs before the map is read, and null is returned if the callback has not
        // arrived.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.map_jobprogress)).getMapAsync(m -> map[0] = m);
        AppHarness.settle(50);
        return map[0];
    }

    private static Marker onlyMarker(GoogleMap map) {
        // Fails the test unless exactly one marker is on the map, so a moved driver must not leave
        // an older marker behind.
        assertEquals(1, map.getMarkers().size());
        return map.getMarkers().get(0);
    }

    /** The backend's booking with this id. */
    private JsonObject booking(String bookingId) {
        // Searches the stored bookings table row by row. An unknown id fails the test instead of
        // returning null.
        for (JsonElement row : server.stored("bookings")) {
            if (row.getAsJsonObject().get("booking_id").getAsString().equals(bookingId)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no booking " + bookingId);
    }

    /** A request to the backend replacement with the app's current session, as another device of the user. */
    private static String post(String method, String json) throws Exception {
        // Reads the token the app saved at sign-in, so the request acts as the same signed-in
        // user.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences(Utils.MY_PREFS_NAME, 0)
                .getString(Utils.SP_USER_ACCESSTOKEN, null);
        // The address is the app's BASE_URL followed by api/ and the method name, for example
        // api/doCancelJobDetails.
        HttpURLConnection connection = (HttpURLConnection) new URL(Utils.BASE_URL + "api/" + method).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // Without a saved token the request is sent with no Authorization header.
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // HttpURLConnection throws from getInputStream for codes of 400 and above, so the error
        // stream is read in those cases. The body is returned either way.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
