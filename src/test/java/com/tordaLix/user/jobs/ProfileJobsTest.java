/*
 * Drives the customer app under Robolectric against a local backend to check the profile screen,
 * the drawer's currency and language choices, emergency contacts and the SOS button end to end.
 * Every test signs in through AppHarness and then opens screens, mostly from the navigation
 * drawer. It lets queued work run with settle or advance, then asserts on views, toasts, dialogs,
 * shared preferences, Firebase values, and what the backend stored or how often each call was
 * made. setUp gives each test a fresh BackendServer and installs PhoneBook as the contacts
 * provider, so contact picks resolve to fixed entries.
 */
package com.tordaLix.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tordaLix.user.AppHarness;
import com.tordaLix.user.Activities.MainActivity;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * A new backend per test; tests script its replies with answer and read back call counts and
     * stored rows, so counts start from zero in each test.
     */
    private BackendServer server;
    /**
     * The default locale captured before the test, so tearDown can put it back after a test
     * switches the app's language.
     */
    private Locale locale;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        server = AppHarness.startBackend();
        // Registers PhoneBook under the contacts authority, so the app's queries on a picked phone
        // URI are answered by PhoneBook's fixed rows.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
        // Restored after the server stops so the next test starts with the locale captured in
        // setUp.
        Locale.setDefault(locale);
    }

    @Test
    public void j19_profileShowsAndEditSavesNameAndSwitchesLanguage() {
        Activity main = AppHarness.signInAsCustomer();
        drawer(main, R.id.nav_myprofile);
        View profile = fragmentView(main, "SettingsFragment");
        // The expected field values are the seeded customer's profile as the backend returns it.
        assertEquals("Nimal", text(profile, R.id.edt_firstname));
        assertEquals("Perera", text(profile, R.id.edt_lastname));
        assertEquals("nimal@example.com", text(profile, R.id.edt_email));
        assertEquals("+94771234567", text(profile, R.id.edt_mobile));
        assertEquals("English", text(profile, R.id.edt_language));
        assertEquals("LKR", text(profile, R.id.edt_currency));

        // The profile's menu icon opens a popup; its edit item is then invoked through the shadow
        // of the latest popup, because no real menu is drawn to tap.
        profile.findViewById(R.id.iv_menu_profile).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.upcoming_edit, 0);
        // The wait lets the fragment transaction and the edit screen's setup finish before its
        // views are read.
        AppHarness.settle(1500);
        View edit = fragmentView(main, "EditSettingsFragment");
        ((EditText) edit.findViewById(R.id.edt_firstname)).setText("Nimalka");
        edit.findViewById(R.id.btn_editsettings_save).performClick();
        AppHarness.settle(1500);
        // The settings view is looked up again after the save, so the assertion reads whichever
        // settings view is now shown rather than the one captured earlier.
        assertEquals("Nimalka", text(fragmentView(main, "SettingsFragment"), R.id.edt_firstname));

        fragmentView(main, "SettingsFragment").findViewById(R.id.iv_menu_profile).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.upcoming_edit, 0);
        AppHarness.settle(1500);
        edit = fragmentView(main, "EditSettingsFragment");
        ((Spinner) edit.findViewById(R.id.sp_editsettings_language)).setSelection(1);   // Sinhala
        edit.findViewById(R.id.btn_editsettings_save).performClick();
        AppHarness.settle(1500);
        // Saving a different language finishes the activity so the app can come back in the new
        // locale; follow supplies the activity that replaced it.
        assertTrue(main.isFinishing());
        Activity reopened = AppHarness.follow(main);
        AppHarness.settle(1500);
        assertTrue(reopened instanceof MainActivity);
        // The locale uses the language code while the preference keeps the display name, and both
        // live in the currency preferences file.
        assertEquals("si", reopened.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Sinhala", reopened.getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE)
                .getString(Utils.SP_LANGUAGE, null));
    }

    // J19: another message or a 500 on the profile is shown, not refreshed in a loop; a 401 whose refresh fails
    // refreshes once and leaves no progress dialog.
    @Test
    public void j19_profileErrorsEndWithoutLoopOrStuckProgress() {
        Activity main = AppHarness.signInAsCustomer();
        // A 200 carrying a message the profile screen does not accept; it must be shown once and
        // must not be treated as an expired session.
        server.answer("doGetprofileDetails", 200, "Profile not found.");
        openProfile(main);
        assertEquals(0, server.calls("doGetRefreshToken"));
        // visibleTexts walks the whole window, so the message may appear in any view rather than
        // only a toast.
        assertTrue(AppHarness.visibleTexts(main.getWindow().getDecorView()).contains("Profile not found."));

        server.answer("doGetprofileDetails", 500, "Server error.");
        openProfile(main);
        // A 500 is shown as an error and likewise triggers no token refresh.
        assertEquals(0, server.calls("doGetRefreshToken"));

        server.answer("doGetprofileDetails", 401, "Unauthenticated.");
        server.answer("doGetRefreshToken", 500, "Server error.");
        openProfile(main);
        // Exactly one refresh: the 401 starts one, and the refresh's own 500 ends the sequence
        // instead of retrying the profile in a loop.
        assertEquals(1, server.calls("doGetRefreshToken"));
        // openProfile has already advanced past the delayed hide, so the latest dialog, the
        // progress dialog, must be closed by now.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j20_drawerCurrencyAndLanguageChangeProfileFirebaseHeaderAndLocale() {
        Activity main = AppHarness.signInAsCustomer();
        // Rupee text has two spaces after the symbol while the euro text below has one, and the
        // assertions depend on that exact spacing.
        assertEquals("Wallet balance: Rs  7500.0", text(main, R.id.txt_nav_walletbalance));

        drawer(main, R.id.nav_currency);
        // Row 2 of the currency dialog is tapped with a touch pair, since the rows react to
        // touches rather than to clicks.
        tapRow((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rcv_currency), 2);   // EUR
        AppHarness.settle(1500);
        // Firebase keeps the currency as its code and symbol joined by a colon.
        assertEquals("EUR:€", firebase("users/1/currency"));
        assertEquals("€", main.getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE)
                .getString(Utils.SP_CURRENCY_SYMBOL, null));
        // Changing currency restarts the main activity, so main is replaced with the new one
        // before any further view lookups.
        assertTrue(main.isFinishing());
        main = AppHarness.follow(main);
        AppHarness.settle(2000);
        assertEquals("Wallet balance: € 22.5", text(main, R.id.txt_nav_walletbalance));

        drawer(main, R.id.nav_language);
        tapRow((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rcv_language), 1);   // Sinhala
        AppHarness.settle(1500);
        assertEquals("Sinhala", firebase("users/1/language"));
        // The first stored user row is the signed-in customer; its language id changes while the
        // currency chosen earlier is kept.
        assertEquals(2, server.stored("users").get(0).getAsJsonObject().get("language_id").getAsInt());
        assertEquals("EUR", server.stored("users").get(0).getAsJsonObject().get("currency").getAsString());
        assertTrue(main.isFinishing());
        main = AppHarness.follow(main);
        AppHarness.settle(1500);
        assertEquals("si", main.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // My profile shows the stored choices until the backend answers (here: never).
        server.stop();
        // With the server stopped the profile request can never be answered, so the fields can
        // only show the choices held locally.
        drawer(main, R.id.nav_myprofile);
        View profile = fragmentView(main, "SettingsFragment");
        assertEquals("Sinhala", text(profile, R.id.edt_language));
        assertEquals("EUR", text(profile, R.id.edt_currency));
    }

    @Test
    public void j21_emergencyContactsAddFromPhoneBookUpToFiveAndDeleteByTap() {
        Activity main = AppHarness.signInAsCustomer();
        drawer(main, R.id.nav_emergencycontact);
        Fragment screen = fragment(main, "EmergencyContactsFragment");
        View view = screen.getView();
        // With no contacts both the empty-state area and the add bar are visible.
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_noContactArea).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_bottom_add_contact).getVisibility());

        // First use: the contacts permission is asked for, granted, and the picker opens.
        view.findViewById(R.id.btn_add_contact).performClick();
        // The permission was not granted beforehand, so the first tap must request READ_CONTACTS
        // instead of opening the picker.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        // The grant is recorded first so that any permission check made inside the callback sees
        // it as granted.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // No system dialog exists, so the result is delivered by hand with the same request code
        // the app used.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // pickContact also skips the permission request still waiting in the started-for-result
        // queue.
        pickContact(main, 1);
        RecyclerView list = view.findViewById(R.id.rcv_emergency_view);
        assertEquals(View.GONE, view.findViewById(R.id.rl_noContactArea).getVisibility());
        // The number appears as PhoneBook formats it, with its spaces.
        assertTrue(AppHarness.visibleTexts(list).containsAll(Arrays.asList("Amali Perera", "077 111 1111")));

        // Entries 2 to 5 make five contacts in all, which is the limit.
        for (int i = 2; i <= 5; i++) {
            view.findViewById(R.id.btn_add_contact).performClick();
            pickContact(main, i);
        }
        assertEquals(5, list.getAdapter().getItemCount());
        // At five the add bar is hidden, so a further pick cannot start from the button.
        assertEquals(View.GONE, view.findViewById(R.id.rl_bottom_add_contact).getVisibility());

        // A sixth pick (the picker's answer arriving anyway) is refused.
        screen.onActivityResult(2121, Activity.RESULT_OK, new Intent().setData(phone(6)));
        AppHarness.settle(1000);
        assertEquals(main.getString(R.string.emergency_contact_remove_contact), ShadowToast.getTextOfLatestToast());
        // Still five stored rows: the refusal happens before any add request reaches the backend.
        assertEquals(5, server.stored("emergency_contacts").size());

        // A single tap on a row deletes that contact, with no confirmation step in between.
        tapRow(list, 0);
        AppHarness.settle(1500);
        assertEquals(4, list.getAdapter().getItemCount());
        assertFalse(AppHarness.visibleTexts(list).contains("Amali Perera"));
        // Dropping below five brings the add bar back.
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_bottom_add_contact).getVisibility());
    }

    @Test
    public void j21_emergencyContactsShowAnUnexpectedAnswerOnceAndAFailedRefreshEndsTheSpinner() throws Exception {
        // Granted before sign-in, so the add button opens the picker straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity main = AppHarness.signInAsCustomer();
        drawer(main, R.id.nav_emergencycontact);
        View view = fragmentView(main, "EmergencyContactsFragment");
        RecyclerView list = view.findViewById(R.id.rcv_emergency_view);
        view.findViewById(R.id.btn_add_contact).performClick();
        pickContact(main, 1);

        // A 200 with a message the add handler does not accept ends in the generic try-again
        // toast.
        server.answer("doAddemergencyContactCustomer", 200, "Contact already saved.");
        view.findViewById(R.id.btn_add_contact).performClick();
        pickContact(main, 2);
        assertEquals(main.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
        // Two calls, the accepted first add and the rejected second, show the rejected one was not
        // retried.
        assertEquals(2, server.calls("doAddemergencyContactCustomer"));

        server.answer("doGetDeleteEmergencyDetails", 200, "Contact in use.");
        tapRow(list, 0);
        AppHarness.settle(1500);
        assertEquals("Contact in use.", ShadowToast.getTextOfLatestToast());
        // One delete call and no refresh: the unexpected message is shown rather than handled as
        // an expired session.
        assertEquals(1, server.calls("doGetDeleteEmergencyDetails"));
        assertEquals(0, server.calls("doGetRefreshToken"));

        // A 401 on delete, then the refresh fails on the network.
        server.answer("doGetDeleteEmergencyDetails", 401, "Unauthenticated.");
        // Moves the looper past the previous progress dialog's delayed hide before the next tap.
        AppHarness.advance(700);
        tapRow(list, 0);
        // Real time, not looper time, is given to the delete's network round trip before the base
        // URL changes.
        Thread.sleep(1000);   // the 401 arrives; the refresh goes to a closed port
        // BASE_URL is static, and swapping it only after the delete went out means just the
        // follow-up refresh goes to the closed port.
        Utils.BASE_URL = "http://127.0.0.1:1/";
        AppHarness.settle(1500);
        AppHarness.advance(700);
        // After the refresh fails on the network the progress dialog is gone and the try-again
        // toast is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());

        // BASE_URL is shared static state that tearDown does not reset, so it has to point back at
        // the server before the next request.
        Utils.BASE_URL = server.getUrl();
        server.answer("doGetViewEmergencyDetails", 200, "Service paused.");
        // Leaving and reopening the screen makes it fetch its list again, which meets the scripted
        // unexpected reply.
        view.findViewById(R.id.imgbtn_back).performClick();
        AppHarness.settle(300);
        drawer(main, R.id.nav_emergencycontact);
        assertEquals("Service paused.", ShadowToast.getTextOfLatestToast());
        // The unexpected view reply is toasted without any token refresh.
        assertEquals(0, server.calls("doGetRefreshToken"));
    }

    @Test
    public void j22_sosRecordsPanicAndTextsEachContactOnceOrOpensEmergencyContacts() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(6.9271);
        here.setLongitude(79.8450);
        // A last known GPS fix is planted so the SOS message has coordinates to put into its map
        // link.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity main = AppHarness.signInAsCustomer();

        // With no contacts saved, the alert button opens the emergency contacts screen instead of
        // sending anything.
        main.findViewById(R.id.iv_alert_main).performClick();
        AppHarness.settle(1500);
        View contacts = fragmentView(main, "EmergencyContactsFragment");
        // nextSms drains the started-activity queue, so null here proves no SMS intent was sent on
        // the first press.
        assertNull(nextSms(main));
        for (int i = 1; i <= 2; i++) {
            contacts.findViewById(R.id.btn_add_contact).performClick();
            pickContact(main, i);
        }
        contacts.findViewById(R.id.imgbtn_back).performClick();
        AppHarness.settle(300);

        // The longitude set as 79.8450 appears as 79.845 because the double is printed without its
        // trailing zero.
        String body = "I need help, this is an emergency. My location: https://maps.google.com/maps?q=loc:6.9271,79.845";
        for (int press = 1; press <= 2; press++) {
            main.findViewById(R.id.iv_alert_main).performClick();
            AppHarness.settle(1500);
            Intent sms = nextSms(main);
            assertNotNull(sms);
            // Both contacts go into one smsto URI, with their spaces removed and joined by a comma
            // and a space.
            assertEquals("smsto:0771111111, 0772222222", sms.getDataString());
            assertEquals(body, sms.getStringExtra("sms_body"));
            // Each press stores one panic row, so after press p there are p rows and the newest is
            // at index p - 1.
            assertEquals(press, server.stored("panics").size());
            assertEquals(body, server.stored("panics").get(press - 1).getAsJsonObject().get("location_link").getAsString());
        }
    }

    // ---- helpers ----

    /** The phone book picker that the add bar opened returns phone entry n, as the system would. */
    private static void pickContact(Activity main, int n) {
        // Each pass consumes one started-for-result intent; the assertion turns an empty queue
        // into a clear failure instead of a null dereference.
        ShadowActivity.IntentForResult picker;
        do {
            picker = shadowOf(main).getNextStartedActivityForResult();   // skips the permission request's
            assertNotNull("the contact picker did not open", picker);
        } while (!Intent.ACTION_PICK.equals(picker.intent.getAction()));
        // The picker must be limited to phone entries, so the returned data URI is a phone row
        // like phone(n).
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, picker.intent.getType());
        // receiveResult matches the original picker intent, which routes the result to whatever
        // started it.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(phone(n)));
        AppHarness.settle(1500);
    }

    /**
     * Phone.CONTENT_URI with n appended as the row id; PhoneBook reads n back from that id.
     */
    private static Uri phone(int n) {
        return ContentUris.withAppendedId(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, n);
    }

    /** The device's phone book (ContactsContract's provider): phone entry n is NAMES[n - 1] at "077 nnn nnnn". */
    public static class PhoneBook extends ContentProvider {
        /**
         * Phone entry n maps to NAMES[n - 1], so n must be between 1 and 6.
         */
        static final String[] NAMES = {"Amali Perera", "Kamal Silva", "Sunil Fernando", "Nadeesha Dias", "Ruwan Jayasinghe", "Chathura Bandara"};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The entry number is the id at the end of the picked URI.
            int n = (int) ContentUris.parseId(uri);
            // Columns follow the caller's projection, so the app can read them by name; any column
            // not handled below is null.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case ContactsContract.CommonDataKinds.Phone.NUMBER:
                        // The left operand is a String, so n is appended rather than summed: for n
                        // = 3 the result is "077 333 3333", and only one-digit n gives this shape.
                        row[i] = "077 " + n + n + n + " " + n + n + n + n;
                        break;
                    case ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME:
                        row[i] = NAMES[n - 1];
                        break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE:
                        // Every entry reports the mobile phone type.
                        row[i] = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
                        break;
                    default:
                        row[i] = null;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a single phone item, whatever its id.
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null and delete and update change no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The SMS app's intent among those the activity started since the last look, or null. */
    private static Intent nextSms(Activity activity) {
        Intent next;
        // Intents are consumed in order and non-SMS ones are discarded, so a later call only sees
        // activities started after this one.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getData() != null && "smsto".equals(next.getData().getScheme())) {
                return next;
            }
        }
        return null;
    }

    private static Object firebase(String path) {
        // A one-slot array lets the anonymous listener hand its value out, since a local it uses
        // must be effectively final.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The wait lets the listener run; if no data arrived or the read was cancelled, the result
        // is null.
        AppHarness.settle(100);
        return value[0];
    }


    /** Opens My profile afresh from the drawer and lets the progress dialog's delayed hide run. */
    private static void openProfile(Activity main) {
        // Closing an open settings screen first makes the drawer build a new one, so the profile
        // request runs again.
        Fragment open = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        if (open != null) {
            open.getView().findViewById(R.id.imgbtn_back).performClick();
            AppHarness.settle(300);
        }
        drawer(main, R.id.nav_myprofile);
        // Advances past the progress dialog's delayed hide, so callers can check that it closed.
        AppHarness.advance(700);
    }

    private static void drawer(Activity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.navigationview)).getMenu().performIdentifierAction(itemId, 0);
        AppHarness.settle(1500);
    }

    private static Fragment fragment(Activity activity, String tag) {
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is not open", fragment);
        return fragment;
    }

    private static View fragmentView(Activity activity, String tag) {
        return fragment(activity, tag).getView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger's tap on a RecyclerView row, as the row's touch listener sees it. */
    private static void tapRow(RecyclerView list, int position) {
        // The row must already be laid out; findViewHolderForAdapterPosition returns null for a
        // row that is not.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The touch lands at the centre of the row, in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and then UP 50 ms later at the same point are dispatched to the list, so its item
        // touch listeners see a tap, which performClick on the row would not produce.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
