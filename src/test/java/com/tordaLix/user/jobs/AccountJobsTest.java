/*
 * Drives the account screens end to end under Robolectric against a local backend replacement.
 * Each test starts from LaunchActivity through AppHarness, clicks views, lets the looper and
 * started services run with settle, and then checks SharedPreferences, Firebase paths, dialogs and
 * visible texts. setUp starts a new server for every test and records the default Locale, and
 * tearDown stops the server and puts the Locale back, because the language test changes the JVM
 * default. The helpers at the end fill forms, tap RecyclerView rows with synthesised touches and
 * read Firebase once. submitLogin and launchWith return the next screen or null, so a test can
 * assert either outcome.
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
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tordaLix.user.Activities.BaseActivity;
import com.tordaLix.user.Activities.HomeActivity;
import com.tordaLix.user.Activities.LaunchActivity;
import com.tordaLix.user.Activities.MainActivity;
import com.tordaLix.user.AppHarness;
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

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

/** Jobs J1-J5: launch routing, the welcome screen, sign in, forgot password and register. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * A new BackendServer is built in every setUp, so answers overridden with server.answer in one
     * test do not reach the next.
     */
    private BackendServer server;
    /**
     * The default Locale before the test runs; the language test switches it to si and then ar,
     * and it would otherwise stay that way for later tests.
     */
    private Locale locale;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        // startBackend also rewrites Utils.BASE_URL and the other URLs, which undoes the dead URL
        // that signInNetworkFailureShownAndNoPasswordKept sets.
        server = AppHarness.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
        Locale.setDefault(locale);
    }

    // J1: a fresh install stores LKR and the messaging token, then opens the welcome screen.
    @Test
    public void freshLaunchStoresDefaultsAndOpensWelcome() {
        // launch returns the screen opened after the splash, or LaunchActivity itself if none was
        // started.
        Activity screen = AppHarness.launch();

        assertTrue(screen instanceof HomeActivity);
        SharedPreferences currency = prefs(Utils.PREFS_NAME_CURRENCY);
        assertEquals("LKR", currency.getString(Utils.SP_CURRENCY, null));
        // The stored symbol includes a trailing space, so the expected value must have it too.
        assertEquals("Rs ", currency.getString(Utils.SP_CURRENCY_SYMBOL, null));
        // Only the token's presence is checked, not its value.
        assertNotNull(prefs(Utils.GLOBAL_STORED_ID).getString("regid", null));
        assertFalse(prefs(Utils.MY_PREFS_NAME).contains(Utils.SP_COMMON_STRIPE_SECRET_KEY));
    }

    // J1: a signed-in customer opening an "Announcements" notification lands on MainActivity's announcements tab.
    @Test
    public void launchFromNotificationOpensMainOnThatTab() {
        // Signing in first leaves the customer's session in SharedPreferences, which lets the
        // second LaunchActivity route to MainActivity.
        AppHarness.signInAsCustomer();
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("type", "Announcements");

        // Unlike AppHarness.launch, this passes the notification intent into LaunchActivity, so
        // the type extra reaches its routing.
        Activity main = launchWith(notification);

        assertTrue(main instanceof MainActivity);
        Fragment tabs = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("YourAnnocementsOffersFragment");
        assertNotNull(tabs);
        // The announcements tab is the pager's second page, index 1.
        assertEquals(1, ((ViewPager) tabs.getView().findViewById(R.id.viewpager)).getCurrentItem());
    }

    // J1: a stored user id that Firebase does not know leads back to the welcome screen.
    @Test
    public void launchWithUnknownStoredUserOpensWelcome() {
        // Only a user id is stored, with no token; commit writes synchronously, so the value is in
        // place before launch reads it.
        prefs(Utils.MY_PREFS_NAME).edit().putString(Utils.SP_USERID, "42").commit();

        assertTrue(AppHarness.launch() instanceof HomeActivity);
    }

    // J2: the dialogs list the backend's languages and currencies; a currency is stored and checked next time;
    // a language switches the locale and reopens the screen.
    @Test
    public void welcomeDialogsSwitchCurrencyAndLanguage() {
        Activity home = AppHarness.launch();

        home.findViewById(R.id.btn_currency).performClick();
        // openedList settles first, so the dialog's RecyclerView has attached its rows before they
        // are counted.
        RecyclerView currencies = openedList(R.id.rcv_currency);
        assertEquals(3, currencies.getAdapter().getItemCount());
        // LKR is checked because a fresh launch stores it as the default currency.
        assertTrue(checked(currencies, "(LKR)"));
        // row matches by substring, so this must equal part of the row text exactly, including the
        // two spaces.
        tapRow(currencies, "Euro  (EUR)");
        assertEquals("EUR", ((TextView) home.findViewById(R.id.btn_currency)).getText().toString());
        // Code and symbol are stored together in the currency prefs; the next lines check both.
        assertEquals("EUR", prefs(Utils.PREFS_NAME_CURRENCY).getString(Utils.SP_CURRENCY, null));
        assertEquals("€", prefs(Utils.PREFS_NAME_CURRENCY).getString(Utils.SP_CURRENCY_SYMBOL, null));

        home.findViewById(R.id.btn_language).performClick();
        RecyclerView languages = openedList(R.id.rcv_language);
        assertEquals(3, languages.getAdapter().getItemCount());
        // Picking a language starts a new screen; the first settle runs the click's posted work,
        // follow builds that screen, and the second settle lets it load.
        tapRow(languages, "Sinhala");
        AppHarness.settle(200);
        Activity reopened = AppHarness.follow(home);
        AppHarness.settle(1000);

        assertTrue(reopened instanceof HomeActivity);
        // Both the screen's resource configuration and the JVM default are checked; tearDown
        // restores the latter.
        assertEquals("si", reopened.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("si", Locale.getDefault().getLanguage());
        assertEquals("Sinhala", ((TextView) reopened.findViewById(R.id.btn_language)).getText().toString());
        reopened.findViewById(R.id.btn_currency).performClick();
        RecyclerView again = openedList(R.id.rcv_currency);
        // After the restart the stored EUR stays checked and LKR no longer is, so only the chosen
        // row shows img_active.
        assertTrue(checked(again, "(EUR)"));
        assertFalse(checked(again, "(LKR)"));

        reopened.findViewById(R.id.btn_language).performClick();
        tapRow(openedList(R.id.rcv_language), "Arabic");   // a language without a case of its own
        AppHarness.settle(200);
        // follow is called inline, so the Arabic choice must have started a new screen; its locale
        // is built from the language code ar.
        assertEquals("ar", AppHarness.follow(reopened).getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    // J2: a progress dialog shown again within 600 ms of a hide stays up for the new operation.
    @Test
    public void progressShownAgainSoonAfterAHideStaysUp() {
        Activity home = AppHarness.launch();
        // Show, hide and show happen at the same instant; advancing 700 ms goes past the 600 ms
        // window, so any delayed close from the hide has run, and the latest dialog must still be
        // up.
        BaseActivity.showProgressDialog(home);
        BaseActivity.hideProgressDialog();
        BaseActivity.showProgressDialog(home);
        AppHarness.advance(700);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // J3: sign in by email with remember me; after signing out the email is filled in, and the phone number works too.
    @Test
    public void signInByEmailRemembersItAndByPhone() {
        // Location is granted before launch, in the same order as AppHarness.signIn.
        grantLocation();
        Activity home = AppHarness.launch();
        home.findViewById(R.id.btn_signin).performClick();
        AppHarness.settle(300);
        ((CheckBox) home.findViewById(R.id.cb_rememberme)).setChecked(true);
        // submitLogin fills the form, submits it, settles and returns the screen that opened.
        Activity main = submitLogin(home, "nimal@example.com", "Passw0rd!");
        // home finished when MainActivity opened; destroy asserts that and then drives pause, stop
        // and destroy as a device would.
        destroy(home);

        assertTrue(main instanceof MainActivity);
        SharedPreferences session = prefs(Utils.MY_PREFS_NAME);
        // The seeded customer has id 1; a newly registered account becomes 2, as
        // registerWritesFirebaseUserThenSignsIn shows.
        assertEquals("1", session.getString(Utils.SP_USERID, null));
        // Only the token's presence is checked, since its value comes from the backend.
        assertTrue(session.getString(Utils.SP_USER_ACCESSTOKEN, "").length() > 0);
        assertEquals("Nimal", session.getString(Utils.SP_USER_FNAME, null));
        assertEquals("NIMAL50", session.getString(Utils.SP_USER_INVITE_CODE, null));
        assertFalse(session.contains(Utils.SP_COMMON_STRIPE_SECRET_KEY));

        // Sign out asks for confirmation; the positive button of the latest AlertDialog confirms
        // it.
        main.findViewById(R.id.rl_signout_customer).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.settle(1000);
        // After sign out MainActivity starts the welcome screen, so follow builds a new
        // HomeActivity.
        home = AppHarness.follow(main);
        AppHarness.settle(1000);
        home.findViewById(R.id.btn_signin).performClick();
        AppHarness.settle(300);
        // Remember me kept the login, so the new form comes prefilled with it.
        assertEquals("nimal@example.com", ((EditText) home.findViewById(R.id.edt_email)).getText().toString());

        // The same login field accepts the customer's phone number in local form in place of the
        // email.
        assertTrue(submitLogin(home, "0771234567", "Passw0rd!") instanceof MainActivity);
    }

    // J3: a network failure hides the progress and says try again; a remembered sign-in keeps no password on the device.
    @Test
    public void signInNetworkFailureShownAndNoPasswordKept() {
        grantLocation();
        Activity home = AppHarness.launch();
        home.findViewById(R.id.btn_signin).performClick();
        AppHarness.settle(300);
        AppHarness.advance(700);   // the welcome screen's delayed progress hide, which would also close the next one
        // Nothing is expected to listen on port 1, so the request fails at the network level
        // instead of getting an error answer.
        Utils.BASE_URL = "http://127.0.0.1:1/";
        // No screen opens, so submitLogin returns null.
        assertNull(submitLogin(home, "nimal@example.com", "Passw0rd!"));
        AppHarness.advance(700);
        // After the delayed hide has been advanced past, the progress dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The text is looked up from resources, so the check holds in any locale.
        assertTrue(AppHarness.visibleTexts(home.getWindow().getDecorView()).contains(home.getString(R.string.try_again)));

        // The real URL is restored before the second attempt; tearDown would do this only after
        // the test.
        Utils.BASE_URL = server.getUrl();
        ((CheckBox) home.findViewById(R.id.cb_rememberme)).setChecked(true);
        assertTrue(submitLogin(home, "nimal@example.com", "Passw0rd!") instanceof MainActivity);
        // Neither the session prefs nor the remember-me prefs may hold the password, even with
        // remember me ticked.
        assertFalse(prefs(Utils.MY_PREFS_NAME).contains(Utils.SP_USER_PASSWORD));
        assertFalse(prefs(Utils.MY_PREFS_NAME_REMEMBER).contains(Utils.SP_USER_PASS_REMEMBERME));
    }

    // J3 branches: a wrong password is refused with the snackbar; a malformed email is stopped at the field.
    @Test
    public void signInRefusedOrMalformedShowsErrors() {
        grantLocation();
        Activity home = AppHarness.launch();
        home.findViewById(R.id.btn_signin).performClick();
        AppHarness.settle(300);

        // The backend refuses the wrong password, so no screen opens and the snackbar text shows
        // among the visible texts.
        assertNull(submitLogin(home, "nimal@example.com", "Wrongpass1"));
        assertTrue(AppHarness.visibleTexts(home.getWindow().getDecorView())
                .contains(home.getString(R.string.error_login_invalid_credential)));

        // An address with no top-level domain is refused at the field.
        assertNull(submitLogin(home, "nimal@example", "Passw0rd!"));
        // getError returns a CharSequence; String.valueOf compares it as text and gives "null"
        // when no error is set.
        assertEquals(home.getString(R.string.log_in_error_email),
                String.valueOf(((EditText) home.findViewById(R.id.edt_email)).getError()));
    }

    // J4: forgot password shows the backend's answer for a known and an unknown email; Back returns to Login.
    @Test
    public void forgotPasswordShowsBackendAnswer() {
        Activity home = AppHarness.launch();
        home.findViewById(R.id.btn_signin).performClick();
        AppHarness.settle(300);
        home.findViewById(R.id.txt_forgotpassword).performClick();
        AppHarness.settle(300);
        // Views are read from this fragment's own tree so that edt_email resolves to its field and
        // not to the Login form's field with the same id.
        Fragment forgot = fragment(home, "ForgotPasswordFragment");
        TextView message = forgot.getView().findViewById(R.id.txt_forgotpassword_message);

        submitForgot(forgot, "nimal@example.com");
        // The same message view is reused, so the second answer replaces the first.
        assertEquals("Password reset link sent to your email.", message.getText().toString());
        submitForgot(forgot, "nobody@example.com");
        assertEquals("Email not found.", message.getText().toString());

        forgot.getView().findViewById(R.id.imgbtn_back).performClick();
        AppHarness.settle(300);
        // Back pops the forgot form and shows Login again.
        assertTrue(fragment(home, "LoginFragment").isVisible());
    }

    // J5: register with a country chosen in the dialog; Firebase users/{id} is written, the success dialog opens
    // Login, and the new account signs in.
    @Test
    public void registerWritesFirebaseUserThenSignsIn() {
        grantLocation();
        Activity home = AppHarness.launch();
        home.findViewById(R.id.btn_signup).performClick();
        AppHarness.settle(300);
        View form = fragment(home, "RegisterFragment").getView();
        // The mobile number is given without a leading zero; the +94 prefix comes from the country
        // dialog.
        fillRegister(form, "amara@example.com", "712345678");
        form.findViewById(R.id.btn_confirmsignup).performClick();
        // The wait covers the email check, the registration call and the Firebase write.
        AppHarness.settle(1500);

        // The new account is user 2, the id after the seeded customer's 1.
        DataSnapshot user = read("users/2");
        assertEquals("Amara", user.child(Utils.FIREBASE_USER_FNAME).getValue());
        assertEquals("+94", user.child(Utils.FIREBASE_USER_CC).getValue());
        // A new user starts with a trip header whose booking_id is the string "0".
        assertEquals("0", user.child(Utils.FIREBASE_TRIP_HEADER).child("booking_id").getValue());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.register_successfully), shadowOf(done).getMessage().toString());
        // Confirming the success dialog is what switches the form to Login.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.settle(300);

        assertTrue(fragment(home, "LoginFragment").isVisible());
        // The password set in fillRegister signs the new account in.
        assertTrue(submitLogin(home, "amara@example.com", "Amara2024") instanceof MainActivity);
    }

    // J5 branches: a taken email is refused with its snackbar; a mobile libphonenumber rejects gets the field error.
    @Test
    public void registerRefusesTakenEmailAndInvalidMobile() {
        Activity home = AppHarness.launch();
        home.findViewById(R.id.btn_signup).performClick();
        AppHarness.settle(300);
        View form = fragment(home, "RegisterFragment").getView();

        // The seeded customer's email is already taken, so the check refuses it.
        fillRegister(form, "nimal@example.com", "712345678");
        form.findViewById(R.id.btn_confirmsignup).performClick();
        AppHarness.settle(1500);
        assertTrue(AppHarness.visibleTexts(home.getWindow().getDecorView())
                .contains(home.getString(R.string.register_email_already_exist)));

        ((EditText) form.findViewById(R.id.edt_email)).setText("amara@example.com");
        ((EditText) form.findViewById(R.id.edt_mobile)).setText("12345");
        // Only email and mobile change; the names, country, password and terms box stay as
        // fillRegister set them.
        form.findViewById(R.id.btn_confirmsignup).performClick();
        AppHarness.settle(500);
        assertEquals(home.getString(R.string.register_error_invalid_mobile_number),
                String.valueOf(((EditText) form.findViewById(R.id.edt_mobile)).getError()));
        // The snapshot's value is null when the path does not exist, so this shows that neither
        // attempt created user 2.
        assertNull(read("users/2").getValue());
    }

    // J5: a server error on the check or on the registration says try again, hides the progress and frees Sign up.
    @Test
    public void registerServerErrorsFreeTheForm() {
        Activity home = AppHarness.launch();
        home.findViewById(R.id.btn_signup).performClick();
        AppHarness.settle(300);
        View form = fragment(home, "RegisterFragment").getView();
        fillRegister(form, "amara@example.com", "712345678");
        View signUp = form.findViewById(R.id.btn_confirmsignup);

        // server.answer overrides the named endpoint's status and message for the rest of this
        // test.
        server.answer("doGetEmailMobileChecking", 500, "Server error.");
        signUp.performClick();
        AppHarness.settle(1500);
        // Advancing runs the delayed progress hide, so the button and dialog are in their final
        // state.
        AppHarness.advance(700);
        // Sign up must be enabled again after the failed check.
        assertTrue(signUp.isEnabled());
        assertTrue(AppHarness.visibleTexts(home.getWindow().getDecorView()).contains(home.getString(R.string.try_again)));

        // The check now answers as if the email were free, so the flow goes on to the registration
        // call, which fails.
        server.answer("doGetEmailMobileChecking", 200, "Email or Phone Number not exists in our db.");
        server.answer("doGetRegisterDetails", 500, "Server error.");
        signUp.performClick();
        AppHarness.settle(1500);
        AppHarness.advance(700);
        assertTrue(signUp.isEnabled());
        // The progress dialog must be closed after the registration error as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- helpers ----

    private static SharedPreferences prefs(String name) {
        // SharedPreferences of the Robolectric application, read and written by name.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Granted on the application shadow, so it applies to every screen the test builds afterwards.
     */
    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** LaunchActivity started with the given intent, the splash, then the screen it opens. */
    private static Activity launchWith(Intent intent) {
        // Follows the same steps as AppHarness.launch but with the given intent, and returns null
        // where launch would return the launch screen.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        AppHarness.settle(200);
        AppHarness.advance(Utils.SPLASH_DISPLAY_LENGTH + 100);
        AppHarness.settle(300);
        Activity next = AppHarness.follow(launch);
        AppHarness.settle(1500);
        return next;
    }

    /** What the system does to a screen that finished: pause, stop and destroy it. */
    private static void destroy(Activity finished) {
        // The assertion limits this to a screen the app closed itself, so a live screen is never
        // torn down by the test.
        assertTrue(finished.isFinishing());
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(finished);
        system.callActivityOnStop(finished);
        system.callActivityOnDestroy(finished);
    }

    /**
     * Returns null when no fragment has that tag.
     */
    private static Fragment fragment(Activity activity, String tag) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Fills the open sign-in form, submits it and returns the screen it opens, or null. */
    private static Activity submitLogin(Activity home, String login, String password) {
        // Only the LoginFragment's fields are used, so the Login form must be the one attached.
        View form = fragment(home, "LoginFragment").getView();
        ((EditText) form.findViewById(R.id.edt_email)).setText(login);
        ((EditText) form.findViewById(R.id.edt_password)).setText(password);
        form.findViewById(R.id.btn_confirmsignin).performClick();
        AppHarness.settle(1500);
        Activity next = AppHarness.follow(home);
        // The second settle runs only when a screen opened, giving it time for its startup calls.
        if (next != null) {
            AppHarness.settle(1500);
        }
        return next;
    }

    private static void submitForgot(Fragment forgot, String email) {
        ((EditText) forgot.getView().findViewById(R.id.edt_email)).setText(email);
        forgot.getView().findViewById(R.id.btn_forgotpassword_submit).performClick();
        // One second lets the request finish and the message view update.
        AppHarness.settle(1000);
    }

    /** Fills the register form, choosing Sri Lanka in the country code dialog, and ticks the terms box. */
    private static void fillRegister(View form, String email, String mobile) {
        ((EditText) form.findViewById(R.id.edt_firstname)).setText("Amara");
        ((EditText) form.findViewById(R.id.edt_lastname)).setText("Silva");
        ((EditText) form.findViewById(R.id.edt_email)).setText(email);
        // Tapping the country code field opens a dialog that holds a ListView of countries.
        form.findViewById(R.id.edt_country_code).performClick();
        AppHarness.settle(200);
        // Items are matched by their string form containing (LK); if none matches, nothing is
        // chosen and the +94 assertion below fails.
        ListView countries = findListView(ShadowDialog.getLatestDialog());
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            if (String.valueOf(countries.getAdapter().getItem(i)).contains("(LK)")) {
                // A null view is passed; the list's item click listener still receives the
                // position.
                countries.performItemClick(null, i, i);
                break;
            }
        }
        AppHarness.settle(200);
        assertEquals("+94", ((EditText) form.findViewById(R.id.edt_country_code)).getText().toString());
        ((EditText) form.findViewById(R.id.edt_mobile)).setText(mobile);
        ((EditText) form.findViewById(R.id.edt_password)).setText("Amara2024");
        ((CheckBox) form.findViewById(R.id.cb_i_agree)).setChecked(true);
    }

    private static ListView findListView(Dialog dialog) {
        // find walks the dialog's view tree depth first and returns the first ListView, or null if
        // there is none.
        return (ListView) find(dialog.getWindow().getDecorView(), ListView.class);
    }

    private static View find(View view, Class<?> type) {
        // A match on the view itself stops the search before its children are looked at.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // No view of the type in this subtree.
        return null;
    }

    /** The list of the dialog just opened, laid out. */
    private static RecyclerView openedList(int id) {
        // The settle gives the dialog time to show and lay out its list; findViewById returns null
        // if the id is not in the dialog.
        AppHarness.settle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    private static View row(RecyclerView list, String text) {
        // Only rows currently attached as children are searched, so a row scrolled out of view is
        // not found; both dialogs use txt_Currency for the row text.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txt_Currency)).getText().toString().contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean checked(RecyclerView list, String text) {
        // A row counts as checked when its img_active view is visible.
        return row(list, text).findViewById(R.id.img_active).getVisibility() == View.VISIBLE;
    }

    /** A finger tap on the row showing the text. */
    private static void tapRow(RecyclerView list, String text) {
        View row = row(list, text);
        // Coordinates are the row's centre in the list's own frame; a row at top 96 with height 48
        // gets y 96 + 24 = 120.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP 50 ms apart go through the list's own touch dispatch, as a finger's would;
        // the click posted on UP runs in the settle below.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHarness.settle(200);
    }

    /** One read of a Firebase path, as the app's single-value listeners do. */
    private static DataSnapshot read(String path) {
        // The anonymous listener cannot assign a local variable, so it stores the snapshot in this
        // holder.
        AtomicReference<DataSnapshot> out = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out.set(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The settle gives the listener time to fire; if it has not fired, null is returned.
        AppHarness.settle(100);
        return out.get();
    }
}
