/*
 * Holds the app's shared constants and two UI helpers. Most fields are string keys built by
 * putting MY_PREFS_NAME in front of a suffix. The rest are fragment tag names, HTTP status codes,
 * map settings and lookup arrays. switchContent swaps the fragment shown in a container: it picks
 * enter and exit animations from AnimationType, reuses a fragment already registered under the tag
 * or builds one from the tag, and records the tag in the static CURRENT_TAG so a repeat request
 * for the same screen is ignored. rlLayoutAnimation fades a RelativeLayout in or out and sets its
 * visibility to match.
 */
package com.tordaLix.user.Helpers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tordaLix.user.Fragments.EditSettingsFragment;
import com.tordaLix.user.Fragments.EmergencyContactsFragment;
import com.tordaLix.user.Fragments.ForgotPasswordFragment;
import com.tordaLix.user.Fragments.InviteFriendsFragment;
import com.tordaLix.user.Fragments.LoginFragment;
import com.tordaLix.user.Fragments.MapsFragment;
import com.tordaLix.user.Fragments.MapsSelectLocationFragment;
import com.tordaLix.user.Fragments.MyWalletFragment;
import com.tordaLix.user.Fragments.OnGoingJobsFragment;
import com.tordaLix.user.Fragments.PlacesAutoCompleteFragment;
import com.tordaLix.user.Fragments.ProviderListFragment;
import com.tordaLix.user.Fragments.RegisterFragment;
import com.tordaLix.user.Fragments.ScheduleTripFragment;
import com.tordaLix.user.Fragments.SettingsFragment;
import com.tordaLix.user.Fragments.StripePaymentFragment;
import com.tordaLix.user.Fragments.SubCategoryFragment;
import com.tordaLix.user.Fragments.SupportFragment;
import com.tordaLix.user.Fragments.SupportSubFragment;
import com.tordaLix.user.Fragments.WalletTermsFragment;
import com.tordaLix.user.Fragments.YourAnnocementsOffersFragment;
import com.tordaLix.user.Fragments.YourJobsFragment;
import com.tordaLix.user.Fragments.YourWalletTransAllFragment;
import com.tordaLix.user.Fragments.YourWalletTransMoneyInFragment;
import com.tordaLix.user.Fragments.YourWalletTransMoneyOutFragment;
import com.tordaLix.user.Fragments.YourWalletTransactionFragment;
import com.tordaLix.user.R;

/**
 * Has only static members, so every value, including the CURRENT_TAG state, is shared across the
 * whole process rather than held per instance.
 */
public class Utils {
    public static final String PACKAGE_NAME = "com.tordaLix.user";
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    /**
     * Package-prefixed keys: RECEIVER, for example, evaluates to com.tordaLix.user.RECEIVER, so
     * these names differ from keys other packages place in an Intent or Bundle. GEOCODER_TYPE
     * below carries no prefix.
     */
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    public static final String LOCATION_DATA_EXTRA_TYPE = PACKAGE_NAME + ".LOCATION_DATA_EXTRA_TYPE";
    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";
    public static final String RESULT_DATA = PACKAGE_NAME + ".RESULT_DATA";
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
    public static final String GEOCODER_TYPE = "GEOCODER";

    //SplashTime
    public static int SPLASH_DISPLAY_LENGTH = 2000;

    public static final String SAMPLE_PROFILE_PIC =
            "https://www.cars.ro/images/photo_galleries/large/2954/driver-4.jpg";

    public static final String AUTOCOMPLETE_MAINACTIVITY = "MainActivity";

    /* Footer Pages Shared Keys Start--------------------------------*/
    public static final String B_TERMS = "_terms";
    /**
     * B_TERMS through B_SUPPORT_STATIC_DYNAMIC_PAGE are bare suffixes without the MY_PREFS_NAME
     * prefix that most other keys in this class carry.
     */
    public static final String B_PRIVACY = "_privacy";
    public static final String B_ABOUTUS = "_aboutus";
    public static final String B_CONTACTUS = "_contactus";
    public static final String B_SUPPORT = "_support";
    public static final String B_FAQ = "_faq";
    public static final String B_SUPPORT_STATIC_DYNAMIC = "_support_static_dynamic";
    public static final String B_SUPPORT_STATIC_DYNAMIC_PAGE = "_support_static_dynamic_page";
    /* Footer Pages Shared Keys End--------------------------------*/

