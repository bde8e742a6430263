/*
 * Runs the rider's home screen. The camera center, or a searched place, becomes the pickup. An
 * optional drop point, a horizontal strip of vehicle categories and a navigation drawer with
 * profile, wallet and settings sit around the map. onCreate reads the stored session and the
 * currency and language preferences, binds views and starts location sources. When online it loads
 * app settings, profile, categories and ongoing jobs over Retrofit, while Firebase listeners keep
 * the wallet, the currency ratio and the driver accept status live. A category tap picks the drop
 * or no-drop flow: callNext draws the route and estimate, then callDone writes the booking draft
 * to the request-state preferences and opens SubCategoryFragment. Much state is static and is
 * shared with static entry points such as onPlaceSelectedLocation and searchCurrencyPrice, and a
 * 401 reply is handled by callRefreshToken, which retries the named request or ends the session.
 */
package com.tordaLix.user.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.maps.model.Unit;
import com.tordaLix.user.Adapters.CurrencyAdapter;
import com.tordaLix.user.Adapters.LanguageAdapter;
import com.tordaLix.user.Adapters.MapCategoryAdapter;
import com.tordaLix.user.CustomViews.CustomButton;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.CustomViews.CustomTypefaceSpan;
import com.tordaLix.user.Fragments.EditSettingsFragment;
import com.tordaLix.user.Helpers.CustomDialog.DialogUtils;
import com.tordaLix.user.Helpers.DecimalUtils;
import com.tordaLix.user.Helpers.FusedLocation.FusedLocationSingleton;
import com.tordaLix.user.Helpers.Geocoder.FetchAddressIntentService;
import com.tordaLix.user.Helpers.Localizationactivity.ui.LocalizationActivity;
import com.tordaLix.user.Helpers.PlaceAutoComplete.Prediction;
import com.tordaLix.user.Helpers.RatingBar.SimpleRatingBar;
import com.tordaLix.user.Helpers.RecyclerViewsTools.ItemOffsetDecoration;
import com.tordaLix.user.Helpers.RecyclerViewsTools.RecyclerTouchListener;
import com.tordaLix.user.Helpers.RecyclerViewsTools.StartSnapHelper;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.AppSettingCurrencyModel;
import com.tordaLix.user.Models.AppSettingLanguageModel;
import com.tordaLix.user.Models.AppSettingSmsTemplate;
import com.tordaLix.user.Models.AppSettingWebModel;
import com.tordaLix.user.Models.CategoryModel;
import com.tordaLix.user.Models.EmergencyViewDataModel;
import com.tordaLix.user.Models.EmergencyViewModel;
import com.tordaLix.user.Models.LogoutModel;
import com.tordaLix.user.Models.OnGoingJobsModel;
import com.tordaLix.user.Models.PanicAddAdminModel;
import com.tordaLix.user.Models.ProfileModel;
import com.tordaLix.user.Models.ProfileUpdateModel;
import com.tordaLix.user.Models.RefreshTokenModel;
import com.tordaLix.user.Models.VehicleCategoryData;
import com.tordaLix.user.Models.VehicleCategoryModel;
import com.tordaLix.user.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.UnaryOperator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.tordaLix.user.Helpers.Utils.FIREBASE_ACCEPT_STATUS;
import static com.tordaLix.user.Helpers.Utils.FIREBASE_BOOKING_TRIPS_HEADER;
import static com.tordaLix.user.Helpers.Utils.FIREBASE_TRIP_HEADER;
import static com.tordaLix.user.Helpers.Utils.FIREBASE_USER_HEADER;
import static com.tordaLix.user.Helpers.Utils.SP_USER_ACCESSTOKEN;

/**
 * Implements the map camera, Google API client, Firebase value and navigation callbacks itself.
 * Several of them, such as onCameraMove, onConnectionFailed or the activity-level onDataChange,
 * have empty bodies, and the working logic sits in onCameraIdle, onMapReady, onConnected,
 * onNavigationItemSelected and onSuccessEditProfile.
 */
