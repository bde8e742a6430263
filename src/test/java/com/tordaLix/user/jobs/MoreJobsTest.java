/*
 * Robolectric tests that drive the signed-in customer app against a local backend, covering the
 * support pages, the offers and announcements tabs that follow Firebase entries, the
 * invite-friends share, sign-out, and access-token refresh. Each test signs in or launches through
 * AppHarness, acts on views, then passes a time to AppHarness.settle or advance before asserting
 * on the screen, dialogs, toasts, shared preferences or the backend. The tests stub or break the
 * backend's answers through server before acting, and write Firebase entries the way the admin
 * side would. Helpers read list rows in on-screen order and send real touch events where a list
 * reacts to touches rather than clicks.
 */
package com.tordaLix.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;
import com.tordaLix.user.Activities.HomeActivity;
import com.tordaLix.user.Activities.LaunchActivity;
import com.tordaLix.user.Activities.MainActivity;
import com.tordaLix.user.AppHarness;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** J23-J26: support pages, offers and announcements, invite friends, sign-out and session expiry. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
    /**
     * Set in setUp before every test and stopped in tearDown after it; tests reshape its behaviour
     * through answer, unlistSupportPages, expireTokens or stop.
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

    @Test
    public void supportListsTheBackendsPagesAndOpensOneWithItsContent() {
        Activity main = AppHarness.signInAsCustomer();
        drawer(main, R.id.nav_support);

        RecyclerView pages = main.findViewById(R.id.rcv_pages);
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_static_pages).getVisibility());
        // The backend's page list decides the layout: with pages listed, the recycler shows and
        // the static rows stay hidden, and the names must match in drawn order.
        assertEquals(List.of("About Us", "Privacy Policy", "Terms and Conditions", "Contact Us", "FAQ's"), rowTexts(pages, R.id.txt_page_name));

        // Index 1 is the second row, Privacy Policy; the helper sends a touch instead of a click
        // because the list reacts through its touch listener.
        tap(pages, 1);
        assertEquals("Privacy Policy", text(main, R.id.txt_supportsub));
        String content = text(main, R.id.txt_description);
        assertTrue(content, content.startsWith("Privacy Policy") && content.contains("We never sell them."));
        // The description must be rendered text, so no raw paragraph markup from the page content
        // may remain.
        assertFalse(content, content.contains("<p>"));
    }

    @Test
    public void supportWithNoPagesShowsTheStaticRowsWhichOpenTheirPages() throws Exception {
        // With no pages listed, support falls back to the static rows instead of the recycler.
        server.unlistSupportPages();
        Activity main = AppHarness.signInAsCustomer();
        drawer(main, R.id.nav_support);

        assertEquals(View.GONE, main.findViewById(R.id.rcv_pages).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_static_pages).getVisibility());

        // The FAQ static row must open a page titled with the faq string and holding the FAQ
        // content.
        main.findViewById(R.id.ll_faq).performClick();
        AppHarness.settle(1500);
        assertEquals(main.getString(R.string.faq), text(main, R.id.txt_supportsub));
        assertTrue(text(main, R.id.txt_description).contains("How do I cancel a booking?"));
    }

    @Test
    public void supportAnswersOfAnotherStatusEndTheSpinnerAndSayTryAgain() {
        // The 404 stub is in place before the screen opens, so the test expects the tapped row's
        // request to end the spinner with the try-again toast.
        server.answer("doGetAppSupportDetails", 404, "Not found.");
        Activity main = AppHarness.signInAsCustomer();
        drawer(main, R.id.nav_support);
        AppHarness.advance(700);
        tap(main.findViewById(R.id.rcv_pages), 1);
        assertSpinnerEndedWithTryAgain(main);

        // A second stub, 502, then the back button of the open SupportSubFragment; going back must
        // also end the spinner and show try-again, which the helper checks fresh because it reset
        // the toasts.
        server.answer("doGetSupportDetails", 502, "Bad gateway.");
        ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("SupportSubFragment").getView()
                .findViewById(R.id.imgbtn_back).performClick();
        AppHarness.settle(1500);
        assertSpinnerEndedWithTryAgain(main);
    }

    @Test
    public void offersListTheActiveEntriesNewestFirstOpenTheirDialogAndFollowTheAdminSide() {
        Activity main = AppHarness.signInAsCustomer();
        drawer(main, R.id.nav_notification);

        RecyclerView offers = main.findViewById(R.id.rv_offers);
        // Offers are the pager's item 0 and show first when opened from the drawer.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        // Only active entries appear, newest first: two rows here.
        assertEquals(List.of("Free plumbing inspection", "20% off your next ride"), rowTexts(offers, R.id.txt_title));

        rowAt(offers, 0).findViewById(R.id.rl_top_offer_lyt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.yourjobs_offer), ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
        assertEquals("Free plumbing inspection", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Book a plumber and get the inspection free.", ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString().trim());
        dialog.findViewById(R.id.imgbtn_back).performClick();
        assertFalse(dialog.isShowing());

        // A new active offer with id "4" must appear live at the top once the Firebase write
        // settles.
        addOffer("offer4", "4", "Electrician visit at half price");
        AppHarness.settle(500);
        assertEquals("Electrician visit at half price", rowTexts(offers, R.id.txt_title).get(0));

        // Setting every shown offer's status to "0" leaves none active, so the tab must swap the
        // list for its empty view.
        for (String key : new String[]{"offer1", "offer2", "offer4"}) {
            FirebaseDatabase.getInstance().getReference().child("Notifications/Offers/user/" + key + "/status").setValue("0");
        }
        AppHarness.settle(500);
        // The empty view is looked up through the list's parent, where it sits beside the
        // recycler.
        assertEquals(View.VISIBLE, ((View) offers.getParent()).findViewById(R.id.rl_emptyview).getVisibility());
        assertEquals(View.GONE, offers.getVisibility());
    }

    @Test
    public void anAnnouncementNotificationOpensTheAnnouncementsTab() {
        AppHarness.signInAsCustomer();
        // A launch intent whose extra type is "Announcements", as a notification tap would deliver
        // it.
        Intent notification = new Intent(Intent.ACTION_MAIN).putExtra("type", "Announcements");
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, notification).setup().get();
        AppHarness.settle(200);
        // Moves time past Utils.SPLASH_DISPLAY_LENGTH by 100 ms so the splash delay has run out
        // before following the next activity.
        AppHarness.advance(Utils.SPLASH_DISPLAY_LENGTH + 100);
        AppHarness.settle(300);
        Activity main = AppHarness.follow(launch);
        AppHarness.settle(1500);

        assertTrue(main instanceof MainActivity);
        ViewPager tabs = main.findViewById(R.id.viewpager);
        // Item 1 of the pager is the announcements tab, chosen because of the intent's type extra.
        assertEquals(1, tabs.getCurrentItem());
        RecyclerView announcements = main.findViewById(R.id.rv_annoc);
        assertEquals(List.of("New electricians in Colombo", "Service hours extended"), rowTexts(announcements, R.id.txt_title));

        // Deactivating both announcements must empty the tab, as with offers.
        FirebaseDatabase.getInstance().getReference().child("Notifications/Announcements/user/ann1/status").setValue("0");
        FirebaseDatabase.getInstance().getReference().child("Notifications/Announcements/user/ann2/status").setValue("0");
        AppHarness.settle(500);
        View empty = ((View) announcements.getParent()).findViewById(R.id.rl_emptyview);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, announcements.getVisibility());
    }

    @Test
    public void leftOffersAndAnnouncementsStopFollowingTheAdminSide() {
        Activity main = AppHarness.signInAsCustomer();
        drawer(main, R.id.nav_notification);
        // The empty views are kept before the back press so they can still be checked after the
        // screen is left.
        View offersEmpty = ((View) main.findViewById(R.id.rv_offers).getParent()).findViewById(R.id.rl_emptyview);
        View annocEmpty = ((View) main.findViewById(R.id.rv_annoc).getParent()).findViewById(R.id.rl_emptyview);
        main.findViewById(R.id.imgbtn_back).performClick();
        AppHarness.settle(500);

        for (String key : new String[]{"Offers/user/offer1", "Offers/user/offer2", "Announcements/user/ann1", "Announcements/user/ann2"}) {
            FirebaseDatabase.getInstance().getReference().child("Notifications/" + key + "/status").setValue("0");
        }
        AppHarness.settle(500);
        // Both stay GONE even though every entry became inactive, showing the left tabs no longer
        // update from Firebase.
        assertEquals(View.GONE, offersEmpty.getVisibility());
        assertEquals(View.GONE, annocEmpty.getVisibility());
    }

    @Test
    public void inviteFriendsShowsTheInviteCodeAndSharesIt() {
        Activity main = AppHarness.signInAsCustomer();
        drawer(main, R.id.nav_invitefriends);
        // The invite code comes from the signed-in customer's data.
        assertEquals("NIMAL50", text(main, R.id.txt_invitecode));

        main.findViewById(R.id.btn_invitefriends).performClick();
        // Sharing goes through a chooser wrapping a plain-text ACTION_SEND whose text ends with a
        // space and the code.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" NIMAL50"));
    }

    @Test
    public void signOutAsksEndsTheSessionAtTheBackendAndOpensTheWelcomeScreen() throws Exception {
        Activity main = AppHarness.signInAsCustomer();
        // The token is read before sign-out so the backend can be asked about it afterwards.
        String token = prefs().getString(Utils.SP_USER_ACCESSTOKEN, null);

        main.findViewById(R.id.rl_signout_customer).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.are_u_sure_logout), shadowOf(ask).getMessage().toString());
        // The positive button confirms the sign-out question.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(1000);

        assertNull(prefs().getString(Utils.SP_USERID, null));
        assertTrue(main.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A refresh with the old token gets 401, proving the session ended at the backend and not
        // only in local preferences.
        assertEquals(401, refresh("1", token));
    }

    @Test
    public void signOutWithoutNetworkHidesTheProgressSaysSoAndKeepsTheSession() {
        Activity main = AppHarness.signInAsCustomer();
        // Stopping the backend makes every request fail as if the network were down.
        server.stop();

        main.findViewById(R.id.rl_signout_customer).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(1000);
        // The extra 700 ms covers the progress dialog's hide delay, as in
        // assertSpinnerEndedWithTryAgain.
        AppHarness.advance(700);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.internet_is_slow_disconnect), ShadowToast.getTextOfLatestToast());
        // The stored user id stays "1", so a failed sign-out keeps the local session.
        assertEquals("1", prefs().getString(Utils.SP_USERID, null));
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRetriedWithTheNewOne() {
        AppHarness.signInAsCustomer();
        String oldToken = prefs().getString(Utils.SP_USER_ACCESSTOKEN, null);
        // Expiring the backend's tokens makes the launch's first authorised call fail so the app
        // has to refresh.
        server.expireTokens();

        Activity main = AppHarness.launch();
        AppHarness.settle(1000);

        assertTrue(main instanceof MainActivity);
        assertNotEquals(oldToken, prefs().getString(Utils.SP_USER_ACCESSTOKEN, null));
        // Three categories loaded and no alert dialog shown mean the retried call with the new
        // token succeeded.
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.rv_main_category)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.update_ongoing_setup).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aRefusedRefreshShowsTheTimeOutDialogWhoseOkReturnsToTheWelcomeScreen() throws Exception {
        Activity main = AppHarness.signInAsCustomer();
        Map<String, String> logout = new HashMap<>();
        logout.put("id", "1");
        logout.put("token", prefs().getString(Utils.SP_USER_ACCESSTOKEN, null));
        // Logging out directly through the API ends the session outside the app, so the app's next
        // refresh is refused.
        assertEquals(200, api().doGetLogoutDetails(logout).execute().code());   // the session ends elsewhere

        // This alert icon's click makes a call that needs the now-dead session.
        main.findViewById(R.id.iv_alert_main).performClick();
        AppHarness.settle(1500);

        AlertDialog timeOut = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(timeOut);
        assertEquals(main.getString(R.string.your_session_time_out_content), shadowOf(timeOut).getMessage().toString());
        timeOut.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(300);
        // OK on the time-out dialog clears the stored user id and opens HomeActivity.
        assertNull(prefs().getString(Utils.SP_USERID, null));
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    private static void drawer(Activity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigationview)).getMenu().performIdentifierAction(item, 0);
        // performIdentifierAction with flags 0 runs the menu item's action as choosing it in the
        // drawer would, then the wait lets the opened screen load.
        AppHarness.settle(1500);
    }

    private static String text(Activity activity, int id) {
        // Trimmed, so surrounding whitespace from rendered content doesn't affect comparisons.
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    /** The progress dialog is gone once its hide delay has passed, and the try-again toast shows (once). */
    private static void assertSpinnerEndedWithTryAgain(Activity main) {
        // 700 ms passes the progress dialog's hide delay, so a dialog still showing after it is an
        // error.
        AppHarness.advance(700);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
        // Clears toasts so a later call sees only a toast shown after this one.
        ShadowToast.reset();
    }

    /** The rows of a list from top to bottom as drawn. */
    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        // A RecyclerView only holds children for rows laid out, so rows off screen are not
        // included.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        // Child order need not match screen order, so sorting by top edge gives rows top to
        // bottom.
        rows.sort(Comparator.comparingInt(View::getTop));
        return rows;
    }

    private static View rowAt(RecyclerView list, int index) {
        return rows(list).get(index);
    }

    private static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) texts.add(((TextView) row.findViewById(id)).getText().toString());
        return texts;
    }

    /** A finger tap on a row of the list, as the list's touch listener sees it. */
    private static void tap(RecyclerView list, int index) {
        View row = rowAt(list, index);
        // The row's centre in the list's own coordinates, which is what dispatchTouchEvent on the
        // list expects because a child's left and top are relative to its parent.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up event comes 50 ms after the down at the same point, so it reads as a tap, not a
        // drag or long press.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        // The wait lets the tapped row's page load before the caller asserts.
        AppHarness.settle(1500);
    }

    /** The admin side publishes an offer. */
    private static void addOffer(String key, String id, String title) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("id", id);
        entry.put("title", title);
        // The message is wrapped in a paragraph tag so entries look like the HTML content the app
        // renders.
        entry.put("message", "<p>" + title + ".</p>");
        // Status "1" makes the offer active; the tests write "0" to deactivate entries.
        entry.put("status", "1");
        entry.put("date", "2024-06-01");
        FirebaseDatabase.getInstance().getReference().child("Notifications/Offers/user/" + key).setValue(entry);
    }

    private static SharedPreferences prefs() {
        // The same preferences file the app writes, named by Utils.MY_PREFS_NAME, so tests see its
        // stored session.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static APIInterface api() {
        // A fresh APIInterface on each call, built from APIClient's client.
        return APIClient.getClient().create(APIInterface.class);
    }

    private static int refresh(String id, String token) throws Exception {
        Map<String, String> body = new HashMap<>();
        body.put("id", id);
        body.put("token", token);
        // Only the HTTP status code is returned; Utils.POST_ACCEPT_CONTENT_TYPE fills both header
        // arguments.
        return api().doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, body).execute().code();
    }
}