    /*---- Your  URL Address ---------*/
    public static String BASE_NAME = "TordaLix";
    /**
     * BASE_NAME and BASE_CODE feed MY_PREFS_NAME and therefore every prefixed key below. Changing
     * either renames all those keys, so values saved under the old names are no longer found.
     */
    public static String BASE_CODE = "_Demo";
    /**
     * Not final, yet the four URL fields below copy its value once, when the class is initialised.
     * Assigning BASE_URL later leaves them holding the old base.
     */
    public static String BASE_URL = "http://api.example/";
    public static String BASE_URL_CATEGORY_IMAGE = BASE_URL + "uploads/";
    /**
     * Appends /uploads/ with a leading slash, unlike BASE_URL_CATEGORY_IMAGE.
     * BASE_URL_BANNER_IMAGE is built the same way, so these two hold equal strings.
     */
    public static String BASE_URL_IMAGE_UPLOADS = BASE_URL + "/uploads/";
    public static String BASE_URL_BANNER_IMAGE = BASE_URL + "/uploads/";
    public static String BASE_URL_ADMIN = BASE_URL + "admin";
    /**
     * Evaluates to TordaLix_Demo_Customer. Its inputs are non-final, so it is fixed at class
     * initialisation rather than being a compile-time constant, and the keys derived from it
     * cannot serve as switch case labels.
     */
    public static final String MY_PREFS_NAME = BASE_NAME + BASE_CODE + "_Customer";
    public static final String B_DRIVERID = "_userId";
    /**
     * Worked value: TordaLix_Demo_Customer plus _userId gives TordaLix_Demo_Customer_userId.
     * SP_USERID is built from the same two parts, so both names denote one key.
     */
    public static final String B_USERID = MY_PREFS_NAME + B_DRIVERID;
    public static final String B_AUTOCOMPLETELAYOUT = MY_PREFS_NAME + "_autocompletelayout";
    public static final String B_PICKUPAUTOCOMPLETELAYOUT = MY_PREFS_NAME + "_pickuplayout";
    public static final String B_DROPAUTOCOMPLETELAYOUT = MY_PREFS_NAME + "_droplayout";
    public static final String B_NORMALSCHEDULETRIP = MY_PREFS_NAME + "_normalscheduletrip";
    /**
     * Example of the edit-trip keys: B_EDIT_BOOKINGID_SCHEDULETRIP is
     * TordaLix_Demo_Customer_bookingid, which differs from SP_MAP_BOOKID's
     * TordaLix_Demo_Customer_bookid.
     */
    public static final String B_EDITSCHEDULETRIP = MY_PREFS_NAME + "_editscheduletrip";
    public static final String B_EDIT_BOOKINGID_SCHEDULETRIP = MY_PREFS_NAME + "_bookingid";
    public static final String B_EDIT_PICKUP_DATE_SCHEDULETRIP = MY_PREFS_NAME + "_pickupdate";
    public static final String B_EDIT_PICKUP_TIME_SCHEDULETRIP = MY_PREFS_NAME + "_pickuptime";
    public static final String B_EDIT_PICKUP_LAT_SCHEDULETRIP = MY_PREFS_NAME + "_pickuplat";
    public static final String B_EDIT_PICKUP_LNG_SCHEDULETRIP = MY_PREFS_NAME + "_pickuplng";
    public static final String B_EDIT_DROP_LAT_SCHEDULETRIP = MY_PREFS_NAME + "_droplat";
    public static final String B_EDIT_DROP_LNG_SCHEDULETRIP = MY_PREFS_NAME + "_droplng";
    public static final String B_EDIT_PICKUP_LOCATION_SCHEDULETRIP = MY_PREFS_NAME + "_pickuploc";
    public static final String B_EDIT_DROP_LOCATION_SCHEDULETRIP = MY_PREFS_NAME + "_droploc";
    public static final String B_EDIT_CATEGORY_SCHEDULETRIP = MY_PREFS_NAME + "_category";
    public static final String B_WALLET_RECHARGE_AMOUNT = MY_PREFS_NAME + "_RechargeAmount";
    public static final String B_WALLET_PAGE = MY_PREFS_NAME + "_page";
    /**
     * Holds a key string, TordaLix_Demo_Customer_$, not a currency symbol; the symbol itself is
     * stored under SP_CURRENCY_SYMBOL.
     */
    public static final String Currency = MY_PREFS_NAME + "_$";