public class MainActivity extends LocalizationActivity implements NavigationView.OnNavigationItemSelectedListener, OnMapReadyCallback, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraMoveCanceledListener, GoogleMap.OnCameraIdleListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ValueEventListener, EditSettingsFragment.SuccessResponseEditProfile {
    /**
     * Root of the accept/decline panel; the empty click listener set in initViews makes it
     * clickable, so taps on the panel are consumed and do not fall through to the map beneath.
     */
    public static RelativeLayout rlParentLytAcceptDriver;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * that arrive with any other code are ignored there.
     */
    private static final int ACCESS_FINE_LOCATION_INTENT_ID = 3;
    /**
     * Views of the driver-status panel: the unsuffixed set is shown when the accept status is
     * 'yes', the set ending in '1' when it is '1', as chosen in getrequestAcceptLisetner.
     */
    public static CustomTextView txtHeaderDialogAcceptDriver,txtDescriptionDialogAcceptDriver,txtCancel,txtViewOnGoingJobs,txtHeaderDialogDeclineDriver,txtDescriptionDialogDeclineDriver,txtCancel1,txtViewOnGoingJobs1;
    public static RelativeLayout rlSuccess,rlSuccess1;
    public static Boolean booleanCheckStatusAccepted = false;
    /**
     * Bundle keys read by updateValuesFromBundle to restore the pending-address flag and the last
     * geocoded address text.
     */
    private static final String ADDRESS_REQUESTED_KEY = "address-request-pending";
    private static final String LOCATION_ADDRESS_KEY = "location-address";
    /**
     * Static listener and reference for the currency ratio; searchCurrencyPrice replaces them as a
     * pair after detaching the old listener, so at most one listener from that method stays
     * attached.
     */
    public static ValueEventListener currencyPriceValueEventListener;
    public static DatabaseReference currencyPriceDatabaseRef;
    CustomTextView navigationName, navigationWalletAmount,navigationCustomerId,txtEnglish,txtSwahili,txtSpanish,txtFrench,txtNGS,txtEUR,txtUSD,txtCHF,txtNoRecords,txtLoading,txtVersion,txtSmsAlertContent,txtRefresh;
    CustomTextView txtUpdateCurrencySetup, txtUpdateLangSetup;
    SimpleRatingBar navRbuserrating;
    static DrawerLayout drawerLayout;
    public static SimpleDraweeView navigationProfileImage;
    SharedPreferences spCurrency;
    static SharedPreferences spCommon;
    public static FrameLayout frameMap;
    ImageView navigationSetting;
    RelativeLayout navigationLogoutUser,rlDropLytParent,rlCenterMarker,rlCurrentLocView,rlGoogleWatermark;
    public static View dailogAcceptDriver;
    View lytJobInprogress,lytSMSalert;
    NavigationView navigationView;
    AppCompatImageView rightArrow, leftArrow;
    ImageView ivAlertMain;
    CardView cvDropLyt;
    static CustomButton btnNext,btnDone;
    ImageView imgCenterMarker;
    public static CustomTextView txtPickupLocation, txtDropLocation;
    /**
     * Gate for reverse geocoding. onCameraIdle and the current-location button request an address
     * when this is '1', and also when it is '2' while the drop card is shown. callNext sets '2'
     * before framing a route; a category tap and each Done tap set it back to '1'.
     */
    public static String cameraIdleValue = "1";
    private String mAddressOutput;
    private boolean mAddressRequested;
    private AddressResultReceiver mResultReceiver;
    RelativeLayout rlPickupLytParent;
    private String gettingType;
    public SupportMapFragment mapFragment;
    RecyclerView rvCategory, rcvLanguage,rcvCurrency;
    ArrayList<CategoryModel> categoryModelArray;
    MapCategoryAdapter mapCategoryAdapter;
    CustomButton btnSmsAlert;
    /**
     * True until the first location update has moved the camera, so later updates do not pull the
     * map away from where the user has panned.
     */
    public boolean beginMoveCamera = true;
    private CategoryModel listFeed;
    private boolean programaticallyScrolled;
    /**
     * Index read by handleWritingViewNavigationArrows to decide which scroll arrow to hide; starts
     * at the first category.
     */
    int currentVisibleItem = 0;
    private static GoogleApiClient mGoogleApiClient;
    /**
     * Latest device position, rebuilt by callLocationOnCommon from each update. It stays null
     * until the first update arrives; the current-location button, currentLocationClick and the
     * emergency SMS all check for that.
     */
    public static Location locFusedLocation;
    static GoogleMap mMap;
    LinearLayoutManager linearLayoutManager;
    /**
     * Pins of the previewed route and the user marker. Category taps, the pickup and drop cards,
     * callNext and both place-selection methods remove them before anything is redrawn, so a stale
     * route never stays next to a new one.
     */
    private static Marker markerPickupConfirmBooking, markerDropConfirmBooking, markerCurrentLocationMan;
    /**
     * Shared editors for the user, currency and request-state preferences. Puts on getRequestState
     * from different handlers pile up in this one editor and are only written at the next apply
     * called on it, by whichever handler comes next.
     */
    static SharedPreferences.Editor getState, getStateCurrency, getRequestState;
    /**
     * Built in initViews as counts * 1000 ms with one-second ticks, so with counts = 30 it runs
     * 30000 ms; its tick is empty and its finish only logs.
     */
    CountDownTimer countDownTimer;
    int counts = 30;
    List<String> mobileNumbers = new ArrayList<>();
    /**
     * Armed by the first back press and cleared 2000 ms later by a posted runnable; a second press
     * while it is true leaves the app.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Drop point, null until a drop place is chosen; callNext, callDone and the distance helpers
     * read its coordinates, so they need a drop set first.
     */
    private static LatLng tmpDropLatLng;
    /**
     * Camera target at the last relevant idle. It starts at (0,0), which checkStates treats as 'no
     * location yet' and so blocks Next until the camera has settled once.
     */
    LatLng center_point_Idle = new LatLng(0, 0);
    List<VehicleCategoryData> vehicleCategoryList;
    String strUserfname, strUserlname, strWalletAmt,strLanguage;
    List<AppSettingCurrencyModel> getCurrencyList = null;
    String userId;
    String userAccessToken;
    LinearLayout llStaticLanguage,llStaticCurrency;
    private List<AppSettingLanguageModel> ListModelLanguage;
    private List<AppSettingCurrencyModel> ListModelCurrency;
    Dialog dialogLanguage,dialogCurrency;
    Boolean booleanTrue = true;
    Boolean booleanFalse = false;
    CurrencyAdapter adapterCurrency;
    LanguageAdapter adapterLanguage;
    ProgressBar progressBar;
    APIInterface apiInterface;
    String tokenExpTime;
    Dialog dialogCustomerinfo, myDialog;
    static Polyline directionPolyline;
    String strUserProPic;
    public static CustomTextView txtOnGoingJobsLabel;
    double roundedNumber;
    String currencyCommonPrice;
    String smsTemplateSubject;
    String smsTemplateContent;
    String strLanguageShortName;
    DatabaseReference customerWalletDatabaseBRef, requestAcceptrDatabaseBRef;
    ValueEventListener customerWalletValueEventListener, requestAccepValueEventListener;
    LocationListener locListener;
    /**
     * Flow marker: 'next' for categories that need a drop, 'done' for no-drop categories, and '1'
     * before any category is applied. The place-selection methods read it to decide between the
     * Next and Done buttons, with '1' falling to Next.
     */
    private static String strCatType = "1";
    /**
     * Pickup point used for booking when booleanPickupLatLng is set; onCameraIdle also keeps
     * overwriting it with the camera target.
     */
    private static LatLng tmpPickupLatLng = new LatLng(0, 0);
    /**
     * True only after onPlaceSelectedLocation took a searched pickup; then callNext and callDone
     * use tmpPickupLatLng instead of the camera center. Every category tap resets it to false.
     */
    private static Boolean booleanPickupLatLng = false;
    /**
     * Second ratio listener pair, owned by searchCurrencyPriceNew, which on each change also
     * redraws the drawer wallet line.
     */
    public static DatabaseReference currencyPriceDatabaseRefNew;
    public static ValueEventListener currencyPriceValueEventListenerNew;
    public String bookingId;
    /**
     * Route estimate from the directions response: the first leg's raw distance and duration
     * values and their display texts, saved to the booking draft by callNext's callback.
     */
    String EstDist, EstDistLabel, EstDur, EstDurLabel;
    String strCurrency, strCurrencySymbol;
    String minWalletAmount;
    String strDistanceUnit;
    static String TAG = "MainActivity";
    /**
     * Local broadcast receiver for location updates. It is registered in onStart and onResume and
     * unregistered in onPause, so these updates only reach the map between start or resume and
     * pause.
     */
    private BroadcastReceiver mLocationUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The location travels as a Parcelable extra under Utils.LBM_EVENT_LOCATION_UPDATE and
            // is handled exactly like updates from the other sources.
            Location userLocation = intent.getParcelableExtra(Utils.LBM_EVENT_LOCATION_UPDATE);
            callLocationOnCommon(userLocation);
        }
    };

    /**
     * Static, so it can be called without an activity reference; it reads the drawer bound by the
     * latest initViews, which must have run before this is called.
     */
    public static Boolean checkDrawerOpen() {
        if (drawerLayout.isDrawerOpen(Gravity.START))
            return true;
        else
            return false;
    }

    /**
     * Static drawer helpers that act on the start edge of the DrawerLayout bound by the latest
     * initViews; like checkDrawerOpen they need that drawer to be set.
     */
    public static void openDrawerMethod() {
        drawerLayout.openDrawer(Gravity.START);
    }
    public static void closeDrawerMethod() {
        drawerLayout.closeDrawer(Gravity.START);
    }
    /**
     * Listens to currency/<code> in Firebase and copies the value into SP_CURRENCY_COMMON_VALUES
     * as a string. A missing node or a cancelled read stores '1', so conversions fall back to a
     * ratio of one. Example: a node holding 0.0027 stores '0.0027', and convertCurrencyPrice then
     * turns a balance of 1000 into 2.7.
     */
    public static void searchCurrencyPrice(String strCurrency) {
        // Detaching first matters: without it every call would leave another live listener on an
        // old currency path, each still writing the shared preference.
        if (currencyPriceDatabaseRef != null) {
            currencyPriceDatabaseRef.removeEventListener(currencyPriceValueEventListener);
        }
        currencyPriceDatabaseRef = FirebaseDatabase.getInstance()
                .getReference().child("currency").child(strCurrency);
        currencyPriceValueEventListener = currencyPriceDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Any non-null node value is stored through toString, so a numeric node such as
                // 1.5 is kept as the text '1.5'.
                if (dataSnapshot.getValue() != null) {
                    Object convertion_ratio = dataSnapshot.getValue();
                    if (convertion_ratio != null) {
                        Log.i(TAG, "onDataChange: in search currency-->" + convertion_ratio.toString());
                        getStateCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES, convertion_ratio.toString());
                        getStateCurrency.apply();
                    } else {
                        getStateCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
                        getStateCurrency.apply();
                    }
                } else {
                    getStateCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
                    getStateCurrency.apply();
                }
            }

            // A cancelled read resets the ratio to '1' instead of keeping the last known value.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.i(TAG, "onCancelled: error occur " + databaseError);
                getStateCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
                getStateCurrency.apply();
            }
        });
    }
    /**
     * Same subscription as searchCurrencyPrice, on its own reference pair. Each non-null ratio
     * also refreshes the drawer wallet line by passing that ratio straight to
     * convertCurrencyPrice. Example: wallet '40' and ratio '0.5' show the label, the symbol and
     * '20.0'. A missing node stores '1' but leaves the label as it was.
     */
    public void searchCurrencyPriceNew(String strCurrency) {
        if (currencyPriceDatabaseRefNew != null) {
            currencyPriceDatabaseRefNew.removeEventListener(currencyPriceValueEventListenerNew);
        }
        currencyPriceDatabaseRefNew = FirebaseDatabase.getInstance()
                .getReference().child("currency").child(strCurrency);
        currencyPriceValueEventListenerNew = currencyPriceDatabaseRefNew.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    Object convertion_ratio = dataSnapshot.getValue();
                    if (convertion_ratio != null) {
                        getStateCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES, convertion_ratio.toString());
                        getStateCurrency.apply();

                        navigationWalletAmount.setText(getString(R.string.nav_wallet_bal_text)+" "+strCurrencySymbol+" "+convertCurrencyPrice(strWalletAmt,convertion_ratio.toString()));
                    } else {
                        getStateCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
                        getStateCurrency.apply();

                        navigationWalletAmount.setText(getString(R.string.nav_wallet_bal_text)+" "+strCurrencySymbol+" "+convertCurrencyPrice(strWalletAmt,"1"));
                    }
                } else {
                    getStateCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
                    getStateCurrency.apply();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.i(TAG, "onCancelled: error occur " + databaseError);
                getStateCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
                getStateCurrency.apply();
            }
        });
    }

    /**
     * Order matters. Preferences are read before initViews, because the header uses the stored
     * name, picture and currency symbol. Views exist before updateValuesFromBundle writes a
     * restored address into the pickup field, and apiInterface exists before any request is sent.
     * Everything runs inside one try, so an exception is only logged and the remaining steps are
     * skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main);
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The map arrives later in onMapReady; until then mMap is null, and a camera move
            // attempted by an early location update ends in callLocationOnCommon's catch.
            mapFragment.getMapAsync(this);
            callSharedPreferences();
            // Registers this activity as the static receiver of EditSettingsFragment's language
            // result, which arrives in onSuccessEditProfile.
            EditSettingsFragment.successResponseEditProfile = this;
            // Asynchronously checks that the user still exists in Firebase; if not, or without a
            // stored id, the session is cleared and HomeActivity opens.
            checkExistsUser();
            initViews();
            // The Handler is created here on the main thread, so geocoding results are delivered
            // on that thread and may update views directly.
            mResultReceiver = new AddressResultReceiver(new Handler());
            updateValuesFromBundle(savedInstanceState);
            showGpsDailog();
            initGoogleAPIClient();
            checkPermissions();
            apiInterface = APIClient.getClient().create(APIInterface.class);
            // Follows GPS being switched on or off so the GPS dialog can be hidden or shown; the
            // receiver is unregistered in onDestroy.
            registerReceiver(mGpsSwitchStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            // The GPS listener and the last-known read start only when GPS is on at creation;
            // otherwise only a toast appears.
            if (isGpsEnable()) {
                callLocationListener();
                fusedLocationCalled();
            } else {
                Toast.makeText(this, R.string.gps_disable, Toast.LENGTH_SHORT).show();
            }
            // All server and Firebase loads run only if a connection exists at creation. Offline,
            // the loading and refresh prompts are shown, and tapping refresh retries just the
            // categories.
            if (isOnline()) {
                callAppSettings();
                callViewProfileDetails();
                getCustomerWalletAmount();
                getOnlineCategoryInfo();
                getOnGoingJobsCall();
                getrequestAcceptLisetner();
            } else {
                txtRefresh.setVisibility(View.VISIBLE);
                txtLoading.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                Toast.makeText(this, R.string.internet_is_slow_disconnect, Toast.LENGTH_SHORT).show();
            }
            onClick();
            applyFontInMenuItems();
            Intent intent = getIntent();
            // A notification can open the offers or the announcements list directly through the
            // 'Notify' extra, passing the same word as 'via'; any other value leaves the map
            // screen in front.
            if (intent.getExtras() != null) {
                String intentViaId = intent.getStringExtra("Notify");
                if(intentViaId != null) {
                    if (intentViaId.equals("Offers")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("via", "Offers");
                        Utils.switchContent(R.id.frame_mainactivity, "YourAnnocementsOffersFragment", MainActivity.this, bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
                    } else if (intentViaId.equals("Announcements")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("via", "Announcements");
                        Utils.switchContent(R.id.frame_mainactivity, "YourAnnocementsOffersFragment", MainActivity.this, bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
                    }
                }
            }
            // The installed version name is shown in the drawer with a 'v' prefix.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            txtVersion.setText("v"+version);
        }catch (Exception e){
            Log.e(TAG, "onCreate: exception-->"+e.toString());
        }
    }

    /**
     * True only when an active network exists and reports itself connected; with no network
     * getActiveNetworkInfo returns null, which counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = Objects.requireNonNull((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        Boolean booleanResult = (netInfo != null && netInfo.isConnected());
        Log.i(TAG, "isOnline: " + booleanResult);
        return booleanResult;
    }

    /**
     * Binds every view, including the drawer header, sets up the category strip with start
     * snapping, and builds the language and currency dialogs with their tap handlers. It fills the
     * header from the fields read in callSharedPreferences, so that method must run first.
     */
    private void initViews() {
        frameMap = findViewById(R.id.frame_mainactivity);
        lytJobInprogress = findViewById(R.id.lyt_job_inprogress);
        lytSMSalert = findViewById(R.id.lyt_sms_alert);
        drawerLayout = findViewById(R.id.drawerlayout);
        navigationView = findViewById(R.id.navigationview);
        navigationView.setItemIconTintList(null);
        View header = navigationView.getHeaderView(0);
        navigationName = header.findViewById(R.id.txt_nav_user_name);
        navigationWalletAmount = header.findViewById(R.id.txt_nav_walletbalance);
        navRbuserrating = header.findViewById(R.id.rb_nav_user_rating);
        navigationCustomerId = header.findViewById(R.id.txt_nav_user_id);
        navigationProfileImage = header.findViewById(R.id.img_nav_profileimage);
        navigationSetting = header.findViewById(R.id.img_nav_setting);
        navigationView.setNavigationItemSelectedListener(this);
        navigationLogoutUser = findViewById(R.id.rl_signout_customer);
        txtVersion = findViewById(R.id.txt_version);
        txtSmsAlertContent = findViewById(R.id.txt_sms);
        btnSmsAlert = findViewById(R.id.btn_ok_sms);
        btnNext = findViewById(R.id.btn_next);
        btnDone = findViewById(R.id.btn_done);
        cvDropLyt = findViewById(R.id.cv_drop_layout);
        rlDropLytParent = findViewById(R.id.rl_drop_layout);
        rlCenterMarker = findViewById(R.id.rl_centermarker);
        rlCurrentLocView = findViewById(R.id.rl_currentLoction);
        ivAlertMain = findViewById(R.id.iv_alert_main);
        txtUpdateCurrencySetup =  findViewById(R.id.update_currency_setup);
        txtUpdateLangSetup =  findViewById(R.id.update_language_setup);
        txtOnGoingJobsLabel = findViewById(R.id.update_ongoing_setup);
        imgCenterMarker = findViewById(R.id.img_centermarker);
        rlPickupLytParent = findViewById(R.id.rl_pickup_layout);
        txtPickupLocation = findViewById(R.id.txt_pickup_location);
        txtDropLocation = findViewById(R.id.txt_drop_location);
        addMarqueeTextfield(txtPickupLocation);
        addMarqueeTextfield(txtDropLocation);
        countDownTimer = new CountDownTimer(counts * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Log.i("Inside timer count", "finish at 0");
            }
        };
        leftArrow = findViewById(R.id.tv_left_arrow);
        rightArrow = findViewById(R.id.tv_right_arrow);
        progressBar = findViewById(R.id.pb_main_category);
        txtNoRecords = findViewById(R.id.txt_no_records);
        txtLoading = findViewById(R.id.txt_loading);
        txtRefresh = findViewById(R.id.txt_refresh);
        categoryModelArray = new ArrayList<CategoryModel>();
        mapCategoryAdapter = new MapCategoryAdapter(categoryModelArray, MainActivity.this);
        rvCategory = findViewById(R.id.rv_main_category);
        rvCategory.setVisibility(View.VISIBLE);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvCategory.setLayoutManager(linearLayoutManager);
        rvCategory.setAdapter(mapCategoryAdapter);
        ItemOffsetDecoration itemDecoration1 = new ItemOffsetDecoration(getApplicationContext(), R.dimen.recyclerview_item_offset);
        rvCategory.addItemDecoration(itemDecoration1);
        StartSnapHelper startSnapHelper = new StartSnapHelper();
        startSnapHelper.attachToRecyclerView(rvCategory);
        dailogAcceptDriver = findViewById(R.id.lyt_dialog_acceptprovider);
        txtViewOnGoingJobs = findViewById(R.id.txt_viewongoingjobs);
        rlParentLytAcceptDriver = findViewById(R.id.reqRelView);
        txtCancel = findViewById(R.id.txt_cancel);
        txtViewOnGoingJobs1 = findViewById(R.id.txt_viewongoingjobs1);
        txtCancel1 = findViewById(R.id.txt_cancel1);
        txtHeaderDialogAcceptDriver = findViewById(R.id.txt_header);
        txtHeaderDialogDeclineDriver = findViewById(R.id.txt_header1);
        rlSuccess = findViewById(R.id.success);
        rlSuccess1 = findViewById(R.id.success1);
        txtDescriptionDialogAcceptDriver = findViewById(R.id.txt_description);
        txtDescriptionDialogDeclineDriver = findViewById(R.id.txt_description1);

        // Without a stored user id the customer-id row is hidden rather than showing the app name
        // followed by 'null'.
        if (userId != null) {
            navigationCustomerId.setText(getResources().getString(R.string.app_name) + " :- " + userId);
        } else {
            navigationCustomerId.setVisibility(View.GONE);
        }
        strCurrencySymbol = spCurrency.getString(Utils.SP_CURRENCY_SYMBOL, null);
        if (strUserfname != null) {
            // Capitalizes only the first letter and keeps the rest as stored, e.g. 'rider' becomes
            // 'Rider'.
            String userFirstName = strUserfname.substring(0, 1).toUpperCase() + strUserfname.substring(1);
            navigationName.setText(userFirstName);
        } else {
            navigationName.setText(getResources().getString(R.string.app_name));
        }
        // Both branches apply the same circular border in the primary color; only the source
        // differs, a relative avatar path joined to Utils.BASE_URL or a fixed default picture when
        // none is stored.
        if (strUserProPic != null) {
            navigationProfileImage.setImageURI(Utils.BASE_URL + strUserProPic);

            int color = getResources().getColor(R.color.colorPrimary);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setBorder(color, 1.0f);
            roundingParams.setRoundAsCircle(true);
            navigationProfileImage.getHierarchy().setRoundingParams(roundingParams);
        }else {
            int color = getResources().getColor(R.color.colorPrimary);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setBorder(color, 1.0f);
            roundingParams.setRoundAsCircle(true);
            navigationProfileImage.getHierarchy().setRoundingParams(roundingParams);
            navigationProfileImage.setImageURI("http://demo.example/uberx/admin/images/driver/61128183_w640_h640_rabota_voditelem_spb1.png");
        }
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left arrow steps one item back from the first visible one and stays at 0 once
                // the start is reached.
                if (linearLayoutManager.findFirstVisibleItemPosition() > 0) {
                    rvCategory.smoothScrollToPosition(linearLayoutManager.findFirstVisibleItemPosition() - 1);
                } else {
                    rvCategory.smoothScrollToPosition(0);
                }
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right arrow scrolls to the item just after the last visible one.
                rvCategory.smoothScrollToPosition(linearLayoutManager.findLastVisibleItemPosition() + 1);
            }
        });
        rvCategory.addOnItemTouchListener(new RecyclerTouchListener(this, rvCategory, new RecyclerTouchListener.OnTouchActionListener() {
            @Override
            public void onClick(View view, int position) {
                // Categories are refused while the pickup field still shows one of three
                // placeholder messages, because no usable pickup address has been resolved yet.
                if (txtPickupLocation.getText().toString().equals(getString(R.string.service_not_available).toString()) || txtPickupLocation.getText().toString().equals(getString(R.string.no_address_found).toString()) || txtPickupLocation.getText().toString().equals(getString(R.string.mainacativity_getting_location).toString())) {
                    Toast.makeText(MainActivity.this, R.string.toast_pls_check_location, Toast.LENGTH_SHORT).show();
                } else {
                    Log.i("rvCategory", "onClick: rvCategory-> ");
                    // A position of -1 means the touch did not land on an item, so nothing is
                    // selected.
                    if (position != -1) {
                        listFeed = categoryModelArray.get(position);
                        Log.e("Category_getCategoryName~~", listFeed.getCategoryName());
                        Log.e("Category_getId~~", listFeed.getCategoryId());
                        Log.e("getcatType~~", listFeed.getcatType());
                        mapCategoryAdapter.selected(position);
                        imgCenterMarker.setImageResource(R.mipmap.ic_green_pin);
                        // The tapped category becomes the booking draft's category; its English
                        // name and its Arabic-named field are stored under separate keys along
                        // with the level type and amount.
                        getRequestState.putString(Utils.B_CATEGORY_ID, listFeed.getCategoryId());
                        getRequestState.putString(Utils.B_CATEGORY_NAME, listFeed.getCategoryEnName());
                        getRequestState.putString(Utils.B_CATEGORY_NAME_AR, listFeed.getCategoryArName());
                        getRequestState.putString(Utils.B_CATEGORY_LEVEL_TYPE, listFeed.getLevelType());
                        getRequestState.putString(Utils.B_CATEGORY_LEVEL_AMOUNT, listFeed.getLevelAmount());
                        getRequestState.apply();
                        // Any previous route is cleared and the searched-pickup flag reset, so the
                        // new category starts again from the camera center.
                        if (markerPickupConfirmBooking != null) {
                            markerPickupConfirmBooking.remove();
                        }
                        if (markerDropConfirmBooking != null) {
                            markerDropConfirmBooking.remove();
                        }
                        if (directionPolyline != null) {
                            Log.i(TAG, "onDataChange: Starttrip directionPolyline if ");
                            directionPolyline.remove();
                        }
                        booleanPickupLatLng = false;
                        // Type '1' needs a drop point: the drop card is shown with its prompt and
                        // Next is wired. Any other type skips the drop, shows the center pin,
                        // hides Next and wires Done directly with 'NoDrop'.
                        if (listFeed.getcatType().equals("1")) {
                            cvDropLyt.setVisibility(View.VISIBLE);
                            txtDropLocation.setText(getResources().getString(R.string.map_enter_drop_location));
                            strCatType = "next";
                            cameraIdleValue = "1";
                            // Recenters on the device position; once the animation settles,
                            // onCameraIdle refreshes the center and asks for a new pickup address
                            // because cameraIdleValue is '1'.
                            currentLocationClick(view);
                            callNext(listFeed.getCategoryId(), listFeed.getCategoryName(), listFeed.getcatType());
                        } else {
                            strCatType = "done";
                            cameraIdleValue = "1";
                            currentLocationClick(view);
                            rlCenterMarker.setVisibility(View.VISIBLE);
                            cvDropLyt.setVisibility(View.GONE);
                            btnNext.setVisibility(View.GONE);
                            callDone("NoDrop", listFeed.getCategoryId(), listFeed.getCategoryName(), listFeed.getcatType());
                        }
                    }
                }
            }

            @Override
            public void onLeftSwipe(View view, int position) {
            }

            @Override
            public void onRightSwipe(View view, int position) {
            }
        }));
        // Language picker, built once here, filled by callAppSettings and opened from the drawer
        // entry or the language-setup prompt.
        dialogLanguage = new Dialog(this);
        dialogLanguage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLanguage.setContentView(R.layout.dialog_static_language);
        Objects.requireNonNull(dialogLanguage.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogLanguage.setCancelable(true);
        dialogLanguage.getWindow().setWindowAnimations(R.style.DialogAnimationLR);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialogLanguage.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        rcvLanguage = dialogLanguage.findViewById(R.id.rcv_language);
        llStaticLanguage = dialogLanguage.findViewById(R.id.ll_static_language);
        // A tapped language is sent to the server by CallUpdateDetails. The list only gets its
        // adapter and ListModelLanguage only gets set when callAppSettings returns languages, so
        // taps happen only after both are set.
        rcvLanguage.addOnItemTouchListener(new RecyclerTouchListener(this, rcvLanguage, new RecyclerTouchListener.OnTouchActionListener() {
            @Override
            public void onClick(View view, int position) {
                Log.i("rvCategory", "onClick: rvCategory-> ");
                if (position != -1) {
                    String languageId = String.valueOf(ListModelLanguage.get(position).getId());
                    String languageName = String.valueOf(ListModelLanguage.get(position).getLanguageName());
                    String languageCode = String.valueOf(ListModelLanguage.get(position).getLanguageCode());
                    Log.e("Language~~Onclick~~", languageId + "~~" + languageName);
                    dialogLanguage.dismiss();
                    CallUpdateDetails(languageId, languageName,languageCode);
                }
            }
            @Override
            public void onLeftSwipe(View view, int position) {
            }
            @Override
            public void onRightSwipe(View view, int position) {
            }
        }));
        // Currency picker, built like the language dialog; a tap sends the chosen currency's short
        // name to callCurrencyUpdate.
        dialogCurrency = new Dialog(this);
        dialogCurrency.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCurrency.setContentView(R.layout.dialog_static_currency);
        Objects.requireNonNull(dialogCurrency.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogCurrency.setCancelable(true);
        dialogCurrency.getWindow().setWindowAnimations(R.style.DialogAnimationLR);
        WindowManager.LayoutParams layoutParams1 = new WindowManager.LayoutParams();
        layoutParams1.copyFrom(dialogCurrency.getWindow().getAttributes());
        layoutParams1.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams1.height = WindowManager.LayoutParams.WRAP_CONTENT;
        rcvCurrency = dialogCurrency.findViewById(R.id.rcv_currency);
        llStaticCurrency = dialogCurrency.findViewById(R.id.ll_static_currency);
        rcvCurrency.addOnItemTouchListener(new RecyclerTouchListener(this, rcvCurrency, new RecyclerTouchListener.OnTouchActionListener() {
            @Override
            public void onClick(View view, int position) {
                Log.i("rvCategory", "onClick: rvCategory-> ");
                if (position != -1) {
                    String currencyId = String.valueOf(ListModelCurrency.get(position).getId());
                    String currencyName = String.valueOf(ListModelCurrency.get(position).getCurrency());
                    String currencyShortName = String.valueOf(ListModelCurrency.get(position).getShortName());
                    Log.e("Language~~Onclick~~", currencyId + "~~" + currencyName  + "~"+currencyShortName+"~~"+ListModelCurrency.get(position).getSymbol());

                    dialogCurrency.dismiss();
                    callCurrencyUpdate(currencyId, currencyShortName);
                }
            }

            @Override
            public void onLeftSwipe(View view, int position) {
            }
            @Override
            public void onRightSwipe(View view, int position) {
            }
        }));

        rlParentLytAcceptDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Current-location button: the same camera move as currentLocationClick, plus an explicit
        // address request for the device position while cameraIdleValue is '1' or '2'.
        rlCurrentLocView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "currentLocationClick: " + locFusedLocation);
                if (locFusedLocation != null) {
                    Log.i(TAG, "currentLocationClick: " + locFusedLocation.getLatitude() + " " + locFusedLocation.getLongitude());
                    LatLng currentLatLng = new LatLng(locFusedLocation.getLatitude(), locFusedLocation.getLongitude());
                    CameraPosition cameraPosition1 = new CameraPosition.Builder().target(currentLatLng).zoom(Utils.MAP_DEFAULT_ZOOM).tilt(0).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition1));
                    if (cvDropLyt.getVisibility() == View.VISIBLE) {
                        if (cameraIdleValue.equals("1") || cameraIdleValue.equals("2")) {
                            startIntentService(locFusedLocation, "normal");
                        }
                    } else {
                        if (cameraIdleValue.equals("1") || cameraIdleValue.equals("2")) {
                            startIntentService(locFusedLocation, "normal");
                        }
                    }
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.mainacativity_getting_location), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens three preference files: MY_PREFS_NAME for session and profile, PREFS_NAME_CURRENCY for
     * currency and language, and MY_PREFS_REQUEST_STATE for the booking draft. A missing language
     * short name defaults to 'en' and the stored ratio to '1'. It ends by subscribing to the
     * Firebase ratio of the stored currency, which needs getStateCurrency, set at the top, to
     * exist.
     */
    private void callSharedPreferences() {
        getState = getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE).edit();
        getStateCurrency = getSharedPreferences(Utils.PREFS_NAME_CURRENCY, MODE_PRIVATE).edit();
        getRequestState = getSharedPreferences(Utils.MY_PREFS_REQUEST_STATE, MODE_PRIVATE).edit();
        spCommon = getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE);
        spCurrency = getSharedPreferences(Utils.PREFS_NAME_CURRENCY, MODE_PRIVATE);
        userId = spCommon.getString(Utils.SP_USERID, null);
        strLanguage = spCurrency.getString(Utils.SP_LANGUAGE, null);
        strLanguageShortName = spCurrency.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        strCurrency = spCurrency.getString(Utils.SP_CURRENCY, null);
        strCurrencySymbol = spCurrency.getString(Utils.SP_CURRENCY_SYMBOL, null);
        if (strLanguageShortName == null) {
            strLanguageShortName = "en";
        }
        tokenExpTime = spCommon.getString(Utils.SP_USER_TOKENEXPTIME, null);
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        strUserProPic = spCommon.getString(Utils.SP_USER_PRO_PIC, null);
        strUserfname = spCommon.getString(Utils.SP_USER_FNAME, null);
        strUserlname = spCommon.getString(Utils.SP_USER_LNAME, null);
        strWalletAmt = spCommon.getString(Utils.SP_USER_WALLET_AMT, null);
        currencyCommonPrice = spCurrency.getString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
        Log.i(TAG, "convertCurrencyPrice: Main -->" + currencyCommonPrice);
        strCurrencySymbol = spCurrency.getString(Utils.SP_CURRENCY_SYMBOL, null);
        strCurrency = spCurrency.getString(Utils.SP_CURRENCY, null);
        searchCurrencyPrice(strCurrency);
    }

    // apply custom font
    private void applyFontInMenuItems() {
        // Every top-level item gets the app font, and so does each item of a non-empty submenu, so
        // group headers and their children match.
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }
            applyFontToMenuItem(mi);
        }
    }

    /**
     * Wraps the whole title in a span with the font asset named by R.string.App_Font; the typeface
     * is loaded again for each item.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.App_Font));
        SpannableString spannableString = new SpannableString(mi.getTitle());
        spannableString.setSpan(new CustomTypefaceSpan("", font), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(spannableString);
    }

    /**
     * True only when the camera has produced a center and the given field holds a real address. It
     * returns false for the (0,0) center left from startup and for four placeholder texts, one of
     * them the drop prompt. The center test applies even when the drop field is checked.
     */
    private boolean checkStates(CustomTextView btnEnable) {
        if (center_point_Idle.longitude == 0 && center_point_Idle.latitude == 0) {
            return false;
        } else if (btnEnable.getText().toString().equals(getString(R.string.service_not_available))) {
            return false;
        } else if (btnEnable.getText().toString().equals(getString(R.string.no_address_found))) {
            return false;
        } else if (btnEnable.getText().toString().equals(getString(R.string.mainacativity_getting_location))) {
            return false;
        } else if (btnEnable.getText().toString().equals(getString(R.string.map_enter_drop_location))) {
            return false;
        }
        return true;
    }

    /**
     * Makes Next the visible action and replaces its click handler, so the category id, name and
     * type captured here are the ones used. With a valid pickup and drop it pins both points,
     * frames them, requests a driving route for the line and the estimate, then wires Done for the
     * drop flow and hides Next.
     */
    private void callNext(String categoryId, String categoryName, String categoryType) {
        btnNext.setVisibility(View.VISIBLE);
        btnDone.setVisibility(View.GONE);
        btnNext.setOnClickListener(view -> {
            // While the currency-setup prompt is visible booking cannot go on;
            // callViewProfileDetails shows that prompt when the profile has no currency.
            if (txtUpdateCurrencySetup.getVisibility() == View.VISIBLE){
                Toast.makeText(MainActivity.this, getResources().getString(R.string.update_currency_setup), Toast.LENGTH_SHORT).show();
            } else  if (checkStates(txtPickupLocation)) {
                if (checkStates(txtDropLocation)) {
                    Log.i("rvCategory", "onClick: rvCategory-> ");
                    if (markerPickupConfirmBooking != null) {
                        markerPickupConfirmBooking.remove();
                    }
                    if (markerDropConfirmBooking != null) {
                        markerDropConfirmBooking.remove();
                    }
                    if (markerCurrentLocationMan != null) {
                        markerCurrentLocationMan.remove();
                    }

                    if (rlCenterMarker.getVisibility() == View.VISIBLE) {
                        rlCenterMarker.setVisibility(View.GONE);
                    }
                    Log.e(TAG, "btn next onClick:----->>>>>>>>>lat " + center_point_Idle.latitude + "lng" + center_point_Idle.longitude);
                    Log.e(TAG, "onClick:----->>>>>>>>> " + CalculationByDistance(tmpPickupLatLng, tmpDropLatLng));

                    // A searched pickup keeps its own coordinates; otherwise the camera center at
                    // the last idle is taken as the pickup.
                    if (!booleanPickupLatLng) {
                        tmpPickupLatLng = new LatLng(center_point_Idle.latitude, center_point_Idle.longitude);
                    }
                    final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    markerPickupConfirmBooking = mMap.addMarker(new MarkerOptions().position(tmpPickupLatLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_green_pin)));
                    markerDropConfirmBooking = mMap.addMarker(new MarkerOptions().position(tmpDropLatLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_red_pin)));

                    builder.include(markerPickupConfirmBooking.getPosition());
                    builder.include(markerDropConfirmBooking.getPosition());

                    LatLngBounds bounds = builder.build();
                    // Marks the route-preview state. With the drop card shown, '2' still lets the
                    // current-location button geocode, while the pickup-only branch of
                    // onCameraIdle needs '1'.
                    cameraIdleValue = "2";
                    try {
                        // Points within 2 km get a plain zoom to level 14 over 2000 ms, keeping
                        // the current center. Farther points are framed with 90 px bounds padding
                        // after the map padding is set to 65 left and right and 5 top and bottom.
                        // newLatLngBounds can throw before the map has been laid out, and the try
                        // keeps that from escaping.
                        if (CalculationByDistance(tmpPickupLatLng, tmpDropLatLng) <= 2) {
                            mMap.animateCamera(CameraUpdateFactory.zoomTo(14),2000, null);
                        } else {
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 90);
                            mMap.setPadding(65, 5, 65, 5);
                            mMap.animateCamera(cu);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (directionPolyline != null) {
                        directionPolyline.remove();
                    }
                    // Unit rule: exactly 'km' selects metric; any other non-blank value selects
                    // imperial; null, the text 'null', '' and ' ' all select metric. The enum's
                    // string form is what the request receives.
                    String distanceUnit;
                    if (strDistanceUnit != null) {
                        if (!strDistanceUnit.equals("null")) {
                            if (!strDistanceUnit.equals("")) {
                                if (!strDistanceUnit.equals(" ")) {
                                    if (strDistanceUnit.equals("km")) {
                                        distanceUnit = String.valueOf(Unit.METRIC);
                                    } else {
                                        distanceUnit = String.valueOf(Unit.IMPERIAL);
                                    }
                                } else {
                                    distanceUnit = String.valueOf(Unit.METRIC);
                                }
                            } else {
                                distanceUnit = String.valueOf(Unit.METRIC);
                            }
                        } else {
                            distanceUnit = String.valueOf(Unit.METRIC);
                        }
                    } else {
                        distanceUnit = String.valueOf(Unit.METRIC);
                    }
                    // Asks for driving routes with alternatives while avoiding ferries and indoor
                    // steps; only the first route's first leg is used below.
                    GoogleDirection.withServerKey(getString(R.string.map_api_key))
                            .from(tmpPickupLatLng)
                            .to(tmpDropLatLng)
                            .unit(distanceUnit)
                            .avoid("ferries")
                            .avoid("indoor")
                            .transportMode("driving")
                            .transitMode("bus")
                            .alternativeRoute(true)
                            .execute(new DirectionCallback() {
                                @Override
                                public void onDirectionSuccess(Direction direction, String rawBody) {
                                    // Stores the estimate under the keys SubCategoryFragment reads (km or miles, minutes).
                                    new MainActivityDirectionCallback(MainActivity.this).onDirectionSuccess(direction, rawBody);
                                    if (direction.isOK()) {
                                        // First route, first leg: the raw distance and duration
                                        // values and their display texts go to the booking draft
                                        // under the B_EST keys before the line is drawn.
                                        EstDist = String.valueOf(direction.getRouteList().get(0).getLegList().get(0).getDistance().getValue());
                                        EstDistLabel = String.valueOf(direction.getRouteList().get(0).getLegList().get(0).getDistance().getText());
                                        EstDur = String.valueOf(direction.getRouteList().get(0).getLegList().get(0).getDuration().getValue());
                                        EstDurLabel = String.valueOf(direction.getRouteList().get(0).getLegList().get(0).getDuration().getText());
                                        getRequestState.putString(Utils.B_ESTDISTANCE_LABEL, EstDistLabel);
                                        getRequestState.putString(Utils.B_ESTTIME_LABEL, EstDurLabel);
                                        getRequestState.putString(Utils.B_ESTDISTANCE, EstDist);
                                        getRequestState.putString(Utils.B_ESTTIME, EstDur);
                                        getRequestState.apply();
                                        ArrayList<LatLng> directionPositionList = direction.getRouteList().get(0).getLegList().get(0).getDirectionPoint();
                                        directionPolyline.remove();   // the callback's line gives way to this one
                                        directionPolyline = mMap.addPolyline(DirectionConverter.createPolyline(MainActivity.this, directionPositionList, 5, getResources().getColor(R.color.colorPrimary)));
                                    } else {
                                        Toast.makeText(MainActivity.this, R.string.google_maps_error, Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onDirectionFailure(Throwable t) {
                                    new MainActivityDirectionCallback(MainActivity.this).onDirectionFailure(t);
                                    Toast.makeText(MainActivity.this, getString(R.string.google_maps_error), Toast.LENGTH_SHORT).show();
                                }
                            });
                    // Done is wired for the drop flow right after the route request is sent,
                    // without waiting for its result, and Next is hidden.
                    callDone("Drop", categoryId, categoryName, categoryType);
                    btnNext.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, R.string.map_enter_drop_location, Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(MainActivity.this, R.string.toast_pls_check_location, Toast.LENGTH_SHORT).show();
                currentLocationClick(view);
                mMap.setOnCameraIdleListener(MainActivity.this);
            }
        });
    }

    /**
     * Shows Done and replaces its handler. On tap it stores the pickup text and coordinates,
     * taking the searched point when booleanPickupLatLng is set and the camera center otherwise.
     * 'Drop' also needs a valid drop field and stores its text and point. Any other value stores
     * 'NoDrop' with 0.0 coordinates, distance '0' and label 'NoDistance'. Both paths open
     * SubCategoryFragment with the category id, name and type.
     */
    private void callDone(String enableDrop, String categoryId, String categoryName, String categoryType) {
        btnDone.setVisibility(View.VISIBLE);
        btnDone.setOnClickListener(view -> {
            // The same currency-setup guard as Next: no draft is written while the prompt is
            // visible.
            if (txtUpdateCurrencySetup.getVisibility() == View.VISIBLE){
                Toast.makeText(MainActivity.this, getResources().getString(R.string.update_currency_setup), Toast.LENGTH_SHORT).show();
            } else {
                getRequestState.putString(Utils.B_PICKUP, txtPickupLocation.getText().toString());
                if (booleanPickupLatLng) {
                    getRequestState.putString(Utils.B_PICKUP_LAT, String.valueOf(tmpPickupLatLng.latitude));
                    getRequestState.putString(Utils.B_PICKUP_LNG, String.valueOf(tmpPickupLatLng.longitude));
                } else {
                    getRequestState.putString(Utils.B_PICKUP_LAT, String.valueOf(center_point_Idle.latitude));
                    getRequestState.putString(Utils.B_PICKUP_LNG, String.valueOf(center_point_Idle.longitude));
                }
                if (enableDrop.equals("Drop")) {
                    // If this check fails, the pickup puts above stay pending in the shared editor
                    // until some later apply on it.
                    if (checkStates(txtDropLocation)) {
                        Log.i("rvCategory", "onClick: rvCategory-> ");
                        cameraIdleValue = "1";
                        getRequestState.putString(Utils.B_DROP, txtDropLocation.getText().toString());
                        getRequestState.putString(Utils.B_DROP_LAT, String.valueOf(tmpDropLatLng.latitude));
                        getRequestState.putString(Utils.B_DROP_LNG, String.valueOf(tmpDropLatLng.longitude));
                        getRequestState.apply();
                        Bundle bundle = new Bundle();
                        bundle.putString(Utils.B_CATEGORY_ID, categoryId);
                        bundle.putString(Utils.B_CATEGORY_NAME, categoryName);
                        bundle.putString(Utils.B_CATEGORY_TYPE, categoryType);
                        Utils.switchContent(R.id.frame_mainactivity, "SubCategoryFragment", MainActivity.this, bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
                    } else {
                        Toast.makeText(this, R.string.map_enter_drop_location, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    cameraIdleValue = "1";
                    Bundle bundle = new Bundle();
                    bundle.putString(Utils.B_CATEGORY_ID, categoryId);
                    bundle.putString(Utils.B_CATEGORY_NAME, categoryName);
                    bundle.putString(Utils.B_CATEGORY_TYPE, categoryType);
                    Utils.switchContent(R.id.frame_mainactivity, "SubCategoryFragment", MainActivity.this, bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
                    getRequestState.putString(Utils.B_DROP, "NoDrop");
                    getRequestState.putString(Utils.B_DROP_LAT, "0.0");
                    getRequestState.putString(Utils.B_DROP_LNG, "0.0");
                    getRequestState.putString(Utils.B_DISTANCE, "0");
                    getRequestState.putString(Utils.B_DISTANCE_LABEL, "NoDistance");
                    getRequestState.apply();
                }
            }
        });
    }

    /**
     * Great-circle distance in km by the haversine formula with an earth radius of 6371 km, handed
     * to DecimalUtils.round with 2 places. Example from (0,0) to (0,1): dLon = 0.017453 rad, a =
     * sin²(0.0087266) ≈ 7.615e-5, c = 2·asin(√a) ≈ 0.017453, giving about 111.19 km. kmInDec and
     * meterInDec only feed the log.
     */
    public double CalculationByDistance(LatLng StartP, LatLng EndP) {
        System.out.println("Lat---" + StartP + "Long---" + EndP);
        double Radius = 6371;// radius of earth in Km
        double lat1 = StartP.latitude;
        double lat2 = EndP.latitude;
        double lon1 = StartP.longitude;
        double lon2 = EndP.longitude;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        double valueResult = Radius * c;
        double km = valueResult / 1;
        DecimalFormat newFormat = new DecimalFormat("####");
        int kmInDec = Integer.valueOf(newFormat.format(km));
        double meter = valueResult % 1000;
        int meterInDec = Integer.valueOf(newFormat.format(meter));
        Log.i("Radius Value", "" + valueResult + "   KM  " + kmInDec + " Meter   " + meterInDec);
        return DecimalUtils.round(valueResult, 2);
    }

    /**
     * Whatever the name says, it returns kilometers unchanged when the configured unit is km and
     * multiplies by 0.621371 for miles, then rounds to 3 places. convertDistanceUnit only yields
     * those two units, so the 0.0 start value is always replaced. Example: 10 km in mile mode
     * gives 6.21371, about 6.214 after rounding.
     */
    public Double convertKmsToMiles(Double distanceKms) {
        double value = 0.0;
        if (convertDistanceUnit().equals("mile")) {
            value = distanceKms * 0.621371;
        } else if (convertDistanceUnit().equals("km")) {
            value = distanceKms;
        }
        double roundedNumber = DecimalUtils.round(value, 3);
        return roundedNumber;
    }

    /**
     * Straight-line distance from the camera center to the drop point with a unit suffix: 5.0 km
     * gives '5.0km', or about '3.107mile' in mile mode. It also opens BaseActivity's progress
     * dialog, and it needs a drop point to be set.
     */
    public String getDistanceInfoLabel() {
        BaseActivity.showProgressDialog(this);
        double value = CalculationByDistance(new LatLng(center_point_Idle.latitude, center_point_Idle.longitude), new LatLng(tmpDropLatLng.latitude, tmpDropLatLng.longitude));
        if (convertDistanceUnit().equals("km")) {
            return value + "km";
        } else {
            return convertKmsToMiles(value) + "mile";
        }
    }

    /**
     * Same distance as getDistanceInfoLabel as a bare number string, e.g. '5.0' in km mode or
     * '3.107' in mile mode.
     */
    public String getDistanceInfo() {
        BaseActivity.showProgressDialog(this);
        double value = CalculationByDistance(new LatLng(center_point_Idle.latitude, center_point_Idle.longitude), new LatLng(tmpDropLatLng.latitude, tmpDropLatLng.longitude));
        double roundedNumber = 0;
        if (convertDistanceUnit().equals("km")) {
            roundedNumber = value;
            return String.valueOf(roundedNumber);
        } else {
            roundedNumber = convertKmsToMiles(value);
            return String.valueOf(roundedNumber);
        }
    }

    /**
     * Last item: only the left arrow shows; first item: only the right one; anything between:
     * both. With a single category the index equals count - 1 = 0, so the first test wins and the
     * right arrow is hidden. Pass true to also scroll to currentVisibleItem.
     */
    private void handleWritingViewNavigationArrows(boolean isMoveScroll) {
        if (currentVisibleItem == rvCategory.getAdapter().getItemCount() - 1) {
            rightArrow.setVisibility(View.INVISIBLE);
            leftArrow.setVisibility(View.VISIBLE);
        } else if (currentVisibleItem != 0) {
            rightArrow.setVisibility(View.VISIBLE);
            leftArrow.setVisibility(View.VISIBLE);
        } else if (currentVisibleItem == 0) {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
        if (isMoveScroll) {
            rvCategory.smoothScrollToPosition(currentVisibleItem);
        }
    }

    /**
     * Wires the screen's fixed controls. The setup prompts open the pickers, the ongoing-jobs
     * label opens its fragment in frame_mainactivity, and the pickup and drop cards clear the
     * route before opening the location picker.
     */
    private void onClick() {
        txtUpdateLangSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogLanguage != null) {
                    dialogLanguage.show();
                }
            }
        });
        txtUpdateCurrencySetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogCurrency != null) {
                    dialogCurrency.show();
                }
            }
        });
        txtOnGoingJobsLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.switchContent(R.id.frame_mainactivity, "OnGoingJobsFragment", MainActivity.this, null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
            }
        });
        // Refresh retries only the category request, not the profile, settings or jobs loads.
        txtRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnlineCategoryInfo();
            }
        });
        navigationLogoutUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutAlertDialog();
            }
        });
        // The settings icon closes the drawer and starts a new MainActivity; this instance is not
        // finished here.
        navigationSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawerMethod();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });
        btnSmsAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lytSMSalert.setVisibility(View.GONE);
            }
        });

        // Tapping pickup or drop removes both pins, the user marker and the route, then opens
        // MapsSelectLocationFragment with 'from' set to 'pickup' or 'drop';
        // onPlaceSelectedLocation handles those same two values.
        rlPickupLytParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerPickupConfirmBooking != null) {
                    markerPickupConfirmBooking.remove();
                }
                if (markerDropConfirmBooking != null) {
                    markerDropConfirmBooking.remove();
                }
                if (markerCurrentLocationMan != null) {
                    markerCurrentLocationMan.remove();
                }
                if (directionPolyline != null) {
                    directionPolyline.remove();
                }
                Bundle b = new Bundle();
                b.putString("from", "pickup");
                Utils.switchContent(R.id.frame_mainactivity, "MapsSelectLocationFragment", MainActivity.this, b, Utils.AnimationType.FADE_IN);
            }
        });
        rlDropLytParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerPickupConfirmBooking != null) {
                    markerPickupConfirmBooking.remove();
                }
                if (markerDropConfirmBooking != null) {
                    markerDropConfirmBooking.remove();
                }
                if (markerCurrentLocationMan != null) {
                    markerCurrentLocationMan.remove();
                }
                if (directionPolyline != null) {
                    directionPolyline.remove();
                }
                Bundle b = new Bundle();
                b.putString("from", "drop");
                Utils.switchContent(R.id.frame_mainactivity, "MapsSelectLocationFragment", MainActivity.this, b, Utils.AnimationType.FADE_IN);
            }
        });
        // The alert icon starts the emergency flow in callViewEmergencyDetails.
        ivAlertMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callViewEmergencyDetails();
            }
        });
    }

    /**
     * Maps each drawer entry to a fragment tag or a picker dialog and always closes the drawer
     * afterwards. Returning false leaves the tapped item unhighlighted. The wallet entry is
     * blocked while the currency prompt is visible, and 'Your jobs' passes 'home' as both
     * 'viascheduletrip' and 'from'.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_myprofile) {
            Utils.switchContent(R.id.frame_mainactivity, "SettingsFragment", MainActivity.this, null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
        } else if (id == R.id.nav_yourjobs) {
            Bundle b = new Bundle();
            b.putString("viascheduletrip", "home");
            b.putString("from", "home");
            Utils.switchContent(R.id.frame_mainactivity, "YourJobsFragment", MainActivity.this, b, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
        } else if (id == R.id.nav_mywallet) {
            if (txtUpdateCurrencySetup.getVisibility() == View.VISIBLE){
                Toast.makeText(MainActivity.this, getResources().getString(R.string.update_currency_setup), Toast.LENGTH_SHORT).show();
            } else {
                Utils.switchContent(R.id.frame_mainactivity, "MyWalletFragment", MainActivity.this, null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
            }
        } else if (id == R.id.nav_ongoingjob) {
            Utils.switchContent(R.id.frame_mainactivity, "OnGoingJobsFragment", MainActivity.this, null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
        } else if (id == R.id.nav_emergencycontact) {
            Utils.switchContent(R.id.frame_mainactivity, "EmergencyContactsFragment", MainActivity.this, null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
        } else if (id == R.id.nav_invitefriends) {
            Utils.switchContent(R.id.frame_mainactivity, "InviteFriendsFragment", MainActivity.this, null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
        } else if (id == R.id.nav_support) {
            Utils.switchContent(R.id.frame_mainactivity, "SupportFragment", MainActivity.this, null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
        } else if (id == R.id.nav_notification) {
            Utils.switchContent(R.id.frame_mainactivity, "YourAnnocementsOffersFragment", MainActivity.this, null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
        }  else if (id == R.id.nav_language) {
            if (dialogLanguage != null) {
                dialogLanguage.show();
            }
        }  else if (id == R.id.nav_currency) {
            if (dialogCurrency != null) {
                dialogCurrency.show();
            }
        }
        drawerLayout.closeDrawer(Gravity.START);
        return false;
    }

    /**
     * Public with a single View parameter, the shape Android requires for a method named in a
     * layout's onClick attribute; it just opens the drawer.
     */
    public void menubuttonClick(View view) {
        openDrawerMethod();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: in MainActivity");
    }

    /**
     * With the drop card shown, the center and pickup follow the camera only until Done appears,
     * so panning a previewed route does not move the pickup; an address is then requested for '1'
     * or '2'. Without the drop card the center always follows the camera, but only '1' requests an
     * address.
     */
    @Override
    public void onCameraIdle() {
        if (cvDropLyt.getVisibility() == View.VISIBLE) {
            if (btnDone.getVisibility() != View.VISIBLE) {
                center_point_Idle = mMap.getCameraPosition().target;
                Log.i(TAG, "onCameraIdle: " + center_point_Idle);
                System.out.println("pickup_lat_lng12-->" + center_point_Idle);
                tmpPickupLatLng = new LatLng(center_point_Idle.latitude, center_point_Idle.longitude);
                Location locCameraPosition = new Location(LocationManager.GPS_PROVIDER);
                locCameraPosition.setLatitude(center_point_Idle.latitude);
                locCameraPosition.setLongitude(center_point_Idle.longitude);
                if (cameraIdleValue.equals("1") || cameraIdleValue.equals("2")) {
                    startIntentService(locCameraPosition, "normal");
                }
            }
        } else {
            center_point_Idle = mMap.getCameraPosition().target;
            Log.i(TAG, "onCameraIdle: --pickup" + center_point_Idle);
            System.out.println("pickup_lat_lng2-->" + center_point_Idle);
            tmpPickupLatLng = new LatLng(center_point_Idle.latitude, center_point_Idle.longitude);
            Location locCameraPosition = new Location(LocationManager.GPS_PROVIDER);
            locCameraPosition.setLatitude(center_point_Idle.latitude);
            locCameraPosition.setLongitude(center_point_Idle.longitude);
            if (cameraIdleValue.equals("1")) {
                startIntentService(locCameraPosition, "normal");
            }
        }
    }

    /**
     * Stores the map for the static helpers. The my-location layer and the four camera listeners
     * are set only if a location permission is held at this moment.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            mMap.setOnCameraIdleListener(this);
            mMap.setOnCameraMoveStartedListener(this);
            mMap.setOnCameraMoveListener(this);
            mMap.setOnCameraMoveCanceledListener(this);
        }
    }

    /**
     * Copies each update into locFusedLocation and, while the center pin shows, replaces the user
     * marker. The first update moves the camera once. An update that arrives before the map is
     * ready throws inside moveCamera, the catch swallows it, and beginMoveCamera stays true, so
     * the next update tries again.
     */
    private void callLocationOnCommon(Location location) {
        try {
            LatLng latLng;
            Log.i(TAG, "onReceive: Lat:" + location.getLatitude() + "  Lon:  " + location.getLongitude());
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            locFusedLocation = new Location(LocationManager.GPS_PROVIDER);
            locFusedLocation.setLatitude(location.getLatitude());
            locFusedLocation.setLongitude(location.getLongitude());
            // The marker is removed and re-added; afterwards the second test finds it set and adds
            // nothing, and only a missing marker reaches that second add.
            if (rlCenterMarker.getVisibility() == View.VISIBLE){
                if (markerCurrentLocationMan != null){
                    markerCurrentLocationMan.remove();
                    markerCurrentLocationMan = mMap.addMarker(new MarkerOptions().position(new LatLng(locFusedLocation.getLatitude(), locFusedLocation.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_man_marker)));
                }
                if (markerCurrentLocationMan == null) {
                    markerCurrentLocationMan = mMap.addMarker(new MarkerOptions().position(new LatLng(locFusedLocation.getLatitude(), locFusedLocation.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_man_marker)));
                }
            }
            if (beginMoveCamera) {
                moveCamera(location.getLatitude(), location.getLongitude());
                beginMoveCamera = false;
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * One-shot read of the last known position through the fused provider; a null result is only
     * logged, and a non-null one takes the common update path.
     */
    public void fusedLocationCalled() {
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "fusedLocationCalled: permission called");
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, location -> {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            callLocationOnCommon(location);
                        } else {
                            Log.i(TAG, "onSuccess: else oft the fused location else");
                        }
                    });
        }
    }

    /**
     * Reads the last known position, then asks the GPS provider for updates at a minimum interval
     * of Utils.SET_INTERVAL ms and a minimum distance of 10 m through MyLocationListener. Without
     * either permission it only logs. onDestroy removes the listener.
     */
    public void callLocationListener() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("MissingPermission~~~", "MissingPermission");
        } else {
            Log.e("MissingPermission~~~", "Success");
            fusedLocationCalled();
            LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locListener = new MyLocationListener();
            Objects.requireNonNull(locManager).requestLocationUpdates(LocationManager.GPS_PROVIDER, Utils.SET_INTERVAL, 10, locListener);
        }
    }

    /**
     * Without fine location on API 23 and later it asks for the permission instead of starting
     * updates; otherwise it starts FusedLocationSingleton updates and registers mLocationUpdated
     * for them. onResume repeats the same steps.
     */
    @Override
    public void onStart() {
        Log.e(TAG, "onStart: ");
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
            } else {
                FusedLocationSingleton.getInstance().startLocationUpdates();
                LocalBroadcastManager.getInstance(this).registerReceiver(mLocationUpdated, new IntentFilter(Utils.INTENT_FILTER_LOCATION_UPDATE));
            }
        } else {
            FusedLocationSingleton.getInstance().startLocationUpdates();
            LocalBroadcastManager.getInstance(this).registerReceiver(mLocationUpdated, new IntentFilter(Utils.INTENT_FILTER_LOCATION_UPDATE));
        }
    }

    /**
     * Runs after each return to the foreground, including right after a permission dialog closes,
     * so a newly granted permission starts updates here.
     */
    @Override
    public void onResume() {
        Log.e(TAG, "onResume:~~~~~~~~~~~~~~~~~~~~~~ ");
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
            } else {
                FusedLocationSingleton.getInstance().startLocationUpdates();
                LocalBroadcastManager.getInstance(this).registerReceiver(mLocationUpdated, new IntentFilter(Utils.INTENT_FILTER_LOCATION_UPDATE));
            }
        } else {
            FusedLocationSingleton.getInstance().startLocationUpdates();
            LocalBroadcastManager.getInstance(this).registerReceiver(mLocationUpdated, new IntentFilter(Utils.INTENT_FILTER_LOCATION_UPDATE));
        }
    }

    /**
     * Stops the shared location updates and detaches the broadcast receiver while paused; onResume
     * starts both again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause: ~~~~~~~~~~~~~~~~~~~~");
        FusedLocationSingleton.getInstance().stopLocationUpdates();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocationUpdated);
    }

    /**
     * The client is managed by enableAutoManage with this activity and client id 0, so it connects
     * and disconnects with the activity; connect is also called right away. onConnected then
     * checks permission and GPS.
     */
    private void initGoogleAPIClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, 0, this)
                .addApi(LocationServices.API).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        mGoogleApiClient.connect();
    }

    /**
     * Asks for fine location if it is missing on API 23 and later; otherwise shows the GPS dialog
     * if it is not already showing, without checking GPS first. onConnected's gpsState later
     * dismisses it when GPS is on.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
            } else {
                locationEnableDialogMessage();
            }
        } else {
            locationEnableDialogMessage();
        }
    }

    private void requestLocationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_INTENT_ID);
        } else {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_INTENT_ID);
        }
    }

    /**
     * Only reports the outcome in a toast; location updates start in the following onResume if the
     * permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ACCESS_FINE_LOCATION_INTENT_ID: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), R.string.permission_granted, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Follows provider changes system-wide; it reacts only to PROVIDERS_CHANGED_ACTION and checks
     * the GPS provider alone.
     */
    private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                Log.i(TAG, "onReceive: mGpsSwitchStateReceiver");
                if (isGpsEnable()) {
                    if (myDialog != null && myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                } else {
                    // When GPS is off, a showing dialog is dismissed and then shown again, so the
                    // dialog ends up visible either way.
                    if (myDialog != null && myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                    if (myDialog != null && !myDialog.isShowing()) {
                        myDialog.show();
                    }
                }
            }
        }
    };

    /**
     * Builds the GPS dialog once. It is not cancelable, so only its buttons close it: one just
     * dismisses, the other dismisses and opens the system location-source settings.
     */
    public void showGpsDailog() {
        myDialog = DialogUtils.createDialogMessage(MainActivity.this, getString(R.string.mainactivity_gps_enable_dialog_title), getString(R.string.mainactivity_gps_enable_dialog_message), getString(R.string.mainactivity_gps_enable_dialog_negativebutton), getString(R.string.mainactivity_gps_enable_dialog_positivebutton), false, new DialogUtils.DialogListener() {
            @Override
            public void onPositiveButton() {
                myDialog.dismiss();
            }

            @Override
            public void onNegativeButton() {
                myDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        myDialog.setCancelable(false);
    }

    protected void locationEnableDialogMessage() {
        if (myDialog != null && !myDialog.isShowing()) {
            myDialog.show();
        }
    }

    /**
     * Only the GPS provider counts; network-based location being on still gives false.
     */
    public Boolean isGpsEnable() {
        LocationManager manager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same dialog sync as the GPS receiver, run from onConnected: GPS on hides the dialog, GPS off
     * leaves it showing.
     */
    public void gpsState() {
        if (isGpsEnable()) {
            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }
        } else {
            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }
            if (myDialog != null && !myDialog.isShowing()) {
                myDialog.show();
            }
        }
    }

    /**
     * Clears Utils.CURRENT_TAG, detaches the wallet and accept-status listeners, stops GPS updates
     * and unregisters the GPS receiver. All of it runs in one try, so a failure in one step skips
     * the steps after it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Utils.CURRENT_TAG = null;
            if (customerWalletDatabaseBRef != null) {
                customerWalletDatabaseBRef.removeEventListener(customerWalletValueEventListener);
            }
            afterAcceptRequest();
            if (locListener != null) {
                ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locListener);
            }
            unregisterReceiver(mGpsSwitchStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On connection it checks fine location again and, with it granted, syncs the GPS dialog with
     * the provider state.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.i(TAG, "onConnected: called");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
            } else {
                gpsState();
            }
        } else {
            gpsState();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onCameraMove() {

    }

    @Override
    public void onCameraMoveCanceled() {

    }

    @Override
    public void onCameraMoveStarted(int i) {

    }

    /**
     * The activity-level Firebase callbacks are empty; each Firebase subscription in this class
     * uses its own anonymous listener.
     */
    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {

    }

    /**
     * Deletes the whole booking-trips node for the given booking id; nothing waits for or checks
     * the result.
     */
    public void removeBookingTripsFirebase(String bookingId1) {
        DatabaseReference clearFirebaseDatabaseBRef = FirebaseDatabase.getInstance().getReference()
                .child(FIREBASE_BOOKING_TRIPS_HEADER)
                .child(bookingId1);
        clearFirebaseDatabaseBRef.removeValue();
    }

    /**
     * Receives FetchAddressIntentService results on the main-thread handler made in onCreate; the
     * address text goes to the pickup field, and the result type is only logged.
     */
    private class AddressResultReceiver extends ResultReceiver {

        AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            mAddressOutput = resultData.getString(Utils.RESULT_DATA_KEY);
            gettingType = resultData.getString(Utils.RESULT_DATA);
            Log.i(TAG, "onReceiveResult: gettingType-->" + gettingType);
            displayAddressOutput();
        }
    }

    /**
     * GPS updates from LocationManager take the same path as fused and broadcast updates; the
     * provider and status callbacks do nothing.
     */
    private class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            callLocationOnCommon(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * Writes mAddressOutput to the pickup field as it is; a null output shows an empty field.
     */
    public void displayAddressOutput() {
        Log.i(TAG, "onReceiveResult: geocoder-->" + mAddressOutput);
        System.out.println("moveaddress--->" + mAddressOutput);
        txtPickupLocation.setText(mAddressOutput);
    }

    /**
     * Instance counterpart of onPlaceSelectedLocation: 'pickup' sets the pickup, any other value
     * the drop. It does not set booleanPickupLatLng, so callNext and callDone use the camera
     * center, which moveCamera has just placed on the chosen point.
     */
    public void onPlaceSelected(String layoutType, String fullAddress, Prediction prediction, LatLng latlngs) {
        if (layoutType.equals("pickup")) {
            Log.i(TAG, "onPlaceSelected: pickup->" + fullAddress + " " + latlngs);
            txtPickupLocation.setText(fullAddress);
            tmpPickupLatLng = latlngs;
            moveCamera(latlngs.latitude, latlngs.longitude);
            if (markerPickupConfirmBooking != null) {
                markerPickupConfirmBooking.remove();
            }
            if (markerDropConfirmBooking != null) {
                markerDropConfirmBooking.remove();
            }
            if (markerCurrentLocationMan != null) {
                markerCurrentLocationMan.remove();
            }
            if (directionPolyline != null) {
                directionPolyline.remove();
            }
            // 'done' shows Done, while 'next' and the initial '1' show Next.
            if (strCatType.equals("next")) {
                btnDone.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);
            } else if (strCatType.equals("done")) {
                btnDone.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.GONE);
            } else {
                btnDone.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);
            }
        } else {
            Log.i(TAG, "onPlaceSelected: drop->" + fullAddress + " " + latlngs);
            txtDropLocation.setText(fullAddress);
            tmpDropLatLng = latlngs;

            if (markerPickupConfirmBooking != null) {
                markerPickupConfirmBooking.remove();
            }
            if (markerDropConfirmBooking != null) {
                markerDropConfirmBooking.remove();
            }
            if (markerCurrentLocationMan != null) {
                markerCurrentLocationMan.remove();
            }
            if (directionPolyline != null) {
                Log.i(TAG, "onDataChange: Starttrip directionPolyline if ");
                directionPolyline.remove();
            }
            if (strCatType.equals("next")) {
                btnDone.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);
            } else if (strCatType.equals("done")) {
                btnDone.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.GONE);
            } else {
                btnDone.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hands the location, the result receiver and a type tag to FetchAddressIntentService; the
     * answer comes back through AddressResultReceiver. Every call in this class passes 'normal'.
     */
    private void startIntentService(Location mLocation, String type) {
        // Create an intent for passing to the intent service responsible for fetching the address.
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        // Pass the result receiver as an extra to the service.
        intent.putExtra(Utils.RECEIVER, mResultReceiver);
        // Pass the location data as an extra to the service.
        intent.putExtra(Utils.LOCATION_DATA_EXTRA, mLocation);
        intent.putExtra(Utils.GEOCODER_TYPE, type);
        Log.i(TAG, "startIntentService: type---->"+type);
        startService(intent);
    }

    /**
     * Restores the pending-request flag and the last address when the bundle holds them, and shows
     * that address in the pickup field at once; a null bundle on first launch does nothing.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains(ADDRESS_REQUESTED_KEY)) {
                mAddressRequested = savedInstanceState.getBoolean(ADDRESS_REQUESTED_KEY);
                Log.i(TAG, "updateValuesFromBundle:mAddressRequested -->" + mAddressRequested);
            }
            if (savedInstanceState.keySet().contains(LOCATION_ADDRESS_KEY)) {
                mAddressOutput = savedInstanceState.getString(LOCATION_ADDRESS_KEY);
                Log.i(TAG, "updateValuesFromBundle:mAddressOutput -->" + mAddressOutput);
                displayAddressOutput();
            }
        }
    }

    /**
     * Animates to the last known device position at Utils.MAP_DEFAULT_ZOOM with tilt 0; the
     * camera's idle event then drives the address lookup. With no position yet only a toast
     * appears. The View argument is not read, so callers pass any view.
     */
    public void currentLocationClick(View view) {
        Log.i(TAG, "currentLocationClick: " + locFusedLocation);
        if (locFusedLocation != null) {
            Log.i(TAG, "currentLocationClick: " + locFusedLocation.getLatitude() + " " + locFusedLocation.getLongitude());
            LatLng currentLatLng = new LatLng(locFusedLocation.getLatitude(), locFusedLocation.getLongitude());
            CameraPosition cameraPosition1 = new CameraPosition.Builder().target(currentLatLng).zoom(Utils.MAP_DEFAULT_ZOOM).tilt(0).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition1));
        } else {
            Toast.makeText(this, getString(R.string.mainacativity_getting_location), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static instant camera jump, without animation, at the default zoom; it needs mMap, which
     * onMapReady sets.
     */
    public static void moveCamera(Double lat, Double lang) {
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lang), Utils.MAP_DEFAULT_ZOOM);
        mMap.moveCamera(center);
    }

    /**
     * A marquee only scrolls on a single-line view with MARQUEE ellipsizing that is selected;
     * horizontal scrolling lets the text run wider than the view.
     */
    public void addMarqueeTextfield(TextView tv) {
        tv.setHorizontallyScrolling(true);
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv.setSingleLine();
        tv.setSelected(true);
    }

    /**
     * Reloads the category strip. It clears the old list, shows the spinner and posts the language
     * short name with the bearer token. On success it fills the strip, makes the first category
     * the default and sets up the layout for its type. It switches to no-records, refresh or
     * token-refresh states otherwise.
     */
    private void getOnlineCategoryInfo() {
        userAccessToken = spCommon.getString(SP_USER_ACCESSTOKEN, null);
        if (categoryModelArray != null) {
            categoryModelArray.clear();
        }
        Map<String, String> data = new HashMap<>();
        data.put("language", strLanguageShortName);
        Call<VehicleCategoryModel> verifyotpCall = apiInterface.doGetVehiclecategoryUpdateDetails("Bearer " + userAccessToken, Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, data);
        progressBar.setVisibility(View.VISIBLE);
        verifyotpCall.enqueue(new Callback<VehicleCategoryModel>() {
            @Override
            public void onResponse(Call<VehicleCategoryModel> call, Response<VehicleCategoryModel> response) {
                // Success needs both a 200 or 201 code and the exact listing message, compared
                // ignoring case; a 200 with another message falls to the branches below.
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("categories listed successfully.")) {
                        vehicleCategoryList = Objects.requireNonNull(response.body()).getVehicleCategoryData();
                        if (vehicleCategoryList.size() > 0) {
                            String[] items = new String[vehicleCategoryList.size()];
                            Log.i("itemsitems", "" + Arrays.toString(items));
                            txtNoRecords.setVisibility(View.GONE);
                            txtLoading.setVisibility(View.GONE);
                            txtRefresh.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            for (int i = 0; i < vehicleCategoryList.size(); i++) {
                                CategoryModel objMainCategoryModel = new CategoryModel();
                                // With short language name 'ar' the display name comes from
                                // getCategoryNameSpanish; the plain name and that field are also
                                // kept separately for the draft.
                                if(strLanguageShortName.equals("ar")){
                                    objMainCategoryModel.setCategoryName(vehicleCategoryList.get(i).getCategoryNameSpanish());
                                }else {
                                    objMainCategoryModel.setCategoryName(vehicleCategoryList.get(i).getCategoryName());
                                }
                                objMainCategoryModel.setCategoryEnName(String.valueOf(vehicleCategoryList.get(i).getCategoryName()));
                                objMainCategoryModel.setCategoryArName(String.valueOf(vehicleCategoryList.get(i).getCategoryNameSpanish()));
                                objMainCategoryModel.setCategoryId(String.valueOf(vehicleCategoryList.get(i).getId()));
                                objMainCategoryModel.setCategoryImage(vehicleCategoryList.get(i).getCategoryImage());
                                objMainCategoryModel.setcatType(String.valueOf(vehicleCategoryList.get(i).getCategoryType()));
                                objMainCategoryModel.setLevelType(String.valueOf(vehicleCategoryList.get(i).getLevelType()));
                                objMainCategoryModel.setLevelAmount(String.valueOf(vehicleCategoryList.get(i).getLevelAmount()));
                                // Only the first category starts selected. After the loop its ids
                                // go to the draft and its type picks the drop or no-drop layout
                                // and button, as a tap would.
                                if (i == 0) {
                                    objMainCategoryModel.setIsSelected(true);
                                } else {
                                    objMainCategoryModel.setIsSelected(false);
                                }
                                categoryModelArray.add(objMainCategoryModel);
                                items[i] = String.valueOf(vehicleCategoryList.get(i));
                            }
                            mapCategoryAdapter.selected(0);
                            getRequestState.putString(Utils.B_CATEGORY_ID, String.valueOf(vehicleCategoryList.get(0).getId()));
                            getRequestState.putString(Utils.B_CATEGORY_NAME, String.valueOf(vehicleCategoryList.get(0).getCategoryName()));
                            getRequestState.putString(Utils.B_CATEGORY_NAME_AR, String.valueOf(vehicleCategoryList.get(0).getCategoryNameSpanish()));
                            getRequestState.putString(Utils.B_CATEGORY_LEVEL_TYPE, String.valueOf(vehicleCategoryList.get(0).getLevelType()));
                            getRequestState.putString(Utils.B_CATEGORY_LEVEL_AMOUNT, String.valueOf(vehicleCategoryList.get(0).getLevelAmount()));
                            getRequestState.apply();
                            if (String.valueOf(vehicleCategoryList.get(0).getCategoryType()).equals("1")) {
                                cvDropLyt.setVisibility(View.VISIBLE);
                                txtDropLocation.setText(getResources().getString(R.string.map_enter_drop_location));
                                strCatType = "next";
                                callNext(String.valueOf(vehicleCategoryList.get(0).getId()), String.valueOf(vehicleCategoryList.get(0).getCategoryName()), String.valueOf(vehicleCategoryList.get(0).getCategoryType()));
                            } else {
                                strCatType = "done";
                                rlCenterMarker.setVisibility(View.VISIBLE);
                                cvDropLyt.setVisibility(View.GONE);
                                btnNext.setVisibility(View.GONE);
                                callDone("NoDrop", String.valueOf(vehicleCategoryList.get(0).getId()), String.valueOf(vehicleCategoryList.get(0).getCategoryName()), String.valueOf(vehicleCategoryList.get(0).getCategoryType()));
                            }
                            mapCategoryAdapter.notifyDataSetChanged();
                        } else {
                            txtNoRecords.setVisibility(View.VISIBLE);
                            txtLoading.setVisibility(View.GONE);
                            txtRefresh.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    } else if (response.body().getMessage().equals("No records Found.")) {
                        txtNoRecords.setVisibility(View.VISIBLE);
                        txtLoading.setVisibility(View.GONE);
                        txtRefresh.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        // Another message is the server's answer, not a token problem: it is shown.
                        Toast.makeText(MainActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    callRefreshToken("Category");
                    txtNoRecords.setVisibility(View.GONE);
                    txtLoading.setVisibility(View.GONE);
                    txtRefresh.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<VehicleCategoryModel> call, Throwable t) {
                Log.i("errror", "errr" + t);
                // A network failure shows the loading text with the refresh link so the user can
                // try again.
                txtNoRecords.setVisibility(View.GONE);
                txtLoading.setVisibility(View.VISIBLE);
                txtRefresh.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                call.cancel();
            }
        });
    }

    /**
     * Shows the ongoing-jobs label only when the server lists at least one ongoing request. Any
     * other reply or a failure hides it, and a 401 retries through callRefreshToken with
     * 'ongoing'.
     */
    private void getOnGoingJobsCall() {
        userAccessToken = spCommon.getString(SP_USER_ACCESSTOKEN, null);
        Map<String, String> data = new HashMap<>();
        data.put("customer_id", userId);
        data.put("language", strLanguageShortName);
        Call<OnGoingJobsModel> verifyotpCall = apiInterface.doCustomerOnGoingJobs("Bearer " + userAccessToken, data);
        verifyotpCall.enqueue(new Callback<OnGoingJobsModel>() {
            @Override
            public void onResponse(Call<OnGoingJobsModel> call, Response<OnGoingJobsModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    BaseActivity.hideProgressDialog();
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Fetching ongoing job successful.")) {
                        List<?> ongoingServiceRequest = response.body().getServiceRequest();
                        Log.i(TAG, "onResponse: getOnGoingJobsCall-->" + ongoingServiceRequest);
                        if (ongoingServiceRequest.size() > 0) {
                            txtOnGoingJobsLabel.setVisibility(View.VISIBLE);
                        } else {
                            txtOnGoingJobsLabel.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(MainActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        txtOnGoingJobsLabel.setVisibility(View.GONE);
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    callRefreshToken("ongoing");
                    txtOnGoingJobsLabel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<OnGoingJobsModel> call, Throwable t) {
                Log.i("errror", "errr" + t);
                call.cancel();
                txtOnGoingJobsLabel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads app-wide settings: distance unit, publisher key, distance limit, accept delay and
     * minimum wallet go to the user preferences. The SMS template feeds the emergency message, and
     * the language and currency lists fill the two pickers. The progress dialog is hidden on any
     * reply.
     */
    private void callAppSettings() {
        Call<AppSettingWebModel> verifyotpCall = apiInterface.doGetAppSettings();
        verifyotpCall.enqueue(new Callback<AppSettingWebModel>() {
            @Override
            public void onResponse(Call<AppSettingWebModel> call, Response<AppSettingWebModel> response) {
                BaseActivity.hideProgressDialog();
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    String payment_publisher_key = Objects.requireNonNull(response.body()).getAppSetting().getPaymentPublisherKey();
                    String distance_limit = String.valueOf(Objects.requireNonNull(response.body()).getAppSetting().getDistanceLimit());
                    String timeDelayAccept = String.valueOf(Objects.requireNonNull(response.body()).getAppSetting().getTimedelayAccept());
                    strDistanceUnit = response.body().getAppSetting().getDistanceUnit();
                    getState.putString(Utils.SP_COMMON_DISTANCE_UNIT, strDistanceUnit);
                    getState.putString(Utils.SP_COMMON_STRIPE_PUBLISH_KEY, payment_publisher_key);
                    // Drops any stored value under the secret-key preference while the other keys
                    // are refreshed.
                    getState.remove(Utils.SP_COMMON_STRIPE_SECRET_KEY);
                    getState.putString(Utils.SP_COMMON_DISTANCE_LIMIT, distance_limit);
                    getState.putString(Utils.SP_COMMON_REQUEST_TIME_DELAY_ACCEPT, timeDelayAccept);
                    getState.apply();
                    List<AppSettingSmsTemplate> smsTemplateResultGetSet = Objects.requireNonNull(response.body()).getSmsTemplates();
                    minWalletAmount = String.valueOf(Objects.requireNonNull(response.body()).getAppSetting().getWalletMinimum());
                    // Each template overwrites subject and content, so only the last one in the
                    // list is kept; with three templates the emergency SMS uses the third.
                    for (int i = 0; i < smsTemplateResultGetSet.size(); i++) {
                        smsTemplateSubject = smsTemplateResultGetSet.get(i).getSmsSubject();
                        smsTemplateContent = smsTemplateResultGetSet.get(i).getSmsContent();
                        Log.e("smsTemplates.get(i).getSmsSubject()~~", smsTemplateResultGetSet.get(i).getSmsSubject());
                        Log.e("smsTemplates.get(i).getSmsContent()~~", smsTemplateResultGetSet.get(i).getSmsContent());
                    }
                    Log.i(TAG, "onResponse: walletamount-->" + minWalletAmount);
                    getState.putString(Utils.SP_USER_WALLET_AMT_MIN, minWalletAmount);
                    getState.apply();
                    List<AppSettingLanguageModel> listLanguageGetSet = Objects.requireNonNull(response.body()).getLanguage();
                    // A non-empty language list replaces the picker's static fallback layout; an
                    // empty one shows the fallback instead. The currency list below follows the
                    // same rule.
                    if (listLanguageGetSet.size() > 0) {
                        ListModelLanguage = listLanguageGetSet;
                        rcvLanguage.setVisibility(View.VISIBLE);
                        llStaticLanguage.setVisibility(View.GONE);
                        adapterLanguage = new LanguageAdapter(MainActivity.this, listLanguageGetSet);
                        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(MainActivity.this,RecyclerView.VERTICAL,false);
                        rcvLanguage.setLayoutManager(linearlayoutManager);
                        rcvLanguage.setAdapter(adapterLanguage);
                        adapterLanguage.notifyDataSetChanged();
                    } else {
                        rcvLanguage.setVisibility(View.GONE);
                        llStaticLanguage.setVisibility(View.VISIBLE);
                    }
                    List<AppSettingCurrencyModel> listCurrencyGetSet = Objects.requireNonNull(response.body()).getCurrency();
                    if (listCurrencyGetSet.size() > 0) {
                        ListModelCurrency = listCurrencyGetSet;
                        rcvCurrency.setVisibility(View.VISIBLE);
                        llStaticCurrency.setVisibility(View.GONE);
                        adapterCurrency = new CurrencyAdapter(MainActivity.this, listCurrencyGetSet);
                        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(MainActivity.this,RecyclerView.VERTICAL,false);
                        rcvCurrency.setLayoutManager(linearlayoutManager);
                        rcvCurrency.setAdapter(adapterCurrency);
                        adapterCurrency.notifyDataSetChanged();
                    } else {
                        rcvCurrency.setVisibility(View.GONE);
                        llStaticCurrency.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppSettingWebModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Emergency flow: fetches the customer's emergency contacts and, when some exist, records a
     * panic call on the server and opens the SMS composer addressed to all of them. With no
     * contacts it opens EmergencyContactsFragment instead, and a 401 refreshes the token and runs
     * this again.
     */
    private void callViewEmergencyDetails() {
        BaseActivity.showProgressDialog(this);
        userAccessToken = spCommon.getString(SP_USER_ACCESSTOKEN, null);
        Map<String, String> data = new HashMap<>();
        data.put("customer_id", userId);
        Log.i("callViewProfileDetails", "~~~~" + data);
        Call<EmergencyViewModel> verifyotpCall = apiInterface.doGetViewEmergencyDetails("Bearer " + userAccessToken, data);
        verifyotpCall.enqueue(new Callback<EmergencyViewModel>() {
            @Override
            public void onResponse(Call<EmergencyViewModel> call, Response<EmergencyViewModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("customer emergency Contact listed successfully.")) {
                        BaseActivity.hideProgressDialog();
                        List<EmergencyViewDataModel> listGet = Objects.requireNonNull(response.body()).getEmergencyViewDataModel();
                        Log.e(TAG, "onResponse: " + listGet.size());
                        mobileNumbers.clear();
                        // Spaces are stripped from each number before it joins the recipient list.
                        for (int k = 0; k < listGet.size(); k++) {
                            mobileNumbers.add(listGet.get(k).getPhoneNumber().replaceAll(" ", ""));
                        }
                        String urlAddress;
                        // Without a known position the message ends in ' HELP!' instead of a map
                        // link; e.g. template 'Need help' gives 'Need help  HELP!' with two
                        // spaces.
                        if (locFusedLocation == null) {
                            urlAddress = " HELP!";
                        } else {
                            urlAddress = "https://maps.google.com/maps?q=loc:" + locFusedLocation.getLatitude() + "," + locFusedLocation.getLongitude();
                        }
                        String Message = smsTemplateContent + " " + urlAddress;
                        // The panic record is sent to the server before the SMS composer opens.
                        callPanicAddAdmin(Message);
                        Log.i(TAG, "callViewEmergencyDetails: ~~~~~~~~1~~~~" + mobileNumbers);
                        Log.i(TAG, "callViewEmergencyDetails: ~~~~~~~~2~~~~" + String.valueOf(mobileNumbers).replaceAll("\\[", "").replaceAll("\\]", ""));
                        // Recipients come from the list's toString with the brackets removed:
                        // numbers '12345' and '678' give 'smsto:12345, 678'.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + String.valueOf(mobileNumbers).replaceAll("\\[", "").replaceAll("\\]", "")));
                        intent.putExtra("sms_body", Message);
                        startActivity(intent);
                    } else if (response.body().getMessage().equalsIgnoreCase("No records Found.")) {
                        BaseActivity.hideProgressDialog();
                        Utils.switchContent(R.id.frame_mainactivity, "EmergencyContactsFragment", MainActivity.this, null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
                    } else {
                        Toast.makeText(MainActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    BaseActivity.hideProgressDialog();
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    callRefreshToken("viewemergency");
                }
            }

            @Override
            public void onFailure(Call<EmergencyViewModel> call, Throwable t) {
                Log.e(TAG, "onFailure: ~~~~~~~EmergencyViewModel~~~~~~~~~~" + t.toString());
                BaseActivity.hideProgressDialog();
                call.cancel();
            }
        });
    }

    /**
     * Live listener on users/<userId>: it reads wallet, rating and currency, saves the wallet to
     * the preferences and redraws the drawer balance and rating. Any earlier listener is detached
     * first, and onDestroy detaches this one.
     */
    private void getCustomerWalletAmount() {
        if (customerWalletDatabaseBRef != null) {
            customerWalletDatabaseBRef.removeEventListener(customerWalletValueEventListener);
        }
        customerWalletDatabaseBRef = FirebaseDatabase.getInstance()
                .getReference().child(FIREBASE_USER_HEADER)
                .child(userId);
        customerWalletValueEventListener = customerWalletDatabaseBRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    Object walletAmount = dataSnapshot.child("wallet").getValue();
                    Object rating = dataSnapshot.child("rating").getValue();
                    Object currency = dataSnapshot.child("currency").getValue();
                    // A non-empty currency value is split on ':' into code and symbol, e.g.
                    // 'EUR:€' gives 'EUR' and '€'; callCurrencyUpdate writes it in that form.
                    if (currency != null && !currency.toString().equals("")) {
                        // stored as "currency:symbol"
                        String[] separated = currency.toString().split(":");
                        strCurrency = separated[0];
                        strCurrencySymbol = separated[1];
                    }
                    // A missing wallet counts as '0', which is also what gets saved to
                    // SP_USER_WALLET_AMT.
                    if (walletAmount != null) {
                        strWalletAmt = walletAmount.toString();
                    } else {
                        strWalletAmt = "0";
                    }
                    if (rating != null) {
                        navRbuserrating.setRating(Float.parseFloat(rating.toString()));
                    } else {
                        navRbuserrating.setRating(0.0F);
                    }
                    Log.i(TAG, "onDataChange in walletAmount: -->" + strWalletAmt);
                    System.out.println("customerfirebase==>" + strWalletAmt);
                    getState.putString(Utils.SP_USER_WALLET_AMT, strWalletAmt);
                    getState.apply();
                    // The symbol shown is taken again from the currency preferences, which
                    // callCurrencyUpdate keeps up to date.
                    strCurrencySymbol = spCurrency.getString(Utils.SP_CURRENCY_SYMBOL, null);
                    Log.i(TAG, "onDataChange: wallet strCurrencySymbol-->" + strCurrencySymbol);
                    System.out.println(">" + strWalletAmt);
                    if (strWalletAmt != null) {
                        // A balance other than '0' is multiplied by the stored ratio: '50' with
                        // ratio '2' shows '100.0'; '0' is shown as it is, without conversion.
                        if (!strWalletAmt.equals("0")) {
                            navigationWalletAmount.setText(getString(R.string.nav_wallet_bal_text)+" "+strCurrencySymbol+" "+convertCurrencyPrice(strWalletAmt,"1"));
                        } else {
                            navigationWalletAmount.setText(getString(R.string.nav_wallet_bal_text) + " " + strCurrencySymbol + " " + strWalletAmt);
                        }
                    } else {
                        navigationWalletAmount.setText(getString(R.string.nav_wallet_bal_text) + " " + strCurrencySymbol + " " + 0);
                    }
                } else {
                    Log.i(TAG, "onDataChange else -->" + strWalletAmt);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Loads the profile and copies its wallet and rating into Firebase under users/<id>, where the
     * wallet listener picks them up. It also toggles the currency and language setup prompts and
     * refreshes the drawer name and picture. A 401 refreshes the token and runs this again.
     */
    private void callViewProfileDetails() {
        userAccessToken = spCommon.getString(SP_USER_ACCESSTOKEN, null);
        // A missing token is sent as empty, giving the header 'Bearer ' with nothing after it.
        if (userAccessToken == null) {
            userAccessToken = "";
        }
        Map<String, String> data = new HashMap<>();
        data.put("id", userId);
        data.put("token", userAccessToken);
        Log.i("callViewProfileDetails", "~~~~" + userId);
        Call<ProfileModel> verifyotpCall = apiInterface.doGetprofileDetails("Bearer " + userAccessToken, Utils.POST_ACCEPT_CONTENT_TYPE, data);
        verifyotpCall.enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Profile listed successfully.")) {
                        try {
                            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                            String image = String.valueOf(Objects.requireNonNull(response.body()).getProfileData().getAvatar());
                            getState.putString(Utils.SP_USER_PRO_PIC, image);
                            getState.apply();
                            String walletAmount = String.valueOf(Objects.requireNonNull(response.body()).getProfileData().getWalletBalance());
                            System.out.println("view_profile==>"+walletAmount);
                            if (!walletAmount.equals("null")) {
                                if (!walletAmount.equals("")) {
                                    // A balance is rounded to two places and written to
                                    // users/<id>/wallet, which fires the wallet listener and
                                    // refreshes the drawer; 'null' or empty balances write '0'.
                                    double d1 = DecimalUtils.round(Double.parseDouble(walletAmount),2);
                                    String d2 = String.valueOf(d1);
                                    Log.e(TAG, "onResponse: ~~~~"+d2);
                                    databaseReference.child(FIREBASE_USER_HEADER).child(userId).child("wallet").setValue(d2);
                                } else {
                                    databaseReference.child(FIREBASE_USER_HEADER).child(userId).child("wallet").setValue("0");
                                }
                            } else {
                                databaseReference.child(FIREBASE_USER_HEADER).child(userId).child("wallet").setValue("0");
                            }
                            // A missing or empty profile currency shows the currency prompt, which
                            // blocks Next, Done and the wallet entry; a set one subscribes to that
                            // currency's ratio and hides the prompt.
                            if (response.body().getProfileData().getCurrency() != null) {
                                Log.i(TAG, "onResponse: profile details-->" + response.body().getProfileData().getCurrency());
                                if (!response.body().getProfileData().getCurrency().equals("")) {
                                    searchCurrencyPrice(response.body().getProfileData().getCurrency());
                                    txtUpdateCurrencySetup.setVisibility(View.GONE);
                                } else {
                                    txtUpdateCurrencySetup.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Log.i(TAG, "onResponse: profile details else-->" );
                                txtUpdateCurrencySetup.setVisibility(View.VISIBLE);
                            }
                            // The language prompt follows the same rule for the profile language.
                            if (response.body().getProfileData().getLanguage() != null) {
                                Log.i(TAG, "onResponse: profile getLanguage-->" + response.body().getProfileData().getCurrency());
                                if (!response.body().getProfileData().getLanguage().equals("")) {
                                    txtUpdateLangSetup.setVisibility(View.GONE);
                                } else {
                                    txtUpdateLangSetup.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Log.i(TAG, "onResponse: profile getLanguage else-->" );
                                txtUpdateLangSetup.setVisibility(View.VISIBLE);
                            }
                            String rating = String.valueOf(Objects.requireNonNull(response.body()).getRating());
                            databaseReference.child(FIREBASE_USER_HEADER).child(userId).child("rating").setValue(rating);
                            String userName = Objects.requireNonNull(response.body()).getProfileData().getFirstName();
                            if (userName != null) {
                                userName = userName.substring(0, 1).toUpperCase() + userName.substring(1);
                                navigationName.setText(userName);
                            } else {
                                navigationName.setText("User");
                            }
                            // The avatar was turned into a string with String.valueOf, so a
                            // missing avatar arrives as 'null'; it keeps the current picture and
                            // only reapplies the round border.
                            if (!image.equals("null")) {
                                navigationProfileImage.setImageURI(Utils.BASE_URL + image);

                                int color = getResources().getColor(R.color.colorPrimary);
                                RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
                                roundingParams.setBorder(color, 1.0f);
                                roundingParams.setRoundAsCircle(true);
                                navigationProfileImage.getHierarchy().setRoundingParams(roundingParams);
                            }else {
                                int color = getResources().getColor(R.color.colorPrimary);
                                RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
                                roundingParams.setBorder(color, 1.0f);
                                roundingParams.setRoundAsCircle(true);
                                navigationProfileImage.getHierarchy().setRoundingParams(roundingParams);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    BaseActivity.hideProgressDialog();
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    callRefreshToken("viewprofile");
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                BaseActivity.hideProgressDialog();
                Log.e(TAG, "onFailure: ~~~~view profile~~~~" + t.toString());
                call.cancel();
            }
        });
    }

    /**
     * Posts the panic record with mode 'customer' and the full message text as location_link; the
     * progress dialog is hidden only when the success message comes back.
     */
    private void callPanicAddAdmin(String location) {
        Map<String, String> data = new HashMap<>();
        data.put("customer_id", userId);
        data.put("mode", "customer");
        data.put("location_link", location);
        BaseActivity.showProgressDialog(this);
        Log.i("callPanicAddAdmin", "callPanicAddAdmin~~~" + data);
        Call<PanicAddAdminModel> endTripCall = apiInterface.doUpdateAddPanic(data);
        endTripCall.enqueue(new Callback<PanicAddAdminModel>() {
            @Override
            public void onResponse(Call<PanicAddAdminModel> call, Response<PanicAddAdminModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Panic Call details updated successfully.")) {
                        BaseActivity.hideProgressDialog();
                        String addDate = Objects.requireNonNull(response.body()).getPanicAddAdminDataModel().getPanicDate();
                        String addId = String.valueOf(Objects.requireNonNull(response.body()).getPanicAddAdminDataModel().getId());
                    }
                }
            }

            @Override
            public void onFailure(Call<PanicAddAdminModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Returns false when frame_mainactivity holds a fragment with a tag, after removing it if the
     * tag is one of seven listed names; any other tag stays in place but still gives false. No
     * fragment, or an exception, clears Utils.CURRENT_TAG and returns true.
     */
    public boolean checkFragmentState() {
        String tag = null;
        try {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_mainactivity);
            if (currentFragment != null) {
                if (currentFragment.getTag() != null || !currentFragment.getTag().equals("null")) {
                    Log.e(TAG, "onClick: -----Inside 1---->>>" + currentFragment.getTag());
                    tag = currentFragment.getTag();
                    switch (tag) {
                        case "SettingsFragment":
                            removeFragment("SettingsFragment");
                            break;
                        case "RideHistoryFragment":
                            removeFragment("RideHistoryFragment");
                            break;
                        case "MyWalletFragment":
                            removeFragment("MyWalletFragment");
                            break;
                        case "YourJobsFragment":
                            removeFragment("YourJobsFragment");
                            break;
                        case "ProviderListFragment":
                            removeFragment("ProviderListFragment");
                            break;
                        case "SubCategoryFragment":
                            removeFragment("SubCategoryFragment");
                            break;
                        case "ScheduleTripFragment":
                            removeFragment("ScheduleTripFragment");
                            break;
                    }
                    return false;
                } else {
                    Utils.CURRENT_TAG = null;
                    return true;
                }
            } else {
                Utils.CURRENT_TAG = null;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onClick: -----Inside 4 Exception---->>>" + e.toString());
        }
        Utils.CURRENT_TAG = null;
        return true;
    }

    /**
     * Clears Utils.CURRENT_TAG and removes the fragment with the given tag in a new, committed
     * transaction.
     */
    public void removeFragment(String fragmentName) {
        Utils.CURRENT_TAG = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag(fragmentName)).commit();
    }

    /**
     * Live listener on users/<userId>/<trip header> that turns the driver accept status into the
     * on-screen panel. Any earlier listener is detached first, and afterAcceptRequest detaches it
     * in onDestroy.
     */
    private void getrequestAcceptLisetner() {
        if (requestAcceptrDatabaseBRef != null) {
            requestAcceptrDatabaseBRef.removeEventListener(requestAccepValueEventListener);
        }
        requestAcceptrDatabaseBRef = FirebaseDatabase.getInstance().getReference()
                .child(FIREBASE_USER_HEADER)
                .child(userId)
                .child(FIREBASE_TRIP_HEADER);
        requestAccepValueEventListener = requestAcceptrDatabaseBRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                    if (dataSnapshot.child(FIREBASE_ACCEPT_STATUS).getValue() != null) {
                        String acceptStatus = dataSnapshot.child(FIREBASE_ACCEPT_STATUS).getValue().toString();
                        Log.i(TAG, "onDataChange in getrequestAcceptLisetner: -->" + acceptStatus);
                        // 'yes' shows the accept panel with a link to ongoing jobs and keeps the
                        // booking id; '1' shows the decline panel with a close action; any other
                        // value, such as '0', hides the panel.
                        if (acceptStatus.equals("yes")) {
                            bookingId = String.valueOf(dataSnapshot.child(Utils.FIREBASE_BOOKING_ID).getValue());
                            if (dailogAcceptDriver.getVisibility() == View.GONE) {
                                dailogAcceptDriver.setVisibility(View.VISIBLE);
                            }
                            txtHeaderDialogAcceptDriver.setVisibility(View.VISIBLE);
                            txtDescriptionDialogAcceptDriver.setVisibility(View.VISIBLE);
                            rlSuccess.setVisibility(View.VISIBLE);

                            txtHeaderDialogDeclineDriver.setVisibility(View.GONE);
                            txtDescriptionDialogDeclineDriver.setVisibility(View.GONE);
                            rlSuccess1.setVisibility(View.GONE);

                            txtViewOnGoingJobs.setVisibility(View.VISIBLE);
                            txtCancel.setVisibility(View.GONE);
                            txtViewOnGoingJobs.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dailogAcceptDriver.getVisibility() == View.VISIBLE) {
                                        dailogAcceptDriver.setVisibility(View.GONE);
                                    }
                                    // Both panel actions reset the status to '0', which this same
                                    // listener then receives and answers by hiding the panel.
                                    removeCustomerAcceptStatus();
                                    Utils.switchContent(R.id.frame_mainactivity, "OnGoingJobsFragment", MainActivity.this, null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
                                }
                            });
                        } else if (acceptStatus.equals("1")) {
                            if (dailogAcceptDriver.getVisibility() == View.GONE) {
                                dailogAcceptDriver.setVisibility(View.VISIBLE);
                            }
                            txtHeaderDialogAcceptDriver.setVisibility(View.GONE);
                            txtDescriptionDialogAcceptDriver.setVisibility(View.GONE);
                            rlSuccess.setVisibility(View.GONE);

                            txtHeaderDialogDeclineDriver.setVisibility(View.VISIBLE);
                            txtDescriptionDialogDeclineDriver.setVisibility(View.VISIBLE);
                            rlSuccess1.setVisibility(View.VISIBLE);

                            txtViewOnGoingJobs1.setVisibility(View.GONE);
                            txtCancel1.setVisibility(View.VISIBLE);
                            txtCancel1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dailogAcceptDriver.getVisibility() == View.VISIBLE) {
                                        dailogAcceptDriver.setVisibility(View.GONE);
                                    }
                                    removeCustomerAcceptStatus();
                                }
                            });
                        } else {
                            if (dailogAcceptDriver.getVisibility() == View.VISIBLE) {
                                dailogAcceptDriver.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A trip node without a status gets '0' written, which fires this listener
                        // again and ends in the hiding branch.
                        databaseReference.child(FIREBASE_USER_HEADER)
                                .child(userId)
                                .child(FIREBASE_TRIP_HEADER)
                                .child(FIREBASE_ACCEPT_STATUS)
                                .setValue("0");
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e(TAG, "onCancelled: ~~~~" + databaseError.toString());
            }
        });
    }

    /**
     * Detaches the accept-status listener; called from onDestroy.
     */
    private void afterAcceptRequest() {
        if (requestAcceptrDatabaseBRef != null) {
            requestAcceptrDatabaseBRef.removeEventListener(requestAccepValueEventListener);
        }
    }

    /**
     * Writing '0' is what clears a shown accept or decline state for every listener on that path.
     */
    public void removeCustomerAcceptStatus() {
        FirebaseDatabase.getInstance().getReference().child(FIREBASE_USER_HEADER)
                .child(userId)
                .child(FIREBASE_TRIP_HEADER)
                .child(FIREBASE_ACCEPT_STATUS)
                .setValue("0");
    }

    /**
     * Non-cancelable confirmation with the app font on title, message and both buttons; Yes hands
     * the dialog to CallLogout so it can be dismissed after the reply.
     */
    public void showLogoutAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        Typeface TF = Typeface.createFromAsset(getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan segoeUiSemiboldSpan = new BaseActivity.CustomTFSpan(TF);
        SpannableString alertTitle = new SpannableString(getString(R.string.logout));
        alertTitle.setSpan(segoeUiSemiboldSpan, 0, alertTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString alertMessage = new SpannableString(getString(R.string.are_u_sure_logout));
        alertMessage.setSpan(segoeUiSemiboldSpan, 0, alertMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString yesAlert = new SpannableString(getString(R.string.yes));
        yesAlert.setSpan(segoeUiSemiboldSpan, 0, yesAlert.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString noAlert = new SpannableString(getString(R.string.no));
        noAlert.setSpan(segoeUiSemiboldSpan, 0, noAlert.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setTitle(alertTitle);
        builder.setMessage(alertMessage);
        builder.setPositiveButton(yesAlert, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                CallLogout(dialog);
            }
        });
        builder.setNegativeButton(noAlert, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Any reply with code 200, 201, 401 or 500 clears the session and opens HomeActivity, whatever
     * its message; other codes only dismiss the dialog. A network failure keeps the session and
     * shows a toast.
     */
    private void CallLogout(DialogInterface dialog) {
        userAccessToken = spCommon.getString(SP_USER_ACCESSTOKEN, null);
        Map<String, String> data = new HashMap<>();
        data.put("id", userId);
        data.put("token", userAccessToken);
        Log.i("CallLogout", "CallLogout~~~" + userId);
        BaseActivity.showProgressDialog(this);
        Call<LogoutModel> verifyotpCall = apiInterface.doGetLogoutDetails(data);
        verifyotpCall.enqueue(new Callback<LogoutModel>() {
            @Override
            public void onResponse(Call<LogoutModel> call, Response<LogoutModel> response) {
                BaseActivity.hideProgressDialog();
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Successfully logged out")) {
                        clearSPmodePrivate();
                    } else {
                        clearSPmodePrivate();
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    clearSPmodePrivate();
                } else if (response.code() == Utils.RESPONSECODE_500) {
                    clearSPmodePrivate();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<LogoutModel> call, Throwable t) {
                BaseActivity.hideProgressDialog();
                Toast.makeText(MainActivity.this, R.string.internet_is_slow_disconnect, Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }

    /**
     * Exchanges the current id and token for a new token, stores it and reruns the request named
     * by type: 'Category', 'viewemergency', 'viewprofile' or 'ongoing', compared ignoring case.
     * Other types, including 'Logout', only save the token. A 401 here shows the timeout dialog,
     * which ends the session.
     */
    private void callRefreshToken(String type) {
        Map<String, String> data = new HashMap<>();
        data.put("id", userId);
        data.put("token", userAccessToken);
        Log.e("Logout~~Refresh~~~", "Refresh~~~" + userId);
        Call<RefreshTokenModel> verifyotpCall = apiInterface.doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, data);
        verifyotpCall.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    String access_token = Objects.requireNonNull(response.body()).getAccessToken();
                    String access_type = Objects.requireNonNull(response.body()).getTokenType();
                    String access_exp_in = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());
                    // apply updates the in-memory preferences at once, so the rerun below reads
                    // the new token from spCommon.
                    savesharedpreference(access_token, access_type, access_exp_in);
                    if (!type.equalsIgnoreCase("Logout")) {
                        if (type.equalsIgnoreCase("Category")) {
                            getOnlineCategoryInfo();
                        }  else if (type.equalsIgnoreCase("viewemergency")) {
                            callViewEmergencyDetails();
                        } else if (type.equalsIgnoreCase("viewprofile")) {
                            callViewProfileDetails();
                        } else if (type.equalsIgnoreCase("ongoing")) {
                            getOnGoingJobsCall();
                        }
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    showTimeOut();
                } else if (response.code() == Utils.RESPONSECODE_500) {
                    Log.e(TAG, "onResponse: ~~~~~~~~~~~");
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                call.cancel();
            }
        });
    }


    /**
     * Stores the new token, its type and its expiry under the user preferences; expiry is kept as
     * the text form of the server value.
     */
    private void savesharedpreference(String access_token, String access_type, String access_exp_in) {
        getState.putString(Utils.SP_USER_ACCESSTOKEN, access_token);
        getState.putString(Utils.SP_USER_TOKENTYPE, access_type);
        getState.putString(Utils.SP_USER_TOKENEXPTIME, access_exp_in);
        getState.apply();
    }

    /**
     * Clears only the MY_PREFS_NAME file, so currency, language and booking-draft preferences
     * survive a logout; it then opens HomeActivity and finishes this activity.
     */
    private void clearSPmodePrivate() {
        SharedPreferences.Editor editor = getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        Intent myIntent = new Intent(MainActivity.this, HomeActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActivity.this.startActivity(myIntent);
        MainActivity.this.finish();
    }

    /**
     * Session-timeout notice whose only button clears the session; it is skipped when the activity
     * is already finishing, where showing a dialog is not possible.
     */
    public void showTimeOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        Typeface TF = Typeface.createFromAsset(getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan segoeUiSemiboldSpan = new BaseActivity.CustomTFSpan(TF);
        SpannableString alertTitle = new SpannableString(getString(R.string.timeout_title));
        alertTitle.setSpan(segoeUiSemiboldSpan, 0, alertTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString alertMessage = new SpannableString(getString(R.string.your_session_time_out_content));
        alertMessage.setSpan(segoeUiSemiboldSpan, 0, alertMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString noAlert = new SpannableString(getString(R.string.ok));
        noAlert.setSpan(segoeUiSemiboldSpan, 0, noAlert.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setMessage(alertMessage);
        builder.setPositiveButton(noAlert, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                clearSPmodePrivate();
            }
        });
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * The first press shows a toast and opens a 2000 ms window; a second press inside it finishes
     * every activity of the task and ends the process.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finishAffinity();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            finish();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.back_pressed, Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "onRestart: ~~~~~~~~~~~~~~~~~~~~~~~");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Linear search of getCurrencyList for the first entry whose short name contains the given
     * text, storing its ratio and symbol; e.g. 'US' matches 'USD'. No match stores nothing, and
     * getCurrencyList must be set first.
     */
    public void getCurrencyPrice(String shortname) {
        int i = 0;
        int len = getCurrencyList.size();
        while (i < len) {
            if (getCurrencyList.get(i).getShortName().contains(shortname)) {
                Log.i(TAG, "getCurrencyPrice: search-->" + getCurrencyList.get(i).getConverionsRatio());
                getStateCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES, String.valueOf(getCurrencyList.get(i).getConverionsRatio()));
                getStateCurrency.putString(Utils.SP_CURRENCY_SYMBOL, String.valueOf(getCurrencyList.get(i).getSymbol()));
                getStateCurrency.apply();
                break;
            }
            i++;
        }
    }

    /**
     * Refreshes the drawer wallet line by subscribing again to the ratio of strCurrency through
     * searchCurrencyPriceNew.
     */
    public void convertPrice(String price) {
        searchCurrencyPriceNew(strCurrency);
    }

    /**
     * The text '1' means 'use the stored ratio'; any other value is the ratio itself. The result
     * is price × ratio rounded to two places, e.g. price '20' and ratio '0.5' give '10.0'. A
     * non-numeric price or ratio makes Double.parseDouble throw.
     */
    public String convertCurrencyPrice(String Price, String convertionType) {
        if (convertionType.equals("1")) {
            currencyCommonPrice = spCurrency.getString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
        } else {
            currencyCommonPrice = convertionType;
        }
        if (currencyCommonPrice != null) {
            Log.i(TAG, "convertCurrencyPrice: -->" + currencyCommonPrice);
            roundedNumber = DecimalUtils.round(Double.parseDouble(currencyCommonPrice) * Double.parseDouble(Price), 2);
        }else{
            roundedNumber  = 0;
        }
        String totalAmount = String.valueOf(roundedNumber);
        return totalAmount;
    }

    /**
     * Operator that returns the stored value for any argument; that value is null until it is
     * assigned.
     */
    class MyOperator<T> implements UnaryOperator<T> {
        T value;

        @Override
        public T apply(T t) {
            return value;
        }

    }

    /**
     * Reads the whole users node once. If it has no child for userId, the read is cancelled, or no
     * id is stored at all, the session is cleared and HomeActivity opens.
     */
    public void checkExistsUser() {
        if (userId != null) {
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("users");
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.child(userId).getValue() != null) {
                    } else {
                        clearSPmodePrivate();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.i(TAG, "onCancelled: -->" + databaseError);
                    clearSPmodePrivate();
                }
            });
        } else {
            clearSPmodePrivate();
        }
    }
    /**
     * Saves the chosen currency code on the server. On success it subscribes to that currency's
     * ratio, mirrors code and symbol to Firebase and the currency preferences, then restarts
     * MainActivity so every price is redrawn. Other replies only hide the progress dialog.
     */
    private void callCurrencyUpdate(String currencyId, String currencyCode) {
        Map<String, String> data = new HashMap<>();
        data.put("id", userId);
        data.put("currency",currencyCode);
        Log.i("CallUpdateDetails", "~~~~" + data);
        BaseActivity.showProgressDialog(this);
        Call<ProfileUpdateModel> verifyotpCall = apiInterface.doGetprofileUpdateDetails("Bearer " + userAccessToken, data);
        verifyotpCall.enqueue(new Callback<ProfileUpdateModel>() {
            @Override
            public void onResponse(Call<ProfileUpdateModel> call, Response<ProfileUpdateModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Customer updated successfully.")) {
                        BaseActivity.hideProgressDialog();
                        String strcurrencySymbol = Objects.requireNonNull(response.body()).getProfileUpdateData().getCurrencySymbol();
                        String strCurrenc = Objects.requireNonNull(response.body()).getProfileUpdateData().getCurrency();
                        System.out.println("strCurrenc-->" + strCurrenc.toString());
                        searchCurrencyPrice(strCurrenc.toString());
                        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                        // Stored as 'code:symbol', the form getCustomerWalletAmount splits on ':'.
                        databaseReference.child(FIREBASE_USER_HEADER).child(userId).child("currency").setValue(strCurrenc + ":" + strcurrencySymbol);
                        getStateCurrency.putString(Utils.SP_CURRENCY, strCurrenc);
                        getStateCurrency.putString(Utils.SP_CURRENCY_SYMBOL, strcurrencySymbol);
                        getStateCurrency.apply();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(MainActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                        BaseActivity.hideProgressDialog();
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    BaseActivity.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<ProfileUpdateModel> call, Throwable t) {
                BaseActivity.hideProgressDialog();
                call.cancel();
            }
        });
    }
    /**
     * Saves the chosen language id on the server, mirrors the returned language to
     * users/<id>/language in Firebase, then applies the locale through callSwitch. Any other
     * message shows a retry toast.
     */
    private void CallUpdateDetails(String languageId, String strlangName,String strlangCode) {
        Map<String, String> data = new HashMap<>();
        data.put("id", userId);
        data.put("language", languageId);
        Log.i("CallUpdateDetails", "~~~~" + data);
        BaseActivity.showProgressDialog(this);
        Call<ProfileUpdateModel> verifyotpCall = apiInterface.doGetprofileUpdateDetails("Bearer " + userAccessToken, data);
        verifyotpCall.enqueue(new Callback<ProfileUpdateModel>() {
            @Override
            public void onResponse(Call<ProfileUpdateModel> call, Response<ProfileUpdateModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Customer updated successfully.")) {
                        BaseActivity.hideProgressDialog();
                        try {
                            BaseActivity.hideProgressDialog();
                            String language = Objects.requireNonNull(response.body()).getProfileUpdateData().getLanguage();
                            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                            databaseReference.child(FIREBASE_USER_HEADER).child(userId).child("language").setValue(language);
                            // Every branch calls callSwitch; the code is checked again inside it.
                            if (strlangCode != null){
                                if (!strlangCode.equals("null")){
                                    if (!strlangCode.equals("")){
                                        callSwitch();
                                    }else{
                                        callSwitch();
                                    }
                                }else{
                                    callSwitch();
                                }
                            }else{
                                callSwitch();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BaseActivity.hideProgressDialog();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                        BaseActivity.hideProgressDialog();
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    BaseActivity.hideProgressDialog();
                }
            }
            // Three names get fixed codes: 'Sinhala' → ('si','LK'), 'Finnish' → ('fi','FI'),
            // 'Arabic' → ('ar','AE'). Any other name uses its own code, or 'en' when that is null,
            // 'null' or empty, always with country 'US'; e.g. 'French' with 'fr' gives
            // ('fr','US').
            private void callSwitch(){
                switch (strlangName){
                    case "Sinhala":
                        onSuccessEditProfile(strlangName,"si","LK","normal");
                        break;
                    case "Finnish":
                        onSuccessEditProfile(strlangName,"fi","FI","normal");
                        break;
                    case "Arabic":
                        onSuccessEditProfile(strlangName,"ar","AE","normal");
                        break;
                    default:
                        onSuccessEditProfile(strlangName, strlangCode != null && !strlangCode.equals("null") && !strlangCode.equals("") ? strlangCode : "en","US","normal");
                        break;
                }
            }
            @Override
            public void onFailure(Call<ProfileUpdateModel> call, Throwable t) {
                BaseActivity.hideProgressDialog();
                call.cancel();
            }
        });
    }

    /**
     * Applies the language and restarts the screen. Above API 26 only the short name is set;
     * otherwise setLanguageBelow23 also gets the country, which is stored too. The map is cleared
     * before the restart. From API 26 a fresh MainActivity starts with a fade; below it the
     * activity finishes and relaunches its own intent. API 26 therefore takes the country path for
     * the language and the fresh-intent path for the restart.
     */
    @Override
    public void onSuccessEditProfile(String languageName, String languageShortName, String languageCountry, String type) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            setLanguage(languageShortName);
            getStateCurrency.putString(Utils.SP_LANGUAGE, languageName);
            getStateCurrency.putString(Utils.SP_LANGUAGE_SHORT_NAME, languageShortName);
            getStateCurrency.apply();
        } else {
            setLanguageBelow23(languageShortName, languageCountry);
            getStateCurrency.putString(Utils.SP_LANGUAGE, languageName);
            getStateCurrency.putString(Utils.SP_LANGUAGE_SHORT_NAME, languageShortName);
            getStateCurrency.putString(Utils.SP_LANGUAGE_COUNTRY, languageCountry);
            getStateCurrency.apply();
        }
        if (mMap != null) {
            mMap.clear();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } else {
            finish();
            startActivity(getIntent());
        }
    }

    /**
     * From API 24 the first entry of the configuration's locale list; below that the single
     * deprecated locale field.
     */
    Locale getCurrentLocale(@NonNull Context context)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return context.getResources().getConfiguration().getLocales().get(0);
        } else{
            //noinspection deprecation
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Maps the stored unit to 'km' or 'mile': 'miles', 'mile', 'Miles' and 'Mile' give 'mile'.
     * Null, 'null', blank, the listed kilometer spellings and any unlisted text such as 'KMs' all
     * stay 'km'.
     */
    public String convertDistanceUnit() {
        String strDistanceUnit = spCommon.getString(Utils.SP_COMMON_DISTANCE_UNIT, null);
        String distanceUnit = "km";
        if (strDistanceUnit != null) {
            if (!strDistanceUnit.equals("null")) {
                if (!strDistanceUnit.equals("")) {
                    if (!strDistanceUnit.equals(" ")) {
                        switch (strDistanceUnit) {
                            case "miles":
                                distanceUnit = "mile";
                                break;
                            case "mile":
                                distanceUnit = "mile";
                                break;
                            case "Miles":
                                distanceUnit = "mile";
                                break;
                            case "Mile":
                                distanceUnit = "mile";
                                break;
                            case "kilometers":
                                distanceUnit = "km";
                                break;
                            case "kilometer":
                                distanceUnit = "km";
                                break;
                            case "Kilometer":
                                distanceUnit = "km";
                                break;
                            case "Kilometers":
                                distanceUnit = "km";
                                break;
                            case "KM":
                                distanceUnit = "km";
                                break;
                            case "km":
                                distanceUnit = "km";
                                break;
                        }
                    } else {
                        distanceUnit = "km";
                    }
                } else {
                    distanceUnit = "km";
                }
            } else {
                distanceUnit = "km";
            }
        }
        return distanceUnit;
    }

    /**
     * Static entry point for a place chosen in the picker. 'pickup' sets the pickup field, its
     * point and booleanPickupLatLng, then jumps the camera there. 'drop' sets the drop. Both clear
     * pins, user marker and route and choose the button from strCatType. A null 'from' is only
     * logged.
     */
    public static void onPlaceSelectedLocation(String from, String fullAddress, LatLng latlngs) {
        if (from!=null) {
            if (from.equals("pickup")) {
                Log.i(TAG, "onPlaceSelected: pickup->" + fullAddress + " " + latlngs);
                txtPickupLocation.setText(fullAddress);
                tmpPickupLatLng = latlngs;
                booleanPickupLatLng = true;
                moveCamera(latlngs.latitude, latlngs.longitude);
                if (markerPickupConfirmBooking != null) {
                    markerPickupConfirmBooking.remove();
                }
                if (markerDropConfirmBooking != null) {
                    markerDropConfirmBooking.remove();
                }
                if (markerCurrentLocationMan != null) {
                    markerCurrentLocationMan.remove();
                }
                if (directionPolyline != null) {
                    directionPolyline.remove();
                }
                if (strCatType.equals("next")) {
                    btnDone.setVisibility(View.GONE);
                    btnNext.setVisibility(View.VISIBLE);
                } else if (strCatType.equals("done")) {
                    btnDone.setVisibility(View.VISIBLE);
                    btnNext.setVisibility(View.GONE);
                } else {
                    btnDone.setVisibility(View.GONE);
                    btnNext.setVisibility(View.VISIBLE);
                }
            } else if (from.equals("drop")) {
                Log.i(TAG, "onPlaceSelected: pickup->" + fullAddress + " " + latlngs);
                txtDropLocation.setText(fullAddress);
                tmpDropLatLng = latlngs;
                if (markerPickupConfirmBooking != null) {
                    markerPickupConfirmBooking.remove();
                }
                if (markerDropConfirmBooking != null) {
                    markerDropConfirmBooking.remove();
                }
                if (markerCurrentLocationMan != null) {
                    markerCurrentLocationMan.remove();
                }
                if (directionPolyline != null) {
                    Log.i(TAG, "onDataChange: Starttrip directionPolyline if ");
                    directionPolyline.remove();
                }
                if (strCatType.equals("next")) {
                    btnDone.setVisibility(View.GONE);
                    btnNext.setVisibility(View.VISIBLE);
                } else if (strCatType.equals("done")) {
                    btnDone.setVisibility(View.VISIBLE);
                    btnNext.setVisibility(View.GONE);
                } else {
                    btnDone.setVisibility(View.GONE);
                    btnNext.setVisibility(View.VISIBLE);
                }
            } else {
                Log.i(TAG, "onPlaceSelected: drop->" + fullAddress + " " + latlngs);
                txtDropLocation.setText(fullAddress);
                tmpDropLatLng = latlngs;
            }
        }else{
            Log.i(TAG, "onPlaceSelected: layout is null-->" + fullAddress);
        }
    }
}