    /* ---- Premium Categories Interface Shared Keys Start---------------*/
    public static final String B_CATEGORY_ID = MY_PREFS_NAME + "_category_id";
    public static final String B_CATEGORY_NAME = MY_PREFS_NAME + "_category_name";
    public static final String B_CATEGORY_NAME_AR = MY_PREFS_NAME + "_category_name_ar";
    public static final String B_CATEGORY_TYPE = MY_PREFS_NAME + "_category_type";
    public static final String B_REQUEST_TYPE = MY_PREFS_NAME + "_request_type";
    public static final String B_CATEGORY_LEVEL_TYPE = MY_PREFS_NAME + "_category_level_type";
    public static final String B_CATEGORY_LEVEL_AMOUNT = MY_PREFS_NAME + "_category_level_amount";
    public static final String B_PICKUP = MY_PREFS_NAME + "_pickup";
    public static final String B_PICKUP_LAT = MY_PREFS_NAME + "_pickup_lat";
    public static final String B_PICKUP_LNG = MY_PREFS_NAME + "_pickup_lng";
    public static final String B_DROP = MY_PREFS_NAME + "_drop";
    public static final String B_DROP_LAT = MY_PREFS_NAME + "_drop_lat";
    public static final String B_DROP_LNG = MY_PREFS_NAME + "_drop_lng";
    /**
     * Same string as SP_MAP_TRIPSTATE_DISTANCE, and B_DURATION equals SP_MAP_TRIPSTATE_DURATION.
     * Writing through either name therefore overwrites what was stored through the other.
     */
    public static final String B_DISTANCE = MY_PREFS_NAME + "_distance";
    public static final String B_DISTANCE_LABEL = MY_PREFS_NAME + "_distance_label";
    public static final String B_DURATION = MY_PREFS_NAME + "_duration";
    public static final String B_DURATION_LABEL = MY_PREFS_NAME + "_duration_label";
    public static final String B_ESTDISTANCE = MY_PREFS_NAME + "_est_distance";
    public static final String B_ESTDISTANCE_LABEL = MY_PREFS_NAME + "_est_distance_label";
    public static final String B_ESTTIME = MY_PREFS_NAME + "_est_time";
    public static final String B_ESTTIME_LABEL = MY_PREFS_NAME + "_est_time_label";
    public static final String B_TOTAL_EST_AMT = MY_PREFS_NAME + "_total_est_amt";
    public static final String B_CURRENT_LAT = MY_PREFS_NAME + "_current_lat";
    public static final String B_CURRENT_LNG = MY_PREFS_NAME + "_current_lng";

    public static final String B_SUB_CATEGORY_NAME = MY_PREFS_NAME + "_sub_category_name";
    public static final String B_SUB_CATEGORY_NAME_AR = MY_PREFS_NAME + "_sub_category_name_ar";
    public static final String B_SUB_CATEGORY_ID = MY_PREFS_NAME + "_sub_category_id";
    public static final String B_SUB_CATEGORY_PRICE = MY_PREFS_NAME + "_sub_category_price";
    public static final String B_TRIP_TYPE = MY_PREFS_NAME + "_trip_type";
    public static final String B_PICKUP_DATE = MY_PREFS_NAME + "_pickup_date";
    public static final String B_PICKUP_TIME = MY_PREFS_NAME + "_pickup_time";
    public static final String B_SCH_TRIP_DRIVERID = MY_PREFS_NAME + "_schedule_trip_driver_id";


    //Set Duration for Lcoation Update Interval
    public static final long SET_INTERVAL = 5000;
    /**
     * Paired with SET_INTERVAL; the fastest interval, 3000, sits below the regular 5000.
     */
    public static final long SET_FASTESTINTERVAL = 3000;

    /**
     * Seven day names starting with Sunday at index 0, so index 6 holds the last day of the week.
     */
    public static String[] dayArray = {"Sunday", "Monday", "Tuesday", "Wednesday",
            "Thursday", "Friday", "Saterday"};

    /**
     * Parallel to timeArray: the slot string at index i is i+1, so index 0 is "1" and index 23 is
     * "24".
     */
    public static String[] timeSlotArray = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
            "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24"};

    /**
     * Twenty-four one-hour labels in 12-hour form. Index 0 is "12-01 AM", index 12 is "12-01 PM",
     * and index 13 is "01-02 PM", matching slot "14" in timeSlotArray.
     */
    public static String[] timeArray = {"12-01 AM", "01-02 AM", "02-03 AM", "03-04 AM", "04-05 AM", "05-06 AM", "06-07 AM",
            "07-08 AM", "08-09 AM", "09-10 AM", "10-11 AM", "11-12 AM", "12-01 PM", "01-02 PM", "02-03 PM", "03-04 PM",
            "04-05 PM", "05-06 PM", "06-07 PM", "07-08 PM", "08-09 PM", "09-10 PM", "10-11 PM",
            "11-12 PM"};


    /**
     * Two different ids; on Android, a notification posted with an id that is still showing
     * replaces the earlier one.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;


    /*Launch MapLocation when current tage and another tag not equal*/
    public static String CURRENT_TAG = null;
    public static final int GEOQUERY_RADIUS = 5;
    public static final int MAP_DEFAULT_ZOOM = 15;
    public static final int MAP_ONTRIP_ZOOM = 15;
    /**
     * ARGB ints whose top byte is FF, so both polylines are drawn fully opaque.
     */
    public static final int POLYLINE_COLOR_STARTTRIP = 0xFF3B5998;
    public static final int POLYLINE_COLOR_ACCEPTTRIP = 0xff000000;

    public static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Standard HTTP status codes: 200 OK, 201 Created, 401 Unauthorized, 404 Not Found, 500
     * Internal Server Error. They are non-final, so they are not constant expressions and cannot
     * serve as switch case labels.
     */
    public static int RESPONSECODE_200 = 200;
    public static int RESPONSECODE_201 = 201;
    public static int RESPONSECODE_401 = 401;
    public static int RESPONSECODE_404 = 404;
    public static int RESPONSECODE_500 = 500;

    public static String POST_ACCEPT_CONTENT_TYPE = "application/json";
    public static String AUTO_COMPLETE_URL =
            "https://maps.googleapis.com/maps/api/place/autocomplete/";

    public static final String WEB_CLIENT_ID =
            "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";

    /**
     * Names used as Firebase keys. Changing one stops the app matching data already stored under
     * the old name.
     */
    public static String FIREBASE_USER_HEADER = "users";
    public static String FIREBASE_PROVIDERS_HEADER = "providers";
    public static String FIREBASE_TRIP_HEADER = "trips";
    public static String FIREBASE_BOOKING_TRIPS_HEADER = "booking_trips";
    public static String FIREBASE_SERVICE_STATUS = "service_status";
    public static String FIREBASE_ACCEPT_STATUS = "accept_status";
    public static String FIREBASE_BOOKING_ID = "booking_id";

    public static String FIREBASE_USER_FNAME = "fname";
    public static String FIREBASE_USER_LNAME = "lname";
    public static String FIREBASE_USER_EMAIL = "email";
    public static String FIREBASE_USER_CC = "cc";
    public static String FIREBASE_USER_MOBILE = "mobile";
    public static String FIREBASE_USER_PRO_PIC = "pro_pic";
    public static String FIREBASE_USER_LANGUAGE = "language";
    public static String FIREBASE_TRIP_CUS_NAME = "customer_name";
    public static String FIREBASE_TRIP_CUS_ID = "customer_id";
    public static String FIREBASE_NOTIFICATIONS_HEADER = "Notifications";
    public static String FIREBASE_OFFERS_HEADER = "Offers";
    public static String FIREBASE_ANNOUNCEMENTS_HEADER = "Announcements";
    public static String FIREBASE_OFFER_USER_HEADER = "user";
    public static String FIREBASE_OFFER_PROVIDER_HEADER = "provider";

    /*-----shared preference keys-----*/
    public static final String SP_DEVICE_ID = "regid";
    public static final String SP_USERID = MY_PREFS_NAME + B_DRIVERID;
    public static final String SP_USER_ACCESSTOKEN = MY_PREFS_NAME + "_accessToken";
    public static final String SP_USER_TOKENTYPE = MY_PREFS_NAME + "_tokenType";
    public static final String SP_USER_TOKENEXPTIME = MY_PREFS_NAME + "_tokenExpTime";
    public static final String SP_CURRENCY = MY_PREFS_NAME + "_currency";
    public static final String SP_CURRENCY_SYMBOL = MY_PREFS_NAME + "_currency_symbol";

    public static final String SP_LANGUAGE = MY_PREFS_NAME + "_language";
    public static final String SP_LANGUAGE_SHORT_NAME = MY_PREFS_NAME + "_language_short_name";
    public static final String SP_LANGUAGE_COUNTRY = MY_PREFS_NAME + "_language_country_name";

    public static final String PREFS_NAME_CURRENCY = MY_PREFS_NAME + "_Currecny_All";
    public static final String MY_PREFS_NAME_REMEMBER = MY_PREFS_NAME + "_rememberme";
    public static final String MY_PREFS_REQUEST_STATE = MY_PREFS_NAME + "_Request_State";
    public static final String MY_PREFS_FB_CATEGORY_TRIPSTATE = MY_PREFS_NAME + "_category_tripstate";
    public static final String GLOBAL_STORED_ID = MY_PREFS_NAME + "_global_stored";
    public static final String SP_DEVICE_NOTIFY_TYPE = MY_PREFS_NAME + "_regid_notify";
    public static final String SP_USER_FNAME = MY_PREFS_NAME + "_userfname";
    public static final String SP_USER_LNAME = MY_PREFS_NAME + "_userlname";
    public static final String SP_USER_EMAIL = MY_PREFS_NAME + "_useremail";
    public static final String SP_USER_PASSWORD = MY_PREFS_NAME + "_userpassword";
    public static final String SP_USER_DOB = MY_PREFS_NAME + "_userdob";
    public static final String SP_USER_PRO_PIC = MY_PREFS_NAME + "_userProPic";
    public static final String SP_USER_STATE = MY_PREFS_NAME + "_userstate";
    public static final String SP_USER_COUNTRY = MY_PREFS_NAME + "_usercountry";
    public static final String SP_USER_ADDRESS = MY_PREFS_NAME + "_useraddress";
    public static final String SP_MAP_BOOKID = MY_PREFS_NAME + "_bookid";
    public static final String SP_USER_MOBILE = MY_PREFS_NAME + "_usermobile";
    public static final String SP_USER_COUNTRYCODE = MY_PREFS_NAME + "_usermobileCC";
    public static final String SP_USER_WALLET_AMT = MY_PREFS_NAME + "_userwalletAmt";
    public static final String SP_USER_WALLET_AMT_MIN = MY_PREFS_NAME + "_userwalletAmtMin";
    public static final String SP_USER_SOCIAL_LOGIN_TYPE = MY_PREFS_NAME + "_sociallogintype";

    public static final String SP_CURRENCY_COMMON_VALUES = MY_PREFS_NAME + "_currency_common_ratio";
    public static final String SP_USER_REFERAL_CODE = MY_PREFS_NAME + "_userRegReferalCode";
    public static final String SP_USER_INVITE_CODE = MY_PREFS_NAME + "_userSendInviteCode";

    /* Keys for Shared Prefernces value Stored Start--------------- */
    public static final String SP_USER_EMAIL_REMEMBERME = MY_PREFS_NAME + "_email_remember";
    public static final String SP_USER_PASS_REMEMBERME = MY_PREFS_NAME + "_pass_remember";
    public static final String SP_CHECKED_REMEMBERME = MY_PREFS_NAME + "_checked_remember";
    public static final String SP_MAP_TRIPSTATE = MY_PREFS_NAME + "_tripstate";
    public static final String SP_FB_CATEGORY_PAYMODE_TRIPSTATE = MY_PREFS_NAME + "_paymode_request";
    public static final String SP_MAP_TRIPSTATE_DISTANCE = MY_PREFS_NAME + "_distance";
    public static final String SP_MAP_TRIPSTATE_DURATION = MY_PREFS_NAME + "_duration";

    /* Keys for Shared Prefernces value Stored End--------------- */
    public static final String SP_COMMON_STRIPE_PUBLISH_KEY = MY_PREFS_NAME + "_STRIPE_PUBLISH_KEY";
    public static final String SP_COMMON_STRIPE_SECRET_KEY = MY_PREFS_NAME + "_STRIPE_SECRET_KEY";
    public static final String SP_COMMON_DISTANCE_LIMIT = MY_PREFS_NAME + "_DISTANCE_LIMIT";
    public static final String SP_COMMON_DISTANCE_UNIT = MY_PREFS_NAME + "_DISTANCE_UNIT";
    public static final String SP_COMMON_REQUEST_TIME_DELAY_ACCEPT = MY_PREFS_NAME + "_REQUEST_TIME_DELAY_ACCEPT";
    /* Keys for Shared Prefernces value key names End--------------- */

    public static String com_stripe_publishable_key = "YOUR_STRIPE_PUBLISHABLE_KEY";

    public static int countDownTimeLimit = 30;

    /**
     * These tag strings serve both as FragmentManager tags and as case labels in switchContent.
     * Java accepts them as labels only because each is static final with a literal initialiser, so
     * removing final breaks that switch.
     */
    public static final String FRAGMENT_SIGNUP = "RegisterFragment";
    public static final String FRAGMENT_FORGOTPASSWORD = "ForgotPasswordFragment";
    public static final String FRAGMENT_RESETPASSWORD = "ResetPasswordFragment";
    public static final String FRAGMENT_SIGNIN = "LoginFragment";
    public static final String FRAGMENT_ONGOINGJOBS = "OnGoingJobsFragment";
    public static final String FRAGMENT_EMERGENCY_CONTACTS = "EmergencyContactsFragment";
    public static final String FRAGMENT_YOUR_PROVIDER_MAP_LIST = "MapsFragment";
    public static final String FRAGMENT_SELECT_MAP_LOCATION = "MapsSelectLocationFragment";
    public static final String FRAGMENT_PROVIDERLIST = "ProviderListFragment";
    public static final String FRAGMENT_PLACESAUTOCOMPLETE = "PlacesAutoCompleteFragment";
    public static final String FRAGMENT_SCHEDULETRIP = "ScheduleTripFragment";
    public static final String FRAGMENT_SCHEDULETRIP_PLACESAUTOCOMPLETE = "ScheduleTripPlacesAutoCompleteFragment";
    public static final String FRAGMENT_UPCOMINGTRIPS = "UpcomingTripsFragment";
    public static final String FRAGMENT_SUBCATEGORY = "SubCategoryFragment";
    public static final String FRAGMENT_MYWALLET = "MyWalletFragment";
    public static final String FRAGMENT_STRIPE_PAYMENT = "StripePaymentFragment";
    public static final String FRAGMENT_SETTINGS = "SettingsFragment";
    public static final String FRAGMENT_SUPPORT = "SupportFragment";
    public static final String FRAGMENT_SUPPORT_SUBPAGES = "SupportSubFragment";
    public static final String FRAGMENT_EDITSETTINGS = "EditSettingsFragment";
    public static final String FRAGMENT_INVITEFRIENDS = "InviteFriendsFragment";
    public static final String FRAGMENT_RIDEHISTORY = "RideHistoryFragment";
    public static final String FRAGMENT_WALLET_TERMS = "WalletTermsFragment";
    public static final String FRAGMENT_YOUR_WALLET_TRANSACTION = "YourWalletTransactionFragment";
    /**
     * Private, yet still usable as switchContent case labels because that method is in this class.
     */
    private static final String FRAGMENT_YOUR_WALLET_TRANSACTION_ALL = "YourWalletTransAllFragment";
    private static final String FRAGMENT_YOUR_WALLET_TRANSACTION_MONEY_IN = "YourWalletTransMoneyInFragment";
    private static final String FRAGMENT_YOUR_WALLET_TRANSACTION_MONEY_OUT = "YourWalletTransMoneyOutFragment";
    private static final String FRAGMENT_YOUR_OFFERS = "YourOffersFragment";
    private static final String FRAGMENT_YOUR_ANNOCEMENTS = "YourAnnocementFragment";
    public static final String FRAGMENT_YOUR_OFFERS_ANNOCEMENTS = "YourAnnocementsOffersFragment";
    public static final String FRAGMENT_YOURJOBS = "YourJobsFragment";


    public static final String INTENT_FILTER_LOCATION_UPDATE = "intentFilterLocationUpdate";
    public static final String LBM_EVENT_LOCATION_UPDATE = "lbmLocationUpdate";

    /**
     * id is the container view id. TAG picks the screen and is compared with equals, so it must be
     * non-null; extras and animationType may be null. The transaction is begun before the same-tag
     * check, and when TAG equals CURRENT_TAG it is never committed, so nothing changes on screen.
     */
    public static void switchContent(int id, String TAG, FragmentActivity activity, Bundle extras, AnimationType animationType) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Log.i(TAG, "switchContent:" + CURRENT_TAG + "--------" + TAG);
        // CURRENT_TAG starts null, so the first call with any tag passes this check. Example: once
        // FRAGMENT_SIGNIN has been shown, a second call with FRAGMENT_SIGNIN is ignored, while a
        // call with FRAGMENT_SIGNUP proceeds.
        if (!TAG.equals(CURRENT_TAG)) {
            // Animations are set before replace because FragmentTransaction applies custom
            // animations only to operations added after the call. A null animationType leaves the
            // default transition.
            if (animationType != null) {
                switch (animationType) {
                    // Paired values share one enter and exit pair. SLIDE_LEFT and
                    // SLIDE_IN_SLIDE_OUT both use slide_left and slide_out_left; SLIDE_RIGHT and
                    // SLIDE_IN_SLIDE_OUT_RIGHT both use slide_right and slide_out_right.
                    case SLIDE_LEFT:
                    case SLIDE_IN_SLIDE_OUT:
                        transaction.setCustomAnimations(R.anim.slide_left, R.anim.slide_out_left);
                        break;
                    case SLIDE_RIGHT:
                    case SLIDE_IN_SLIDE_OUT_RIGHT:
                        transaction.setCustomAnimations(R.anim.slide_right, R.anim.slide_out_right);
                        break;
                    // SLIDE_DOWN enters with slide_up and exits with slide_down, while SLIDE_UP
                    // uses the separate slide_in_up and slide_out_up pair.
                    case SLIDE_DOWN:
                        transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                        break;
                    case SLIDE_UP:
                        transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
                        break;
                    case FADE_IN:
                        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                        transaction.setCustomAnimations(R.anim.fade_in, R.anim.donot_move);
                        break;
                    case FADE_OUT:
                        transaction.setCustomAnimations(R.anim.fade_in, R.anim.donot_move);
                        break;
                }
            }

            // Reuses an instance the manager already holds under TAG, so its state carries over. A
            // new one is built from the tag below only when none exists.
            Fragment fragment =
                    fragmentManager.findFragmentByTag(TAG);
            if (fragment == null) {
                System.out.println("if utils");
                // Adding a screen takes both a tag constant and a case here. A tag with no case
                // leaves fragment null, so only the tags listed here can create a new fragment.
                switch (TAG) {
                    case FRAGMENT_SUBCATEGORY:
                        fragment = new SubCategoryFragment();
                        break;
                    case FRAGMENT_SETTINGS:
                        fragment = new SettingsFragment();
                        break;
                    case FRAGMENT_SUPPORT:
                        fragment = new SupportFragment();
                        break;
                    case FRAGMENT_SUPPORT_SUBPAGES:
                        fragment = new SupportSubFragment();
                        break;
                    case FRAGMENT_SIGNUP:
                        fragment = new RegisterFragment();
                        break;
                    case FRAGMENT_SIGNIN:
                        fragment = new LoginFragment();
                        break;
                    case FRAGMENT_INVITEFRIENDS:
                        fragment = new InviteFriendsFragment();
                        break;
                    case FRAGMENT_FORGOTPASSWORD:
                        fragment = new ForgotPasswordFragment();
                        break;
                    case FRAGMENT_SELECT_MAP_LOCATION:
                        fragment = new MapsSelectLocationFragment();
                        break;
                    case FRAGMENT_EDITSETTINGS:
                        fragment = new EditSettingsFragment();
                        break;
                    case FRAGMENT_PROVIDERLIST:
                        fragment = new ProviderListFragment();
                        break;
                    case FRAGMENT_YOUR_PROVIDER_MAP_LIST:
                        fragment = new MapsFragment();
                        break;
                    case FRAGMENT_PLACESAUTOCOMPLETE:
                        fragment = new PlacesAutoCompleteFragment();
                        break;
                    case FRAGMENT_SCHEDULETRIP:
                        fragment = new ScheduleTripFragment();
                        break;
                    case FRAGMENT_MYWALLET:
                        fragment = new MyWalletFragment();
                        break;
                    case FRAGMENT_STRIPE_PAYMENT:
                        fragment = new StripePaymentFragment();
                        break;
                    case FRAGMENT_EMERGENCY_CONTACTS:
                        fragment = new EmergencyContactsFragment();
                        break;
                    case FRAGMENT_WALLET_TERMS:
                        fragment = new WalletTermsFragment();
                        break;
                    case FRAGMENT_YOUR_WALLET_TRANSACTION:
                        fragment = new YourWalletTransactionFragment();
                        break;
                    case FRAGMENT_YOUR_WALLET_TRANSACTION_ALL:
                        fragment = new YourWalletTransAllFragment();
                        break;
                    case FRAGMENT_YOUR_WALLET_TRANSACTION_MONEY_IN:
                        fragment = new YourWalletTransMoneyInFragment();
                        break;
                    case FRAGMENT_YOUR_WALLET_TRANSACTION_MONEY_OUT:
                        fragment = new YourWalletTransMoneyOutFragment();
                        break;
                    case FRAGMENT_YOUR_OFFERS_ANNOCEMENTS:
                        fragment = new YourAnnocementsOffersFragment();
                        break;
                    case FRAGMENT_ONGOINGJOBS:
                        fragment = new OnGoingJobsFragment();
                        break;
                    case FRAGMENT_YOURJOBS:
                        fragment = new YourJobsFragment();
                        break;
                }
            } else {
                System.out.println("else utils");
            }
            // Recorded before commit, which runs later, so CURRENT_TAG already names the new
            // screen while the replace is still pending. Being static, it is shared by every
            // activity that calls this method.
            CURRENT_TAG = TAG;
            // Null extras leave any existing arguments untouched, so a reused fragment keeps the
            // arguments it was given last time.
            if (extras != null)
                fragment.setArguments(extras);
            // replace removes whatever fragments sit in container id and adds this one under TAG,
            // which lets findFragmentByTag find it on a later call. No addToBackStack call is
            // made, so Back does not reverse the swap.
            transaction.replace(id, fragment, TAG);
            // commit schedules the transaction rather than running it at once, and it throws
            // IllegalStateException if the activity has already saved its state.
            transaction.commit();

        }
    }

    /**
     * Shared by both helpers: switchContent gives every value an animation pair, while
     * rlLayoutAnimation acts only on FADE_IN and FADE_OUT.
     */
    public enum AnimationType {
        SLIDE_LEFT,
        SLIDE_RIGHT,
        SLIDE_UP,
        SLIDE_DOWN,
        FADE_IN,
        SLIDE_IN_SLIDE_OUT,
        SLIDE_IN_SLIDE_OUT_RIGHT,
        FADE_OUT
    }

    /**
     * animationType must be non-null, since switching on a null enum throws NullPointerException.
     * Values other than FADE_IN and FADE_OUT do nothing, leaving visibility unchanged.
     */
    public static void rlLayoutAnimation(Context context, RelativeLayout relativeLayout, AnimationType animationType) {
        switch (animationType) {
            case FADE_IN:
                // Made visible before the fade starts so the fade_in animation is drawn; a GONE
                // view would not show it.
                relativeLayout.setVisibility(View.VISIBLE);
                relativeLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                break;
            case FADE_OUT:
                relativeLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                relativeLayout.setVisibility(View.GONE);
                break;
        }
    }


}
