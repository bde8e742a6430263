package com.tordaLix.user.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tordaLix.user.Activities.BaseActivity;
import com.tordaLix.user.Activities.HomeActivity;
import com.tordaLix.user.Activities.MainActivity;
import com.tordaLix.user.Adapters.ProviderListAdapter;
import com.tordaLix.user.CustomViews.CustomButton;
import com.tordaLix.user.CustomViews.CustomEditText;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.Creditcard.fields.CreditCardModule;
import com.tordaLix.user.Helpers.DecimalUtils;
import com.tordaLix.user.Helpers.DistanceCalculator;
import com.tordaLix.user.Helpers.RatingBar.SimpleRatingBar;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.RippleBackground.RippleBackground;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.Banner.BannerData;
import com.tordaLix.user.Models.Banner.BannerModel;
import com.tordaLix.user.Models.CheckPromoModel;
import com.tordaLix.user.Models.ProviderListData;
import com.tordaLix.user.Models.PushModel;
import com.tordaLix.user.Models.RefreshTokenModel;
import com.tordaLix.user.Models.ScheduleRequestModel;
import com.tordaLix.user.R;
import com.stripe.android.model.CardParams;
import com.stripe.android.view.CardInputWidget;

import org.jetbrains.annotations.NotNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;
import static com.tordaLix.user.Activities.MainActivity.dailogAcceptDriver;
import static com.tordaLix.user.Activities.MainActivity.rlParentLytAcceptDriver;
import static com.tordaLix.user.Activities.MainActivity.rlSuccess;
import static com.tordaLix.user.Activities.MainActivity.rlSuccess1;
import static com.tordaLix.user.Activities.MainActivity.txtCancel;
import static com.tordaLix.user.Activities.MainActivity.txtCancel1;
import static com.tordaLix.user.Activities.MainActivity.txtDescriptionDialogAcceptDriver;
import static com.tordaLix.user.Activities.MainActivity.txtDescriptionDialogDeclineDriver;
import static com.tordaLix.user.Activities.MainActivity.txtHeaderDialogAcceptDriver;
import static com.tordaLix.user.Activities.MainActivity.txtHeaderDialogDeclineDriver;
import static com.tordaLix.user.Activities.MainActivity.txtViewOnGoingJobs;
import static com.tordaLix.user.Activities.MainActivity.txtViewOnGoingJobs1;
import static com.tordaLix.user.Helpers.Utils.FIREBASE_ACCEPT_STATUS;
import static com.tordaLix.user.Helpers.Utils.FIREBASE_PROVIDERS_HEADER;
import static com.tordaLix.user.Helpers.Utils.FIREBASE_SERVICE_STATUS;
import static com.tordaLix.user.Helpers.Utils.FIREBASE_TRIP_CUS_ID;
import static com.tordaLix.user.Helpers.Utils.FIREBASE_TRIP_CUS_NAME;
import static com.tordaLix.user.Helpers.Utils.FIREBASE_TRIP_HEADER;
import static com.tordaLix.user.Helpers.Utils.FIREBASE_USER_HEADER;
import static com.tordaLix.user.Helpers.Utils.SP_USER_ACCESSTOKEN;
import static com.tordaLix.user.Helpers.Utils.SP_USER_TOKENEXPTIME;
import static com.tordaLix.user.Helpers.Utils.SP_USER_TOKENTYPE;
import static com.tordaLix.user.Helpers.Utils.SP_USER_WALLET_AMT;

/**
 * Serves as the GeoFire query listener, the adapter's row-click callback and the swipe-refresh
 * listener, so all three feed the same providerListData and the same panels. Each panel is a view
 * in this fragment's layout that is switched between VISIBLE and GONE. The exception is the
 * accept/decline dialog, which is made of static views owned by MainActivity, so the listeners set
 * on it here are shared with that activity.
 */
public class ProviderListFragment extends Fragment implements GeoQueryEventListener, ProviderListAdapter.SuccessResponse,
        SwipeRefreshLayout.OnRefreshListener {
    View view;
    protected AppCompatActivity activity;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView rvProviderList;
    ProviderListAdapter providerListAdapter;
    ImageButton imgbtnBack, imgbtnRefresh, imgbtnBackBookingDetails, imgbtnBackSelectPayment, imgbtnMapList, imgbtnBackPayOnline;
    CustomTextView txtProviderListHeader;
    View progresView;
    LinearLayout llNoProvider;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Search radius in kilometres handed to the GeoFire query. onCreateView sets it from the
     * stored common distance limit and falls back to 5 when that value is missing or "0".
     */
    Integer Distance;
    //    Geofire
    GeoFire geoFire;
    GeoQuery geoQuery;
    DatabaseReference providerListDatabaseRef, providerLocationListDatabaseRef;
    public DataSnapshot dataSnapshotAllDriver;
    ValueEventListener providerListValueEventListener, providerLocationListValueEventListener;
    // every provider and location listener, by provider id: each is removed when replaced and when the view goes
    Map<String, ValueEventListener> providerListeners = new HashMap<>(), providerLocationListeners = new HashMap<>();

    int counts = 30;
    CountDownTimer countDownTimer;
    CardParams cardToSave;
    CreditCardModule creditCardModule;
    CardInputWidget creditCardModuleStripe;

    CustomButton btnBookNow, btnNextDriverView, btnAddcardPayOnline, btnBookingDetailsContinue;
    /**
     * Booking inputs read once from the request-state preferences in onCreateView. They are copied
     * into every live request map and every schedule request body, so they must be stored before
     * this fragment opens.
     */
    String subCategoryId, categoryId, strPickupLat, strPickupLng, strPickupAddress, strDropAddress, strDropLat,
            strDropLng, strDistance, strPickupDate, strPickupTime, categoryName, subCategoryName, strTotalEstAmt;
            String categoryNameAr,subCategoryNameAr;
    ImageView imgClose;
    CustomTextView txtMiles, txtDescription, txtProviderName, txtProviderPrice, txtBookingSchedule, txtCancelSchedule,
            txtProvidernName, txtBookingDate,
            txtBookingTime, txtBookingLocatoin,
            txtProvidernNameLabel, txtServiceItemLabel, txtServiceItem, txtPromoCode, txtPromoCodeDescr,
            txtPromoCodeDiscount, txtPromoCodeExpDate, txtPromoCodeStatus, txtPromoCodeCancel;
    LinearLayout llPromocodeViewDetails;
    DatabaseReference userWalletDatabaseBRef, customerWalletDatabaseBRef;
    ValueEventListener userWalletValueEventListener, customerWalletValueEventListener;

    CustomTextView txtApplyPromo;
    CustomEditText edPromo, txtComment;
    SimpleDraweeView imgProviderProfile;
    SimpleRatingBar rbProviderRating;
    /**
     * Rows shown by providerListAdapter, which received this list in its constructor. The code
     * here only changes it in place (add, remove, clear, sort) and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<ProviderListData> providerListData = new ArrayList<>();
    /**
     * Customer pickup point. It stays at (0,0) when no pickup latitude is stored, and a latitude
     * of exactly 0.0 is treated elsewhere as unknown, so no distance is computed in that case.
     */
    private LatLng currentLatLng = new LatLng(0.0, 0.0);
    /**
     * putSpState writes the trip-state preferences file. getState writes the main user preferences
     * file that sprefs reads, which is why a token saved through getState is seen by later sprefs
     * reads.
     */
    SharedPreferences.Editor putSpState, getState;
    LinearLayout llStripeContent;
    String stripeTokenID, creditCardMonth, creditCardYear, creditCardNumber, creditCardCvv;
    private View dailogBookingDetails, dailogDriverDetails, dialogRequesting, dialogAcceptSchedule, dialogSelectPayment, dialogPayOnline;
    private RelativeLayout rlParentLytRequesting, rlParentLytBookingDetails,
            rlParentLytDriverDetails, rlParentLytSelectPayment, rlParentLytAcceptSchedule;
    private View parent_view;
    public String TAG = "ProviderListFragment";
    SharedPreferences sprefs, spAcceptDetails,getspCurrency;
    String userId, userAccessToken, strSpecialIns, strDriverId,
            strFname, strFNameCustomer, strLNameCustomer, strLname, strDate, strTime, strProPic, strRating, message,
            strWalletAmtMin;
    public String walletAmount, strRatingCustomer;

    RadioGroup rGSelectPayment;
    RadioButton rbSelectedPaymentId;
    public ImageView ivCancelRequest;
    /**
     * Position of the checked radio button among rGSelectPayment's children. btnBookNow maps 0 to
     * wallet, 1 to card and 2 to cash, so reordering the buttons in the layout changes which pay
     * mode is sent.
     */
    public int selectedId;
    public String bookingId;

    RippleBackground rippleBackground;
    /**
     * Result of the email match in callAddDetailsProviderList. The loop there rewrites it on every
     * call, because the list is never empty by the time that loop runs.
     */
    private boolean add = false;
    /**
     * False only while a live request waits for an answer: callRequestPaymode sets it false, a
     * "yes" sets it true, and a "1" leaves it false. The time-out removes the request from the
     * provider node only when it is false, so its starting value of true means a finishing timer
     * removes nothing unless a request was sent.
     */
    Boolean boolStatusAccepted = true;

    LatLng driverCurrentLatLng;
    String todayDate, todayTime, DISTANCE_LIMIT, status;
    String strMiles, strServiceDes, strLanguage, strLanguageShortName;
    String stripeKey;

    RelativeLayout rlEmptyView, rlEmptyviewAnnouncement;
    private AdapterImageSlider adapterImageSlider;
    private ViewPager viewPager;
    private LinearLayout layout_dots;
    View viewImageSlider;

    private Runnable runnable = null;
    private Handler handler = new Handler();
    /**
     * Comma-separated provider ids for a scheduled trip, read from the request-state preferences
     * in getAllDriversFirebase.
     */
    String strCurrency, availableScheduleTripDriver;
    String strCurrencySymbol;
    //promo code
    boolean boolPromoAccepted = false;
    /**
     * The code the server last confirmed as valid. It is sent only while boolPromoAccepted is
     * true; otherwise an empty promocode is sent.
     */
    private String ValidPromoCode = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_providerlist, container, false);


        // sprefs holds the session: user id, token, wallet minimum, distance limit and request
        // delay. getspCurrency holds the currency, the language and the conversion rate used by
        // convertCurrencyPrice.
        sprefs = requireActivity().getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE);
        getspCurrency = requireActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, MODE_PRIVATE);
        userId = sprefs.getString(Utils.SP_USERID, null);
        userAccessToken = sprefs.getString(Utils.SP_USER_ACCESSTOKEN, null);
        strWalletAmtMin = sprefs.getString(Utils.SP_USER_WALLET_AMT_MIN, null);
        strCurrency = getspCurrency.getString(Utils.SP_CURRENCY,null);
        strCurrencySymbol = getspCurrency.getString(Utils.SP_CURRENCY_SYMBOL,null);

        strLanguage = getspCurrency.getString(Utils.SP_LANGUAGE, null);
        strLanguageShortName  = getspCurrency.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        // Language code sent with the schedule and notify requests; "en" when none is stored.
        if(strLanguageShortName == null){
            strLanguageShortName = "en";
        }

        DISTANCE_LIMIT = sprefs.getString(Utils.SP_COMMON_DISTANCE_LIMIT, null);
        System.out.println("Distance limit===>>>" + DISTANCE_LIMIT);
        // Radius chosen from the stored limit: null gives 5, "0" gives 5 and "12" gives 12. A
        // non-numeric value makes Integer.valueOf throw NumberFormatException here.
        if (DISTANCE_LIMIT != null) {
            if (DISTANCE_LIMIT.equals("0")) {
                Distance = 5;
            } else {
                Distance = Integer.valueOf(DISTANCE_LIMIT);
            }
        } else {
            Distance = 5;
        }
        // Reads the booking the customer built on earlier screens. This fragment only reads these
        // keys and does not write them back.
        spAcceptDetails = requireActivity().getSharedPreferences(Utils.MY_PREFS_REQUEST_STATE, MODE_PRIVATE);
        categoryId = spAcceptDetails.getString(Utils.B_CATEGORY_ID, null);
        categoryName = spAcceptDetails.getString(Utils.B_CATEGORY_NAME, null);
        categoryNameAr = spAcceptDetails.getString(Utils.B_CATEGORY_NAME_AR, null);
        subCategoryId = spAcceptDetails.getString(Utils.B_SUB_CATEGORY_ID, null);
        subCategoryName = spAcceptDetails.getString(Utils.B_SUB_CATEGORY_NAME, null);
        subCategoryNameAr = spAcceptDetails.getString(Utils.B_SUB_CATEGORY_NAME_AR, null);
        subCategoryPrice = spAcceptDetails.getString(Utils.B_SUB_CATEGORY_PRICE, null);
        strPickupAddress = spAcceptDetails.getString(Utils.B_PICKUP, null);
        strPickupLat = spAcceptDetails.getString(Utils.B_PICKUP_LAT, null);
        strPickupLng = spAcceptDetails.getString(Utils.B_PICKUP_LNG, null);
        strDropAddress = spAcceptDetails.getString(Utils.B_DROP, null);
        strDropLat = spAcceptDetails.getString(Utils.B_DROP_LAT, null);
        strDropLng = spAcceptDetails.getString(Utils.B_DROP_LNG, null);
        strDistance = spAcceptDetails.getString(Utils.B_DISTANCE, null);
        strTotalEstAmt = spAcceptDetails.getString(Utils.B_TOTAL_EST_AMT, null);
        strPickupDate = spAcceptDetails.getString(Utils.B_PICKUP_DATE, null);
        strPickupTime = spAcceptDetails.getString(Utils.B_PICKUP_TIME, null);
        // "scheduletrip" switches both the provider source in getAllDriversFirebase and the
        // booking path in callRequestPaymode to the scheduled variants. Any other non-null value
        // uses the GeoFire search and the live request through Firebase.
        tripType = spAcceptDetails.getString(Utils.B_TRIP_TYPE,null);
        Log.i(TAG, "onCreateView: trip type-->"+tripType);

        Log.i(TAG, "onCreateView:--------->>>>>>>>>>" + subCategoryId+"~~~~~~"+categoryId);
        putSpState = requireActivity().getSharedPreferences(Utils.MY_PREFS_FB_CATEGORY_TRIPSTATE, MODE_PRIVATE).edit();
        getState = requireActivity().getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE).edit();

        // successResponse is a static field of ProviderListAdapter. Assigning this fragment to it
        // makes this fragment the receiver of every onSuccess call made through that field,
        // replacing any fragment assigned earlier.
        ProviderListAdapter.successResponse = this;
        // Both pickup strings are parsed here, but only the latitude is checked. A stored latitude
        // with a missing longitude therefore throws during view creation.
        if (strPickupLat != null) {
            currentLatLng = new LatLng(Double.parseDouble(strPickupLat), Double.parseDouble(strPickupLng));
            Log.i(TAG, "onCreateView: providerlistfragment-->" + currentLatLng);
        }
        // Taken once, when the view is created. Rows built by collectDrivers carry this date and
        // time, while rows for scheduled trips carry the pickup date and time instead.
        todayDate = getCurrentDate();
        todayTime = getCurrentTime();
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        imgbtnRefresh = view.findViewById(R.id.imgbtn_refresh);
        imgbtnMapList = view.findViewById(R.id.imgbtn_refresh_map);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        txtProviderListHeader = view.findViewById(R.id.txt_providerlist_header);
//        provider list
        rvProviderList = view.findViewById(R.id.rv_providerlist);
        llNoProvider = view.findViewById(R.id.ll_noprovider);
        // Vertical list bound to providerListData; the adapter gets the same list object that the
        // Firebase callbacks later fill.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvProviderList.setLayoutManager(mLayoutManager);
        providerListAdapter = new ProviderListAdapter(getActivity(), providerListData);
        rvProviderList.setAdapter(providerListAdapter);


        // The header shows "category - subcategory" only when a category name is stored; otherwise
        // it keeps the layout's own text.
        if (categoryName != null) {

            txtProviderListHeader.setText(categoryName + " - " + subCategoryName);
        }

//        Dialog for Booking Details
        dailogBookingDetails = view.findViewById(R.id.lyt_dialog_booking_details);
        rlParentLytBookingDetails = view.findViewById(R.id.rl_parent_lyt_booking_details);
        btnBookingDetailsContinue = view.findViewById(R.id.btn_booking_details_continue);
        txtServiceItemLabel = view.findViewById(R.id.txt_serviceitem_label);
        txtServiceItem = view.findViewById(R.id.txt_serviceitem);
        txtProvidernNameLabel = view.findViewById(R.id.txt_providername_label);
        txtProvidernName = view.findViewById(R.id.txt_providername);
        txtBookingDate = view.findViewById(R.id.txt_bookingdate);
        txtBookingTime = view.findViewById(R.id.txt_bookingtime);
        txtBookingLocatoin = view.findViewById(R.id.txt_bookinglocation);
        edPromo = view.findViewById(R.id.ed_promo);
        txtComment = view.findViewById(R.id.txt_comment);
        txtApplyPromo = view.findViewById(R.id.txt_apply_promo);
        imgbtnBackBookingDetails = view.findViewById(R.id.imgbtn_back_booking_details);
        txtPromoCode = view.findViewById(R.id.txt_promo_code);
        txtPromoCodeDescr = view.findViewById(R.id.txt_promo_code_descr);
        txtPromoCodeDiscount = view.findViewById(R.id.txt_promo_code_discount_offer);
        txtPromoCodeExpDate = view.findViewById(R.id.txt_promo_code_exp_date);
        txtPromoCodeStatus = view.findViewById(R.id.txt_promo_status);
        txtPromoCodeCancel = view.findViewById(R.id.txt_apply_promo_cancel);
        llPromocodeViewDetails = view.findViewById(R.id.ll_view_promocode_details);

//        Dialog for Driver Details
        dailogDriverDetails = view.findViewById(R.id.lyt_dialog_driver_view_details);
        rlParentLytDriverDetails = view.findViewById(R.id.rl_parent_lyt_dialog_driver_view_details);
        imgProviderProfile = view.findViewById(R.id.img_provider_profile);
        btnNextDriverView = view.findViewById(R.id.btn_next_driverview);
        imgClose = view.findViewById(R.id.img_close);
        txtMiles = view.findViewById(R.id.txt_miles);
        txtDescription = view.findViewById(R.id.txt_description);
        txtProviderName = view.findViewById(R.id.txt_provider_name);
        txtProviderPrice = view.findViewById(R.id.txt_provider_price);
        rbProviderRating = view.findViewById(R.id.rb_provider_rating);

//        Dialog for Requesting
        dialogRequesting = view.findViewById(R.id.lyt_dialog_requesting);
        rlParentLytRequesting = view.findViewById(R.id.reqRelView_request);
        rippleBackground = view.findViewById(R.id.rippleBackground);
        ivCancelRequest = view.findViewById(R.id.iv_cancelrequest);

//        dialog for scheduletrip
        dialogAcceptSchedule = view.findViewById(R.id.lyt_dialog_acceptschedule);
        rlParentLytAcceptSchedule = view.findViewById(R.id.reqRelView_dialog_acceptschedule);
        txtBookingSchedule = view.findViewById(R.id.txt_viewbooking);
        txtCancelSchedule = view.findViewById(R.id.txt_cancel_schedule);

//        Dialog for Select Payment
        dialogSelectPayment = view.findViewById(R.id.lyt_dialog_select_payment_type);
        rlParentLytSelectPayment = view.findViewById(R.id.rl_parent_lyt_dialog_select_payment_type);
        imgbtnBackSelectPayment = view.findViewById(R.id.imgbtn_back_selectpayment);
        rGSelectPayment = view.findViewById(R.id.rg_selectpayment);
        btnBookNow = view.findViewById(R.id.btn_booknow);
        creditCardModule = view.findViewById(R.id.credit_card_module);
        creditCardModuleStripe = view.findViewById(R.id.credit_card_module_stripe);
        llStripeContent = view.findViewById(R.id.ll_stripe_content);
        btnAddcardPayOnline = view.findViewById(R.id.btn_addcard_payonline);

        layout_dots = view.findViewById(R.id.layout_dots);

        viewPager = view.findViewById(R.id.pager);
        // 0 is View.LAYOUT_DIRECTION_LTR, so the banner pager is laid out left to right.
        // addBottomDots sets the same direction on each dot.
        viewPager.setLayoutDirection(0);

        rlEmptyviewAnnouncement = view.findViewById(R.id.rl_emptyview_announcement);
        viewImageSlider = view.findViewById(R.id.view_image_slider);
        // Starts with no pages; initComponent fills it once the banners have loaded.
        adapterImageSlider = new AdapterImageSlider(getActivity(), new ArrayList<>());
        layoutManager = new LinearLayoutManager(getActivity());

        // The timer has to exist before any booking, because callRequestPaymode starts it and the
        // cancel and time-out paths cancel it.
        countdownIntailze();
        // Starts filling the provider list. The results arrive later through the Firebase and
        // GeoFire callbacks, not as a return value.
        getAllDriversFirebase();

        OnClick();
        // Attaches the live listener on the customer's user node. It supplies walletAmount, the
        // customer's rating and the customer's name, which the booking code reads later.
        getCustomerWalletAmount();

        // Shows the no-provider view while the list is empty. collectDrivers and
        // callAddDetailsProviderList switch the views back as soon as rows exist.
        if (providerListData.size() == 0){
            rvProviderList.setVisibility(View.GONE);
            llNoProvider.setVisibility(View.VISIBLE);
        }

        // Banner mode "8" is tried first; callFailureBanner falls back to "all" when "8" yields no
        // banners.
        callSlideBannerImage("8");

        // Installs the key listener on the root view so that the hardware back key goes through
        // backButtonFunction, the same path as the back button.
        onBackButton(view);

        return view;
    }

    /**
     * Wires every button of the list, the panels and MainActivity's shared accept/decline dialog.
     * It runs once per onCreateView. setOnClickListener replaces any earlier listener, so the
     * listeners set here on MainActivity's static views replace those set by any earlier fragment.
     */
    private void OnClick() {

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                backButtonFunction();
            }
        });
        // Refresh clears the rows before starting a new search. Any provider that is no longer
        // reported therefore disappears instead of staying in the list from the previous search.
        imgbtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (providerListData != null) {
                    providerListData.clear();
                }
                getAllDriversFirebase();
            }
        });

        // The map view needs at least one provider. The whole list goes to MapsFragment as a
        // Serializable, with "from" set to "pickup"; an empty list only shows a retry toast.
        imgbtnMapList.setOnClickListener(view -> {
            if (providerListData != null) {
                if (providerListData.size() > 0) {
                    Utils.CURRENT_TAG = null;
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "pickup");
                    bundle.putSerializable("LIST", providerListData);
                    Utils.switchContent(R.id.frame_provider_list, "MapsFragment", requireActivity(), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
                } else {
                    Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
            }
        });
        // Leaving the booking panel discards any applied promo. The flag, the saved code and the
        // input are reset and the status and detail views are hidden, so the next booking starts
        // without a discount.
        imgbtnBackBookingDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dailogBookingDetails.getVisibility() == View.VISIBLE) {
                    dailogBookingDetails.setVisibility(View.GONE);
                }
                boolPromoAccepted = false;
                ValidPromoCode = "";
                edPromo.setText("");
                edPromo.setEnabled(true);
                txtApplyPromo.setEnabled(true);
                if (txtPromoCodeStatus.getVisibility() == View.VISIBLE) {
                    txtPromoCodeStatus.setVisibility(View.GONE);

                }
                if (llPromocodeViewDetails.getVisibility() == View.VISIBLE) {
                    llPromocodeViewDetails.setVisibility(View.GONE);

                }
                if (txtPromoCodeCancel.getVisibility() == View.VISIBLE) {
                    txtPromoCodeCancel.setVisibility(View.GONE);

                }
            }
        });

        // Performs the same reset as leaving the booking panel, but keeps the panel open so the
        // customer can enter another code.
        txtPromoCodeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolPromoAccepted = false;
                ValidPromoCode = "";
                edPromo.setText("");
                edPromo.setEnabled(true);
                txtApplyPromo.setEnabled(true);
                if (txtPromoCodeStatus.getVisibility() == View.VISIBLE) {
                    txtPromoCodeStatus.setVisibility(View.GONE);

                }
                if (llPromocodeViewDetails.getVisibility() == View.VISIBLE) {
                    llPromocodeViewDetails.setVisibility(View.GONE);

                }
                if (txtPromoCodeCancel.getVisibility() == View.VISIBLE) {
                    txtPromoCodeCancel.setVisibility(View.GONE);

                }
            }
        });
        // Moves from booking details to the payment panel; nothing is sent to the server or to
        // Firebase at this step.
        btnBookingDetailsContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dailogBookingDetails.getVisibility() == View.VISIBLE) {
                    dailogBookingDetails.setVisibility(View.GONE);
                }
                if (dialogSelectPayment.getVisibility() == View.GONE) {
                    dialogSelectPayment.setVisibility(View.VISIBLE);
                }
            }
        });

        // Cancels a live request. afterAcceptRequest stops the wait after its 300 ms delay, while
        // removeRequestDetailsFirebase clears the request from the provider's trips node straight
        // away.
        ivCancelRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterAcceptRequest();
                removeRequestDetailsFirebase();

            }
        });


        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dailogDriverDetails.getVisibility() == View.VISIBLE) {
                    dailogDriverDetails.setVisibility(View.GONE);
                }

            }
        });

        // Fills the booking panel from the provider chosen in onSuccess and from the stored
        // booking. The price shown is subCategoryPrice passed through convertCurrencyPrice, so a
        // rate of 1.5 and a price of 20 show 30 after the currency symbol.
        btnNextDriverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dailogDriverDetails.getVisibility() == View.VISIBLE) {
                    dailogDriverDetails.setVisibility(View.GONE);
                }
                txtProvidernName.setText(strFname + " " + strLname);
                txtBookingDate.setText(strDate);
                txtBookingTime.setText(strTime);
                txtServiceItemLabel.setText(subCategoryName);
                txtServiceItem.setText(strCurrencySymbol + " " + convertCurrencyPrice(subCategoryPrice));
                txtBookingLocatoin.setText(strPickupAddress);
                if (dailogBookingDetails.getVisibility() == View.GONE) {
                    dailogBookingDetails.setVisibility(View.VISIBLE);
                }

            }
        });

        // txtViewOnGoingJobs and txtCancel belong to MainActivity's shared dialog. Each one hides
        // the dialog, resets the acceptance status to "0" and shows OnGoingJobsFragment in the
        // provider-list frame.
        txtViewOnGoingJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dailogAcceptDriver.getVisibility() == View.VISIBLE) {
                    dailogAcceptDriver.setVisibility(View.GONE);
                }
                removeCustomerAcceptStatus();
                Utils.switchContent(R.id.frame_provider_list, "OnGoingJobsFragment", getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);

            }
        });
        // Performs the same action as txtViewOnGoingJobs above.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dailogAcceptDriver.getVisibility() == View.VISIBLE) {
                    dailogAcceptDriver.setVisibility(View.GONE);
                }
                removeCustomerAcceptStatus();
                Utils.switchContent(R.id.frame_provider_list, "OnGoingJobsFragment", getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);

            }
        });

        // An empty code is rejected here without a server call; any other text goes to
        // checkPromoRequest for the server to judge.
        txtApplyPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edPromo.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), R.string.pleas_check_promo_code, Toast.LENGTH_SHORT).show();
                } else {
                    checkPromoRequest(edPromo.getText().toString());
                }
            }
        });
        // Both buttons of the schedule-confirmation panel open YourJobsFragment with the same
        // schedule flags, so the customer lands on the job list whichever one is pressed.
        txtBookingSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogAcceptSchedule.getVisibility() == View.VISIBLE) {
                    dialogAcceptSchedule.setVisibility(View.GONE);
                }
                Bundle jobsBundle = new Bundle();
                jobsBundle.putString("viascheduletrip", "scheduletrip");
                jobsBundle.putString("from", "trip");
                Utils.switchContent(R.id.frame_provider_list, "YourJobsFragment", getActivity(), jobsBundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);

            }
        });

        txtCancelSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogAcceptSchedule.getVisibility() == View.VISIBLE) {
                    dialogAcceptSchedule.setVisibility(View.GONE);

                }
                Bundle jobsBundle = new Bundle();
                jobsBundle.putString("viascheduletrip", "scheduletrip");
                jobsBundle.putString("from", "trip");
                Utils.switchContent(R.id.frame_provider_list, "YourJobsFragment", getActivity(), jobsBundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);

            }
        });
        // Going back from the payment panel returns to booking details and keeps any promo already
        // applied.
        imgbtnBackSelectPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogSelectPayment.getVisibility() == View.VISIBLE) {
                    dialogSelectPayment.setVisibility(View.GONE);
                }
                if (dailogBookingDetails.getVisibility() == View.GONE) {
                    dailogBookingDetails.setVisibility(View.VISIBLE);
                }
            }
        });

        // Reads the entered card through getStripToken; the pay mode is chosen separately in
        // rGSelectPayment.
        btnAddcardPayOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStripToken();
            }
        });

        // Dialog backgrounds swallow clicks
        rlParentLytBookingDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rlParentLytRequesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rlParentLytDriverDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rlParentLytAcceptSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rlParentLytSelectPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rlParentLytAcceptDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Records the checked button's position among the group's children in selectedId, which
        // btnBookNow later maps to a pay mode.
        rGSelectPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton that has changed in its check state
                rbSelectedPaymentId = dialogSelectPayment.findViewById(checkedId);
                RadioButton checkedRadioButton = rGSelectPayment.findViewById(checkedId);
                selectedId = rGSelectPayment.indexOfChild(checkedRadioButton);
                Log.e(TAG, "onCheckedChanged: " + rGSelectPayment.getCheckedRadioButtonId());
                Log.e(TAG, "onCheckedChanged:checkedId " + selectedId);
                if (selectedId == 0) {
                    llStripeContent.setVisibility(View.GONE);
                } else if (selectedId == 1) {

                    if (stripeTokenID == null) {

                        llStripeContent.setVisibility(View.GONE);
                    } else {
                        llStripeContent.setVisibility(View.GONE);
                    }

                } else if (selectedId == 2) {

                    llStripeContent.setVisibility(View.GONE);
                }
            }
        });


        // Booking needs a checked option. Wallet (0) needs walletAmount to be at least
        // strWalletAmtMin: 50 against a minimum of 20 books, while 10 against 20 opens the
        // recharge dialog. Card (1) needs stripeTokenID to be set, and cash (2) books directly.
        btnBookNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rGSelectPayment.getCheckedRadioButtonId() == -1) {
                    // no radio buttons are checked
                    Toast.makeText(getActivity(), getResources().getString(R.string.toast_pls_select_payment_option), Toast.LENGTH_SHORT).show();

                } else {
                    if (selectedId == 0) {


                        llStripeContent.setVisibility(View.GONE);
                        Log.i(TAG, "onClick: minwallet-->" + strWalletAmtMin);
                        Log.i(TAG, "onClick: walletAmount-->" + walletAmount);
                        Log.i(TAG, "onClick: strPickupLat ---strPickupLng-->" + strPickupLat+"  "+strPickupLng);
                        // Both amounts are strings, one from Firebase and one from preferences,
                        // and they are parsed again on each press, so a wallet change arriving
                        // through the listener counts immediately.
                        if (Double.parseDouble(walletAmount) >= Double.parseDouble(strWalletAmtMin)) {
                            callRequestPaymode("wallet");
                        } else {
                            showProfileUpdateAlertDialog(getActivity());
                        }
                    } else if (selectedId == 1) {

                        if (stripeTokenID != null) {
                            if (dialogSelectPayment.getVisibility() == View.VISIBLE) {
                                dialogSelectPayment.setVisibility(View.GONE);
                            }
                            callRequestPaymode("card");
                        } else {
                            Toast.makeText(getActivity(), "Please add valid card details or select mywallet option", Toast.LENGTH_SHORT).show();
                        }
                    } else if (selectedId == 2) {
                        callRequestPaymode("cash");
                    }
                }
            }
        });

    }


    /**
     * Sends the booking with the chosen pay mode. A scheduled trip goes to the server through
     * callScheduleRequest. Any other trip notifies the provider, writes the request into the
     * provider's trips node, starts the time-out and begins watching for the answer.
     */
    private void callRequestPaymode(String paymode) {
        if (dialogSelectPayment.getVisibility() == View.VISIBLE) {
            dialogSelectPayment.setVisibility(View.GONE);
        }
        if (tripType.equals("scheduletrip")){
            removeCustomerAcceptStatus();
            strSpecialIns = txtComment.getText().toString();
            callScheduleRequest(paymode);
        }else {
            callNotifySend(userId,strDriverId);
            // "0" matches neither branch of the listener attached by getrequestAcceptLisetner.
            // Writing it here therefore overwrites any earlier "yes" or "1" in the customer's node
            // before watching starts.
            removeCustomerAcceptStatus();
            if (dialogRequesting.getVisibility() == View.GONE) {
                dialogRequesting.setVisibility(View.VISIBLE);
            }
            boolStatusAccepted = false;   // until the provider answers "yes", the time-out removes the request
            // The time-out runs for the configured request delay. If it ends without a "yes",
            // countdownIntailze's finish step removes the request fields from the provider node.
            countDownTimer.start();
            rippleBackground.startRippleAnimation();
            strSpecialIns = txtComment.getText().toString();

            // The request is written in one updateChildren call on providers/<driver>/trips.
            // Setting service_status to "1" there makes collectDrivers treat this provider as busy
            // and drop it from any list it builds.
            DatabaseReference myRef = FirebaseDatabase.getInstance().getReference()
                    .child(FIREBASE_PROVIDERS_HEADER).child(strDriverId).child(FIREBASE_TRIP_HEADER);
            Map<String, Object> map = new HashMap<>();
            map.put(FIREBASE_SERVICE_STATUS, "1");
            map.put(FIREBASE_TRIP_CUS_ID, userId);
            // The customer name travels as "first:last" and each service as "id:name"; for
            // example, category id 3 with name Cleaning becomes "3:Cleaning".
            map.put(FIREBASE_TRIP_CUS_NAME, strFNameCustomer+":"+strLNameCustomer);
            map.put("user_rating",strRatingCustomer);
            map.put("user_pickup",strPickupAddress);
            map.put("user_drop",strDropAddress);
            map.put("main_service_ar",categoryNameAr);
            map.put("sub_service_ar",subCategoryNameAr);
            map.put("main_service",categoryId+":"+categoryName);
            map.put("sub_service",subCategoryId+":"+subCategoryName);
            map.put("pickup_lat", strPickupLat);
            map.put("pickup_lng", strPickupLng);
            map.put("drop_lat", strDropLat);
            map.put("drop_lon", strDropLng);
            map.put("distance", strDistance);
            map.put("paymode", paymode);
            // The card token is added only for card payments; for wallet and cash payments the key
            // is absent from the map.
            if (paymode.equals("card")){
                map.put("stripe_token", stripeTokenID);
            }
            map.put("card_number", "1234");
            map.put("special_ins", strSpecialIns);
            // The promo code is sent only after the server has accepted it in checkPromoRequest.
            if (boolPromoAccepted){
                map.put("promocode", ValidPromoCode);
            }else {
                map.put("promocode", "");
            }
            // base_fare is the raw stored price, not the currency-converted figure shown to the
            // customer.
            map.put("base_fare", subCategoryPrice);
            myRef.updateChildren(map);

            // The pay mode is kept in the trip-state preferences file; this fragment does not read
            // it back.
            putSpState.putString(Utils.SP_FB_CATEGORY_PAYMODE_TRIPSTATE,paymode);
            putSpState.apply();

            // The answer listener is attached after the request has been written, with the status
            // already reset to "0".
            getrequestAcceptLisetner();
        }


    }
    /**
     * Read from the request-state preferences in onCreateView. It must be stored before this
     * fragment opens, because callRequestPaymode and getAllDriversFirebase call equals on it.
     */
    String tripType;

    /**
     * Writes "0" to the customer's acceptance status under users/<userId>/trips. Neither branch of
     * the answer listener reacts to "0", so this resets the state between requests.
     */
    public void removeCustomerAcceptStatus() {

        FirebaseDatabase.getInstance()
                .getReference().child(FIREBASE_USER_HEADER).child(userId).child(FIREBASE_TRIP_HEADER)
                .child(FIREBASE_ACCEPT_STATUS).setValue("0");

    }

    /**
     * Shown when the wallet is below the minimum. It cannot be dismissed except with OK. OK
     * removes this fragment, hides both booking panels and opens MyWalletFragment in the main
     * frame, passing the current balance and "provider_list" as the page it came from.
     */
    private void showProfileUpdateAlertDialog(Activity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        alertDialog.setCancelable(false);
        Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), getString(R.string.App_Font));

        Resources res = getResources();
        String error_msg = getResources().getString(R.string.toast_recharge_wallet_amount)+" "+strWalletAmtMin;

        // The app font is applied as a span over the whole message and over the button text,
        // because AlertDialog.Builder accepts styled text but has no typeface setter.
        BaseActivity.CustomTFSpan title_custom_font = new BaseActivity.CustomTFSpan(myTypeface);
        SpannableString wrappedErrorMsg = new SpannableString(error_msg);
        wrappedErrorMsg.setSpan(title_custom_font, 0, wrappedErrorMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString wrappedOkBtnText = new SpannableString(getString(R.string.ok));
        wrappedOkBtnText.setSpan(title_custom_font, 0, wrappedOkBtnText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        alertDialog.setMessage(wrappedErrorMsg)
                .setPositiveButton(wrappedOkBtnText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        backButtonFunction();
                        if (dailogBookingDetails.getVisibility() == View.VISIBLE) {
                            dailogBookingDetails.setVisibility(View.GONE);
                        }
                        if (dialogSelectPayment.getVisibility() == View.VISIBLE) {
                            dialogSelectPayment.setVisibility(View.GONE);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString(Utils.B_WALLET_RECHARGE_AMOUNT, walletAmount);
                        bundle.putString(Utils.B_WALLET_PAGE,"provider_list");
                        Utils.switchContent(R.id.frame_mainactivity, "MyWalletFragment",requireActivity(), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);

                    }
                }).show();

    }


    /**
     * Makes the root view focusable and focused so that its key listener receives events. The
     * listener returns true for every key, so every key event reaching this view is consumed, and
     * only a released back key triggers an action.
     */
    public void onBackButton(View v) {
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
                return true;
            }
        });
    }

    /**
     * Posts the scheduled booking with mode "accept". A 200 or 201 reply with "Request saved
     * successfully." opens the schedule-confirmation panel, and "Failure" shows a retry toast. A
     * 401 refreshes the token and calls this method again with the same mode.
     */
    private void callScheduleRequest(String mode){
        Log.i(TAG, "callScheduleRequest : customer_lat ---customer_lon-->" + strPickupLat+"  "+strPickupLng);
        // The token is read again from preferences on each call, so the retry after
        // callRefreshToken uses the token that was just saved.
        userAccessToken = sprefs.getString(Utils.SP_USER_ACCESSTOKEN,null);

        HashMap<String, String> scheduleRequestData = new HashMap<>();
        scheduleRequestData.put("mode","accept");
        scheduleRequestData.put("customer_id",userId);
        scheduleRequestData.put("driver_id",strDriverId);
        scheduleRequestData.put("request_time",strPickupTime);
        scheduleRequestData.put("job_date",strPickupDate);
        scheduleRequestData.put("service_id",subCategoryId);
        scheduleRequestData.put("category",categoryId);
        scheduleRequestData.put("customer_location",strPickupAddress);
        scheduleRequestData.put("customer_lat",strPickupLat);
        scheduleRequestData.put("customer_lon",strPickupLng);
        scheduleRequestData.put("drop_lat",strDropLat);
        scheduleRequestData.put("drop_lon",strDropLng);
        scheduleRequestData.put("distance",strDistance);
        scheduleRequestData.put("drop_location",strDropAddress);
        scheduleRequestData.put("special_instruction",strSpecialIns);
        scheduleRequestData.put("language",strLanguageShortName);
        scheduleRequestData.put("payment_type",mode);
        // As in the live request, only a card payment carries stripe_token.
        if (mode.equals("card")){
            scheduleRequestData.put("stripe_token",stripeTokenID);
        }

        scheduleRequestData.put("card_number","1234");
        if (boolPromoAccepted){
            scheduleRequestData.put("promocode",ValidPromoCode);
        }else {
            scheduleRequestData.put("promocode","");
        }
        Log.e("callScheduleRequest", "~~~~" + scheduleRequestData);

        Call<ScheduleRequestModel> scheduleRequestCall = APIClient.getClient().create(APIInterface.class)
                .doScheduleRequesting("Bearer " + userAccessToken, Utils.POST_ACCEPT_CONTENT_TYPE, scheduleRequestData);
        BaseActivity.showProgressDialog(getActivity());
        scheduleRequestCall.enqueue(new Callback<ScheduleRequestModel>() {
            @Override
            public void onResponse(@NotNull Call<ScheduleRequestModel> call, Response<ScheduleRequestModel> response) {
                BaseActivity.hideProgressDialog();

                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    BaseActivity.hideProgressDialog();
                    // Messages are compared case-insensitively with fixed server texts. Any other
                    // message leaves the screen as it is, apart from the progress dialog, which is
                    // already hidden.
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Request saved successfully.")){
                        if (dialogAcceptSchedule.getVisibility() == View.GONE) {
                            dialogAcceptSchedule.setVisibility(View.VISIBLE);
                        }

                        // The promo flag is cleared after a saved request, so a later booking
                        // sends an empty promocode unless a code is applied again.
                        boolPromoAccepted = false;
                        removeCustomerAcceptStatus();
                    }else if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Failure")) {
                        BaseActivity.hideProgressDialog();
                        Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                    }

                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // The refresh path ends in another callScheduleRequest call, so the same
                    // booking is sent once more with the new token.
                    callRefreshToken(mode);
                }

            }

            @Override
            public void onFailure(Call<ScheduleRequestModel> call, Throwable t) {
                // On a network failure the call is cancelled and the customer sees a retry toast;
                // nothing is retried automatically.
                call.cancel();
                BaseActivity.hideProgressDialog();
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server whether a code is usable for this customer, and the reply message sets the
     * promo state. "Valid Promocode" sets boolPromoAccepted and ValidPromoCode and locks the
     * input. The invalid, expired and usage-limit texts clear the flag and reopen the input. A 401
     * refreshes the token and repeats the check with the same code.
     */
    private void checkPromoRequest(String promo_code){
        userAccessToken = sprefs.getString(Utils.SP_USER_ACCESSTOKEN, null);

        HashMap<String, String> promoRequestData = new HashMap<>();
        promoRequestData.put("promocode", promo_code);
        promoRequestData.put("customer_id", userId);

        Log.e("callScheduleRequest", "~~~~" + promoRequestData);

        Call<CheckPromoModel> promoRequestCall = APIClient.getClient().create(APIInterface.class)
                .doCheckPromoCode("Bearer " + userAccessToken, Utils.POST_ACCEPT_CONTENT_TYPE, promoRequestData);
        BaseActivity.showProgressDialog(getActivity());
        promoRequestCall.enqueue(new Callback<CheckPromoModel>() {
            @Override
            public void onResponse(@NotNull Call<CheckPromoModel> call, Response<CheckPromoModel> response) {
                BaseActivity.hideProgressDialog();

                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {

                        BaseActivity.hideProgressDialog();
                    // For a valid code, the detail rows are shown only when a result object is
                    // present. Each field goes through callTextviews, so missing values show "--".
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Valid Promocode")){
                        boolPromoAccepted = true;
                        ValidPromoCode = promo_code;
                        edPromo.setEnabled(false);
                        txtApplyPromo.setEnabled(false);
                        Toast.makeText(getActivity(), getResources().getString(R.string.promocode_your_promo_accepted), Toast.LENGTH_SHORT).show();
                        txtPromoCodeStatus.setVisibility(View.VISIBLE);
                        txtPromoCodeStatus.setText(getResources().getString(R.string.promocode_your_promo_accepted));
                        if (response.body().getResult() !=null){
                            if (!response.body().getResult().equals("null")){
                                llPromocodeViewDetails.setVisibility(View.VISIBLE);
                                txtPromoCodeCancel.setVisibility(View.VISIBLE);
                                callTextviews(txtPromoCode, response.body().getResult().getCouponCode().toString(),"--");
                                callTextviews(txtPromoCodeDescr, response.body().getResult().getDescription().toString(),"--");
                                // The discount is shown as the raw value with " %" appended, so 10
                                // becomes "10 %".
                                callTextviews(txtPromoCodeDiscount, response.body().getResult().getDiscount().toString()+" %","--");
                                callTextviews(txtPromoCodeExpDate, response.body().getResult().getExpiryDate().toString(),"--");
                            }else {
                                llPromocodeViewDetails.setVisibility(View.GONE);
                                txtPromoCodeCancel.setVisibility(View.GONE);
                            }
                        }else {
                            llPromocodeViewDetails.setVisibility(View.GONE);
                            txtPromoCodeCancel.setVisibility(View.GONE);
                        }


                    }else if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Invalid Promocode.")) {
                        llPromocodeViewDetails.setVisibility(View.GONE);
                        txtPromoCodeCancel.setVisibility(View.GONE);
                        boolPromoAccepted = false;
                        Toast.makeText(getActivity(), getResources().getString(R.string.promocode_your_promo_invalid_try_again), Toast.LENGTH_SHORT).show();
                        edPromo.setEnabled(true);
                        txtPromoCodeStatus.setVisibility(View.VISIBLE);
                        txtPromoCodeStatus.setText(getResources().getString(R.string.promocode_your_promo_invalid_try_again));
                    }else if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Expired Promocode.")) {
                        llPromocodeViewDetails.setVisibility(View.GONE);
                        txtPromoCodeCancel.setVisibility(View.GONE);
                        boolPromoAccepted = false;
                        Toast.makeText(getActivity(), getResources().getString(R.string.promocode_your_promo_expired), Toast.LENGTH_SHORT).show();
                        edPromo.setEnabled(true);
                        txtPromoCodeStatus.setVisibility(View.VISIBLE);
                        txtPromoCodeStatus.setText(getResources().getString(R.string.promocode_your_promo_expired));
                    }else if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Usage limit exceeded for this Promocode.")) {
                        llPromocodeViewDetails.setVisibility(View.GONE);
                        txtPromoCodeCancel.setVisibility(View.GONE);
                        boolPromoAccepted = false;
                        Toast.makeText(getActivity(), getResources().getString(R.string.promocode_your_promo_usage_limit_exceed), Toast.LENGTH_SHORT).show();
                        txtPromoCodeStatus.setVisibility(View.VISIBLE);
                        txtPromoCodeStatus.setText(getResources().getString(R.string.promocode_your_promo_usage_limit_exceed));
                        edPromo.setEnabled(true);
                    }
                    else {
                        llPromocodeViewDetails.setVisibility(View.GONE);
                        txtPromoCodeCancel.setVisibility(View.GONE);
                        boolPromoAccepted = false;
                        Toast.makeText(getActivity(), Objects.requireNonNull(response.body()).getMessage(), Toast.LENGTH_SHORT).show();
                        txtPromoCodeStatus.setVisibility(View.VISIBLE);
                        txtPromoCodeStatus.setText(getResources().getString(R.string.promocode_your_promo_usage_limit_exceed));
                        edPromo.setEnabled(true);
                    }

                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // The check is repeated after a token refresh, and the detail and status views
                    // stay hidden until the repeated check answers.
                    callRefreshTokenForPromo(promo_code);
                    llPromocodeViewDetails.setVisibility(View.GONE);
                    txtPromoCodeStatus.setVisibility(View.GONE);
                    txtPromoCodeCancel.setVisibility(View.GONE);
                }

            }

            // Writes the given text, or the placeholder val when the text is null, the literal
            // "null" or empty. For example, a missing expiry date shows "--".
            private void callTextviews(CustomTextView txtView, String promoDescription,String val) {
                if (promoDescription!= null){
                    if (promoDescription.equals("null")){
                        txtView.setText(val);
                    }else if (!promoDescription.equals("")){
                        txtView.setText(promoDescription);

                    }else {
                        txtView.setText(val);
                    }
                }else {
                    txtView.setText(val);
                }
            }

            // A failed call hides all promo detail views and leaves boolPromoAccepted as it was
            // before the attempt.
            @Override
            public void onFailure(Call<CheckPromoModel> call, Throwable t) {
                call.cancel();
                BaseActivity.hideProgressDialog();
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                llPromocodeViewDetails.setVisibility(View.GONE);
                txtPromoCodeStatus.setVisibility(View.GONE);
                txtPromoCodeCancel.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Exchanges the user id and the current token for a new token. On 200 or 201 the token, its
     * type and its expiry are saved through savesharedpreference before callScheduleRequest runs
     * again. A 401 here means the session cannot be renewed, so showTimeOut logs the customer out.
     */
    private void callRefreshToken(String mode) {
        HashMap<String, String> postParam = new HashMap<>();
        postParam.put("id", userId);
        postParam.put("token", userAccessToken);

        Log.e("Logout~~Refresh~~~", "Refresh~~~" + userId);

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<RefreshTokenModel> refreshTokenCall = apiInterface.doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, postParam);
        refreshTokenCall.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(@NotNull Call<RefreshTokenModel> call, @NotNull Response<RefreshTokenModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    String accessToken = Objects.requireNonNull(response.body()).getAccessToken();

                    String tokenType = Objects.requireNonNull(response.body()).getTokenType();
                    String tokenExpTime = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());

                    // Saving has to come first, because the retried request reads the token from
                    // sprefs instead of taking it as an argument.
                    savesharedpreference(accessToken, tokenType, tokenExpTime);
                    callScheduleRequest(mode);

                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // Display session out view
                    showTimeOut();
                }

            }

            @Override
            public void onFailure(@NotNull Call<RefreshTokenModel> call, @NotNull Throwable t) {
                // A failed refresh is only cancelled, so the booking that triggered it is not sent
                // again.
                call.cancel();
            }

        });
    }

    /**
     * Performs the same token refresh as callRefreshToken, but the retry is checkPromoRequest with
     * the original code.
     */
    private void callRefreshTokenForPromo(String promo_code) {
        HashMap<String, String> postParam = new HashMap<>();
        postParam.put("id", userId);
        postParam.put("token", userAccessToken);

        Log.e("Logout~~Refresh~~~", "Refresh~~~" + userId);

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<RefreshTokenModel> refreshTokenCall = apiInterface.doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, postParam);
        refreshTokenCall.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(@NotNull Call<RefreshTokenModel> call, @NotNull Response<RefreshTokenModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    String accessToken = Objects.requireNonNull(response.body()).getAccessToken();

                    String tokenType = Objects.requireNonNull(response.body()).getTokenType();
                    String tokenExpTime = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());

                    savesharedpreference(accessToken, tokenType, tokenExpTime);
                    checkPromoRequest(promo_code);

                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // Display session out view
                    showTimeOut();
                }

            }

            @Override
            public void onFailure(@NotNull Call<RefreshTokenModel> call, @NotNull Throwable t) {
                call.cancel();
            }

        });
    }

    /**
     * apply updates the in-memory preferences at once, so a sprefs read in the retried call sees
     * the new token even before the disk write has finished.
     */
    private void savesharedpreference(String accessToken, String tokenType, String tokenExpTime) {
        getState.putString(SP_USER_ACCESSTOKEN, accessToken);
        getState.putString(SP_USER_TOKENTYPE, tokenType);
        getState.putString(SP_USER_TOKENEXPTIME, tokenExpTime);
        getState.apply();
    }

    /**
     * Non-cancelable session-expired dialog whose only button logs the customer out through
     * clearSPmodePrivate.
     */
    public void showTimeOut() {

        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialog.setCancelable(false);
        Typeface myTypeface = Typeface.createFromAsset(requireActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan title_custom_font = new BaseActivity.CustomTFSpan(myTypeface);
        SpannableString wrappedTitle = new SpannableString(getString(R.string.timeout_title));
        wrappedTitle.setSpan(title_custom_font, 0, wrappedTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString wrappedErrorMsg;
        wrappedErrorMsg = new SpannableString(getString(R.string.your_session_time_out_content));
        wrappedErrorMsg.setSpan(title_custom_font, 0, wrappedErrorMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableString wrappedOkBtnText = new SpannableString(getString(R.string.ok));
        wrappedOkBtnText.setSpan(title_custom_font, 0, wrappedOkBtnText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        alertDialog.setMessage(wrappedErrorMsg);

        alertDialog.setPositiveButton(
                wrappedOkBtnText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        clearSPmodePrivate();
                    }
                });

        alertDialog.show();
    }

    /**
     * Clears every key in the main preferences file, including the session, the token and the
     * wallet minimum, then starts HomeActivity and finishes the hosting activity.
     */
    private void clearSPmodePrivate() {
        SharedPreferences sp = requireActivity().getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor spEditprivate = sp.edit();
        spEditprivate.clear();
        spEditprivate.apply();
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }


    /**
     * Detaches the listener held in providerListDatabaseRef, which is the provider listener
     * attached last, and removes this fragment by its tag. The other per-provider listeners are
     * removed by onDestroyView when the fragment's view goes.
     */
    public void backButtonFunction() {
        if (providerListDatabaseRef != null) {
            providerListDatabaseRef.removeEventListener(providerListValueEventListener);
        }

        removeFragment("ProviderListFragment");
    }


    // remove current fragment
    public void removeFragment(String passFragName) {
        Utils.CURRENT_TAG = null;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.beginTransaction().remove(fm.findFragmentByTag(passFragName)).commit();
    }

    /**
     * Node and listener used for the customer's trips node while an answer is awaited. They are
     * replaced on each request and detached by afterAcceptRequest.
     */
    DatabaseReference requestAcceptrDatabaseBRef;
    ValueEventListener requestAccepValueEventListener;

    /**
     * Watches users/<userId>/trips for the provider's answer. "yes" marks the request accepted,
     * stops the wait and shows the success variant of MainActivity's dialog with the ongoing-jobs
     * link. "1" shows the decline variant with a cancel link and a toast, and the wait continues
     * until the time-out or the cancel link ends it. Any other value, including the "0" written
     * before the request, is ignored.
     */
    private void getrequestAcceptLisetner() {

        // Removing the previous listener first leaves only one answer listener at a time, so a
        // second booking does not raise two dialogs for each change.
        if (requestAcceptrDatabaseBRef != null) {
            requestAcceptrDatabaseBRef.removeEventListener(requestAccepValueEventListener);
        }
        requestAcceptrDatabaseBRef = FirebaseDatabase.getInstance()
                .getReference().child(FIREBASE_USER_HEADER).child(userId).child(FIREBASE_TRIP_HEADER);
        requestAccepValueEventListener = requestAcceptrDatabaseBRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {

                    String orderStatus = dataSnapshot.child(FIREBASE_ACCEPT_STATUS).getValue().toString();
                    Log.i(TAG, "onDataChange in getrequestAcceptLisetner: -->" + orderStatus);
                    // Only "yes" and "1" lead to a dialog; the listener stays attached until
                    // afterAcceptRequest removes it.
                    if (orderStatus.equals("yes")) {
                        boolStatusAccepted = true;
                        bookingId = dataSnapshot.child(FIREBASE_ACCEPT_STATUS).getValue().toString();
                        afterAcceptRequest();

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


                    } else if (orderStatus.equals("1")) {
                        // After a decline the request is still counted as unanswered, so if the
                        // customer does nothing the time-out withdraws it from the provider node.
                        boolStatusAccepted = false;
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

                        // The cancel link's listener is set again each time a "1" arrives and
                        // replaces the previous one. It stops the wait, closes every booking panel
                        // and resets the status to "0" for the next request.
                        txtCancel1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                afterAcceptRequest();

                                if (dailogAcceptDriver.getVisibility() == View.VISIBLE) {
                                    dailogAcceptDriver.setVisibility(View.GONE);
                                }
                                if (dailogBookingDetails.getVisibility() == View.VISIBLE) {
                                    dailogBookingDetails.setVisibility(View.GONE);
                                }
                                if (dailogDriverDetails.getVisibility() == View.VISIBLE) {
                                    dailogDriverDetails.setVisibility(View.GONE);
                                }
                                removeCustomerAcceptStatus();
                            }
                        });
                        Toast.makeText(getActivity(), R.string.provider_decline, Toast.LENGTH_SHORT).show();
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
     * Chooses where providers come from: the stored ids for a scheduled trip, otherwise a GeoFire
     * radius query around the pickup point. Callers that want a fresh list clear providerListData
     * before calling this method.
     */
    private void getAllDriversFirebase() {


        if (tripType.equals("scheduletrip")){
            availableScheduleTripDriver = spAcceptDetails.getString(Utils.B_SCH_TRIP_DRIVERID,null);
            if (availableScheduleTripDriver != null){
                // "4,9" gives the ids "4" and "9". Each id goes through Integer.parseInt and back
                // to text, so "04" is looked up as "4", and a non-numeric id throws
                // NumberFormatException. A null stored value means no provider is looked up.
                String[] items = availableScheduleTripDriver.split(",");
                int[] results = new int[items.length];

                for (int i = 0; i < items.length; i++) {
                    results[i] = Integer.parseInt(items[i]);
                    collectDriversScheduleTrip(String.valueOf(results[i]));

                }
            }
        }else {
            CallGeofireAndGeoQuery(new LatLng(currentLatLng.latitude, currentLatLng.longitude));
        }


    }

    /**
     * Attaches a live listener to providers/<key> for a provider that GeoFire reported in range,
     * and every change to that node rebuilds the provider's row. The row is kept only when status
     * is "1", service_status is "0", "8" or "9", and the comma-separated category contains
     * subCategoryId. Any other service_status, or none, removes the row. The distance uses the
     * location passed here, which onKeyMoved does not update.
     */
    private void collectDrivers(String key, GeoLocation location) {
        Log.i(TAG, "collectDrivers: values-->~~~" + key);
        Log.i(TAG, "collectDrivers: sub Categoryid-->" + subCategoryId);
        // providerListDatabaseRef and providerListValueEventListener are overwritten for each
        // provider and hold only the most recent one; keepListener records every listener by its
        // key.
        providerListDatabaseRef = FirebaseDatabase.getInstance().getReference().child(Utils.FIREBASE_PROVIDERS_HEADER).child(key);
        providerListValueEventListener = providerListDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.getValue() != null) {
                    String firebaseStatus = dataSnapshot.child("status").getValue().toString();
                    if (firebaseStatus.equals("1")) {

                        // service_status
                        Object serviceStatus = String.valueOf(dataSnapshot.child("trips").child("service_status").getValue());
                        Log.i(TAG, "onDataChange: service_status" + serviceStatus.toString());

                        // String.valueOf turns a missing service_status into "null", which does
                        // not match and falls to the busy branch, removing the row.
                        if (serviceStatus.toString().equals("0") || serviceStatus.toString().equals("8") || serviceStatus.toString().equals("9")) {

                            // The provider's old row is removed before the row is rebuilt, so
                            // repeated changes to the same node replace its row instead of adding
                            // another.
                            checkAndDeleteMatchingIds(key);

                            // category
                            Object categoryObj = dataSnapshot.child("category").getValue();
                            Log.i(TAG, "onDataChange: categoryObj" + categoryObj.toString());
                            String category = String.valueOf(categoryObj);

                            // "3,7,12" becomes [3, 7, 12]. An empty item, such as the middle of
                            // "3,,7", leaves 0 in its slot, and split drops trailing empty items,
                            // so "3,7," gives two entries.
                            String[] items = String.valueOf(category).split(",");
                            int[] results;
                            if (!items.equals("")) {

                                results = new int[items.length];

                                for (int i = 0; i < items.length; i++) {
                                    if (!items[i].equals("")) {
                                        results[i] = Integer.parseInt(items[i]);
                                    } else {
                                        Log.d(TAG, "onDataChange: ~~~~Error occur~");
                                    }
                                }

                                // subCategoryId must be numeric. For example, 7 is found in [3, 7,
                                // 12] and the provider is listed, while 5 is not found and the
                                // provider stays off the list.
                                if (contains(results, Integer.parseInt(subCategoryId))) {


                                    ProviderListData providerlistdata = new ProviderListData();
                                    System.out.println("Entry of getvalue" + dataSnapshot.getKey() + "````" + dataSnapshot.child("trips"));
                                    System.out.println("Entry of getvalue" + dataSnapshot.child("trips"));
                                    providerlistdata.setId(String.valueOf(dataSnapshot.getKey()));
                                    providerlistdata.setFname(String.valueOf(dataSnapshot.child("fname").getValue()));
                                    providerlistdata.setLname(String.valueOf(dataSnapshot.child("lname").getValue()));
                                    providerlistdata.setPropic(String.valueOf(dataSnapshot.child("pro_pic").getValue()));
                                    providerlistdata.setEmail(String.valueOf(dataSnapshot.child("email").getValue()));
                                    providerlistdata.setMobile(String.valueOf(dataSnapshot.child("mobile").getValue()));
                                    providerlistdata.setStatus(String.valueOf(dataSnapshot.child("status").getValue()));
                                    providerlistdata.setCurrentDate(todayDate);
                                    providerlistdata.setCurrentTime(todayTime);
                                    providerlistdata.setPickUp(strPickupAddress);
                                    providerlistdata.setPickupLat(location.latitude);
                                    providerlistdata.setPickupLon(location.longitude);
                                    if (dataSnapshot.child("rating").getValue()!= null){
                                        providerlistdata.setRating(String.valueOf(dataSnapshot.child("rating").getValue()));
                                    }else {
                                        providerlistdata.setRating("0");
                                    }

                                    if (dataSnapshot.child("service_desc").getValue()!= null){
                                        providerlistdata.setServiceDes(String.valueOf(dataSnapshot.child("service_desc").getValue()));
                                    }else {
                                        providerlistdata.setServiceDes("");
                                    }

                                    // A latitude of 0.0 stands for no pickup point. Otherwise the
                                    // great-circle distance is rounded to a whole number, so 2.6
                                    // becomes "3 KM".
                                    if (currentLatLng.latitude != 0.0) {

                                        double miles = DistanceCalculator.greatCircleInKilometers(currentLatLng.latitude, currentLatLng.longitude,
                                                location.latitude, location.longitude);
                                        providerlistdata.setMiles(String.valueOf(Math.round(miles)) + " KM");

                                    } else {
                                        providerlistdata.setMiles("did not calculate miles");
                                    }


                                    providerListData.add(providerlistdata);

                                    Log.i(TAG, "onDataChange: in the providerListData-->" + providerListData.size());
                                    if (providerListData.size() == 0){
                                        rvProviderList.setVisibility(View.GONE);
                                        llNoProvider.setVisibility(View.VISIBLE);
                                    }
                                    Log.i(TAG, "collectDrivers: providerListData.size()-->" + providerListData.size());

                                    if (providerListData.size() > 0) {
                                        // The list is sorted nearest first after every insert, by
                                        // the number in the distance text; see milesOf.
                                        Collections.sort(providerListData, new Comparator<ProviderListData>() {
                                            public int compare(ProviderListData v1, ProviderListData v2) {
                                                return Double.compare(milesOf(v1), milesOf(v2));
                                            }
                                        });

                                        rvProviderList.setVisibility(View.VISIBLE);
                                        llNoProvider.setVisibility(View.GONE);

                                        providerListAdapter.notifyDataSetChanged();
                                    } else {
                                        Log.i(TAG, "collectDrivers: no data");
                                    }
                                }
                            } else {
                                Toast.makeText(activity, "Checking near provider available..", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // provider is busy (or has no trip state): drop it from the list
                            checkAndDeleteMatchingIds(key);
                        }
                    }
                }

                // Runs on every change, including for rejected or removed providers, so the empty
                // view and the adapter also reflect removals.
                if (providerListData.size() == 0){
                    rvProviderList.setVisibility(View.GONE);
                    llNoProvider.setVisibility(View.VISIBLE);
                }
                Log.i(TAG, "collectDrivers: providerListData.size()-->" + providerListData.size());
                if (providerListData.size() > 0) {
                    rvProviderList.setVisibility(View.VISIBLE);
                    llNoProvider.setVisibility(View.GONE);
                    providerListAdapter.notifyDataSetChanged();
                } else {
                    Log.i(TAG, "collectDrivers: no data");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.i(TAG, "onCancelled databaseError: -->" + databaseError);
            }
        });
        keepListener(providerListeners, Utils.FIREBASE_PROVIDERS_HEADER, key, providerListValueEventListener);
    }

    /**
     * Listens on providers/<id> for one provider of a scheduled trip. Unlike collectDrivers, it
     * checks neither status nor category: any provider node with a service_status is listed, after
     * its old row is removed, and its location is fetched by callDriverLocationScheduleTrip. The
     * whole list is cleared at the start of each call.
     */
    private void collectDriversScheduleTrip(String avialableDriver) {
        if (providerListData != null){
            providerListData.clear();
        }

        Log.i(TAG, "collectDrivers: sub Categoryid-->" + subCategoryId);
        Log.i(TAG, "collectDrivers: sub avialableDriver-->" + avialableDriver);
        providerListDatabaseRef = FirebaseDatabase.getInstance().getReference().child(Utils.FIREBASE_PROVIDERS_HEADER).child(avialableDriver);
        providerListValueEventListener = providerListDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // A provider node without trips/service_status adds no row.
                if (dataSnapshot.getValue() != null &&
                        dataSnapshot.child("trips").child("service_status").getValue() != null) {

                        // service_status
                        Object serviceStatus = dataSnapshot.child("trips").child("service_status").getValue();
                        Log.i(TAG, "onDataChange: service_status" + serviceStatus.toString());

                        // Removing the old row first lets a changed provider node replace its row
                        // instead of adding a second one.
                        checkAndDeleteMatchingIds(avialableDriver);

                        // category
                        Object categoryObj = dataSnapshot.child("category").getValue();
                        Log.i(TAG, "onDataChange: categoryObj" + categoryObj.toString());

                        // The provider snapshot is passed on so the row can be built once the
                        // location arrives. Each provider change attaches a new location listener,
                        // and keepListener detaches the one it replaces.
                        callDriverLocationScheduleTrip(dataSnapshot,avialableDriver);
                    }

                }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.i(TAG, "onCancelled databaseError: -->" + databaseError);
            }
        });
        keepListener(providerListeners, Utils.FIREBASE_PROVIDERS_HEADER, avialableDriver, providerListValueEventListener);
    }

    /**
     * Reads drivers_location/<id>/l, the coordinate pair GeoFire keeps for the provider, and
     * builds the row from the provider snapshot captured earlier. Every location change goes
     * through callAddDetailsProviderList, which skips a provider already listed under the same
     * email. A missing location or a cancelled read still lists the provider, with coordinates
     * (0,0).
     */
    private void callDriverLocationScheduleTrip(DataSnapshot dataSnapshot_, String driveId) {
        Log.i(TAG, "collectDrivers: callDriverLocationScheduleTrip-->" +driveId);
        providerLocationListDatabaseRef = FirebaseDatabase.getInstance().getReference().child("drivers_location").child(driveId);
        providerLocationListValueEventListener = providerLocationListDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot_location) {

                if (dataSnapshot_location.child("l").getValue() != null) {

                    String str_location = Objects.requireNonNull(dataSnapshot_location.child("l").getValue()).toString();
                    System.out.println("Status==>"+str_location);

                    // "[12.5, 77.6]" splits into "[12.5" and " 77.6]". Once the brackets are
                    // stripped, Double.parseDouble also accepts " 77.6", because it ignores
                    // surrounding whitespace.
                    String[] separateStr = str_location.split(",");
                    System.out.println("length of the latlong==>"+separateStr.length);

                    String lat = separateStr[0];
                    String lng = separateStr[1];
                    // the value looks like [lat, lng]; strip the brackets
                    String strLat = lat.replaceAll("\\[","");
                    String strLng = lng.replaceAll("\\]","");

                    double lat_double = Double.parseDouble(strLat);
                    double lang_double = Double.parseDouble(strLng);

                    driverCurrentLatLng = new LatLng(lat_double, lang_double);

                    callAddDetailsProviderList(dataSnapshot_,driverCurrentLatLng);

                }else {
                    // (0,0) marks an unknown location. callAddDetailsProviderList then stores
                    // "null" as the distance, and milesOf sorts that row last.
                    driverCurrentLatLng = new LatLng(0.0, 0.0);
                    callAddDetailsProviderList(dataSnapshot_,driverCurrentLatLng);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.i(TAG, "onCancelled databaseError: -->" + databaseError);
                driverCurrentLatLng = new LatLng(0.0, 0.0);
                callAddDetailsProviderList(dataSnapshot_,driverCurrentLatLng);
            }
        });
        keepListener(providerLocationListeners, "drivers_location", driveId, providerLocationListValueEventListener);
    }

    // Keeps one listener per provider node and removes the one it replaces.
    private void keepListener(Map<String, ValueEventListener> kept, String header, String key, ValueEventListener listener) {
        // Map.put returns the listener stored before under this key. It is removed through a new
        // reference to header/key, which has to be the same path the listener was attached to.
        ValueEventListener replaced = kept.put(key, listener);
        if (replaced != null) {
            FirebaseDatabase.getInstance().getReference().child(header).child(key).removeEventListener(replaced);
        }
    }

    /**
     * Detaches every kept listener from header/<id> and empties the map. onDestroyView calls this
     * for both maps so that no provider callback reaches a fragment without a view.
     */
    private void removeListeners(Map<String, ValueEventListener> kept, String header) {
        for (Map.Entry<String, ValueEventListener> entry : kept.entrySet()) {
            FirebaseDatabase.getInstance().getReference().child(header).child(entry.getKey()).removeEventListener(entry.getValue());
        }
        kept.clear();
    }

    /**
     * Builds a row for a provider of a scheduled trip and adds it unless a row with the same email
     * is already listed. The distance is the great-circle distance when both points are known,
     * "did not calculate miles" when only the pickup point is unknown, and "null" when the
     * provider's location is unknown.
     */
    private void callAddDetailsProviderList(DataSnapshot dataSnapshot, LatLng driverCurrentLatLng) {

        ProviderListData providerlistdata = new ProviderListData();
        System.out.println("Entry of getvalue"+dataSnapshot.getKey()+"````"+dataSnapshot.child("trips"));
        System.out.println("Entry of getvalue"+dataSnapshot.child("trips"));
        providerlistdata.setId(String.valueOf(dataSnapshot.getKey()));
        providerlistdata.setFname(String.valueOf(dataSnapshot.child("fname").getValue()));
        providerlistdata.setLname(String.valueOf(dataSnapshot.child("lname").getValue()));
        providerlistdata.setPropic(String.valueOf(dataSnapshot.child("pro_pic").getValue()));
        providerlistdata.setEmail(String.valueOf(dataSnapshot.child("email").getValue()));
        providerlistdata.setMobile(String.valueOf(dataSnapshot.child("mobile").getValue()));
        providerlistdata.setStatus(String.valueOf(dataSnapshot.child("status").getValue()));
        if (dataSnapshot.child("rating").getValue()!= null){
            providerlistdata.setRating(String.valueOf(dataSnapshot.child("rating").getValue()));
        }else {
            providerlistdata.setRating("0");
        }

        if (dataSnapshot.child("service_desc").getValue()!= null){
            providerlistdata.setServiceDes(String.valueOf(dataSnapshot.child("service_desc").getValue()));
        }else {
            providerlistdata.setServiceDes("");
        }
        // The row carries the scheduled pickup date and time, where collectDrivers uses today's
        // date and time.
        providerlistdata.setCurrentDate(strPickupDate);
        providerlistdata.setCurrentTime(strPickupTime);
        providerlistdata.setPickUp(strPickupAddress);
        providerlistdata.setPickupLat(driverCurrentLatLng.latitude);
        providerlistdata.setPickupLon(driverCurrentLatLng.longitude);

        // A latitude of 0.0 on either side counts as unknown; with both points known, 4.4 km is
        // stored as "4 KM".
        if (driverCurrentLatLng.latitude != 0.0){
            if (currentLatLng.latitude != 0.0) {

                double miles = DistanceCalculator
                        .greatCircleInKilometers(
                                currentLatLng.latitude, currentLatLng.longitude,
                                driverCurrentLatLng.latitude, driverCurrentLatLng.longitude);

                providerlistdata.setMiles(String.valueOf(Math.round(miles)) + " KM");

            } else {
                providerlistdata.setMiles("did not calculate miles");
            }
        }else {
            if (currentLatLng.latitude != 0.0) {

                providerlistdata.setMiles("null");
            } else {
                providerlistdata.setMiles("null");
            }
        }




        // An empty list gets the row at once, and the loop then finds that row's own email and
        // leaves add false, so it is not added twice. With a@x listed, b@x sets add true and is
        // appended, while a@x stops the loop with add false. Providers without an email all become
        // "null" and so count as the same provider.
        if (providerListData != null){
            if (providerListData.size() == 0){
                Log.e(TAG, "callAddDetailsProviderList: ~~~~>>>>>000>>>" );
                providerListData.add(providerlistdata);
            }
            for (int i=0;i<providerListData.size();i++){
                Log.e(TAG, "callAddDetailsProviderList: ~~~~>>>>>FOR>>>" );
                if (!providerListData.get(i).getEmail().equals(String.valueOf(dataSnapshot.child("email").getValue()))){
                    Log.e(TAG, "callAddDetailsProviderList: ~~~~>>>>>EMAIL>>>"+providerListData.get(i).getEmail() );
                    Log.e(TAG, "callAddDetailsProviderList: ~~~~>>>>>EMAIL>>>"+dataSnapshot.child("email").getValue() );
                    add = true;
                }else {
                    add = false;
                    break;   // already listed
                }
            }

            if (add){
                providerListData.add(providerlistdata);
            }
        }
        Log.i(TAG, "onDataChange: in the providerListData-->" + providerListData.size());
        if (providerListData.size() == 0){
            rvProviderList.setVisibility(View.GONE);
            llNoProvider.setVisibility(View.VISIBLE);
        }
        Log.i(TAG, "collectDrivers: providerListData.size()-->" + providerListData.size());

        // Sorted by the number in each distance text, so rows with an unknown distance ("null" or
        // "did not calculate miles") go to the end.
        if (providerListData.size() > 0) {
            Collections.sort(providerListData, new Comparator<ProviderListData>() {
                public int compare(ProviderListData v1, ProviderListData v2) {
                    return Double.compare(milesOf(v1), milesOf(v2));
                }
            });
            rvProviderList.setVisibility(View.VISIBLE);
            llNoProvider.setVisibility(View.GONE);

            providerListAdapter.notifyDataSetChanged();
        } else {
            Log.i(TAG, "collectDrivers: no data");
        }

    }

    // The number of "<n> KM", so that "2 KM" sorts before "10 KM"; a text without one ("null") sorts last.
    private static double milesOf(ProviderListData data) {
        try {
            return Double.parseDouble(data.getMiles().replace(" KM", ""));
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }

    boolean isFloat(String myString) {
        try {
            float f = Float.parseFloat(myString);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;

    }

    /**
     * Today's date as dd/MM/yyyy, in the device's default time zone.
     */
    public String getCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * The current time of day in 24-hour HH:mm:ss form.
     */
    public String getCurrentTime() {
        String currentTime = "";
        Calendar cal = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date date = cal.getTime();
        currentTime = format.format(date);
        return currentTime;
    }

    /**
     * Linear scan that stops at the first match. An empty array gives false, and [3, 7, 12]
     * searched for 7 gives true.
     */
    public static boolean contains(int[] arr, int search) {
        boolean result = false;
        for (int i : arr) {
            if (i == search) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Hides the soft keyboard for whichever view has focus; does nothing when no view is focused.
     */
    public void hideKeyBoard() {
        View view = requireActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =(InputMethodManager)requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Replaces any previous GeoFire query with one centred on mLocation, with a radius of Distance
     * kilometres, over drivers_location. GeoFire then calls onKeyEntered for each provider inside
     * the circle and onKeyExited when one leaves it.
     */
    public void CallGeofireAndGeoQuery(LatLng mLocation) {
        DatabaseReference geoFireRef;
        // Removing the old query's listeners first means a refreshed search does not get callbacks
        // from two queries at once.
        if (geoQuery != null) geoQuery.removeAllListeners();
        geoFireRef = FirebaseDatabase.getInstance().getReference().child("drivers_location");
        setGeofire(new GeoFire(geoFireRef));
        geoQuery = getGeofire().queryAtLocation(new GeoLocation(mLocation.latitude, mLocation.longitude), Distance);
        geoQuery.addGeoQueryEventListener(this);
    }

    public GeoFire getGeofire() {
        return geoFire;
    }

    public void setGeofire(GeoFire geofire) {
        this.geoFire = geofire;
    }

    /**
     * Shows the list as soon as a provider enters range, before its details load. The try covers
     * only attaching the listener, not the data callbacks that follow.
     */
    @Override
    public void onKeyEntered(String key, GeoLocation location) {
        Log.i(TAG, "onKeyEntered: " + key);
        rvProviderList.setVisibility(View.VISIBLE);
        llNoProvider.setVisibility(View.GONE);
        try {
            collectDrivers(key, location);
        } catch (Exception e) {
            Log.i(TAG, "onKeyEntered: exception-->" + e);
        }
    }


    /**
     * A provider leaving the radius loses its row. Its provider-node listener stays attached in
     * providerListeners until it is replaced or onDestroyView runs.
     */
    @Override
    public void onKeyExited(String key) {
        Log.i(TAG, "onKeyExited: " + key);
        checkAndDeleteMatchingIds(key);
        if (providerListData.size() == 0) {
            rvProviderList.setVisibility(View.GONE);
            llNoProvider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Movement inside the radius is only logged, so a listed provider keeps the distance computed
     * from the location where it entered.
     */
    @Override
    public void onKeyMoved(String key, GeoLocation location) {
        Log.i(TAG, "onKeyMoved: " + key);
    }

    @Override
    public void onGeoQueryReady() {
        Log.i(TAG, "onGeoQueryReady: ");
    }

    @Override
    public void onGeoQueryError(DatabaseError error) {
        Log.i(TAG, "onGeoQueryError: ");
    }


    /**
     * Removes rows whose id equals key and refreshes the adapter after each removal; a key with no
     * row changes nothing.
     */
    public void checkAndDeleteMatchingIds(String key) {

        Log.i(TAG, "checkAndDeleteMatchingIds: " + key + "~~~" + providerListData.size());
        for (int j = 0; j < providerListData.size(); j++) {
            Log.i(TAG, "checkAndDeleteMatchingIds: for id-->" + providerListData.get(j).getId() + "~~~~" + key);
            if (providerListData.get(j).getId().equals(key)) {
                Log.i(TAG, "checkAndDeleteMatchingIds: checkids-> " + providerListData.get(j).getId() + "~~~~" + j);

                removePart(j);
            }
        }
    }

    /**
     * The index must lie within providerListData; the adapter is notified after each single
     * removal.
     */
    public void removePart(int index) {
        providerListData.remove(index);
        providerListAdapter.notifyDataSetChanged();
    }


    /**
     * Receives the chosen provider as a map and keeps its id, names, date, time, distance, photo,
     * description and rating for the booking. The "click" value decides the next panel:
     * "profileimage" fills and opens booking details directly, and "moreinfo" opens the provider
     * detail panel, whose next button leads to booking details.
     */
    @Override
    public void onSuccess(HashMap<String, Object> result) {
        Log.i(TAG, "onSuccess: success details-->" + result.get("strFname"));
        Log.i(TAG, "onSuccess: pro_pic details-->" + result.get("pro_pic"));

        // String.valueOf turns a missing key into "null", which is why the text checks below
        // compare against "null".
        strDriverId = String.valueOf(result.get("id"));
        strFname = String.valueOf(result.get("fname"));
        strLname = String.valueOf(result.get("lname"));
        strDate = String.valueOf(result.get("date"));
        strTime = String.valueOf(result.get("time"));
        strMiles = String.valueOf(result.get("miles"));
        strProPic = String.valueOf(result.get("pro_pic"));
        strServiceDes = String.valueOf(result.get("service_desc"));
        strRating = String.valueOf(result.get("rating"));
        String strClick = String.valueOf(result.get("click"));

        txtProviderName.setText(strFname + " " + strLname);
        // The rating text must parse as a float, such as "4.5"; rows built in this file store "0"
        // when the provider has no rating.
        rbProviderRating.setRating(Float.parseFloat(strRating));
        // A distance of "null", meaning the provider's location is unknown, shows as "0.0 KM".
        if (strMiles !=null){
            if (!strMiles.equals("null")){
                txtMiles.setText(strMiles);
            }else {
                txtMiles.setText("0.0 KM");
            }
        }else {
            txtMiles.setText("0.0 KM");
        }

        if (strServiceDes!= null){
            if (strServiceDes.equals("null")){
                txtDescription.setText("");
            }else {
                txtDescription.setText(strServiceDes);
            }
        }

        System.out.println("strProPic==>>" + Utils.BASE_URL + strProPic);

        // strProPic comes from String.valueOf, so it is never null. An empty name keeps only the
        // round border, and any other name loads Utils.BASE_URL plus that name before applying the
        // same border.
        if (strProPic.isEmpty()) {
            final int color = requireActivity().getResources().getColor(R.color.colorPrimary);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setBorder(color, 1.0f);
            roundingParams.setRoundAsCircle(true);
            imgProviderProfile.getHierarchy().setRoundingParams(roundingParams);
        } else if (strProPic != null) {
            imgProviderProfile.setImageURI(Utils.BASE_URL + strProPic);
            final int color = requireActivity().getResources().getColor(R.color.colorPrimary);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setBorder(color, 1.0f);
            roundingParams.setRoundAsCircle(true);
            imgProviderProfile.getHierarchy().setRoundingParams(roundingParams);
        } else {
            final int color = requireActivity().getResources().getColor(R.color.colorPrimary);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setBorder(color, 1.0f);
            roundingParams.setRoundAsCircle(true);
            imgProviderProfile.getHierarchy().setRoundingParams(roundingParams);
        }

        if (strClick.equals("profileimage")) {

            txtProvidernName.setText(strFname + " " + strLname);
            txtBookingDate.setText(strDate);
            txtBookingTime.setText(strTime);
            txtServiceItemLabel.setText(subCategoryName);
            txtServiceItem.setText(strCurrencySymbol + " " +convertCurrencyPrice(subCategoryPrice));
            txtBookingLocatoin.setText(strPickupAddress);

            if (dailogBookingDetails.getVisibility() == View.GONE) {
                dailogBookingDetails.setVisibility(View.VISIBLE);
            }
        } else if (strClick.equals("moreinfo")) {

            if (dailogDriverDetails.getVisibility() == View.GONE) {
                dailogDriverDetails.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Withdraws a live request. service_status goes back to "0", which makes the provider listable
     * again in collectDrivers, and updateChildren with null values deletes the keys listed below.
     * strDriverId must already be set, so a provider must have been chosen first.
     */
    public void removeRequestDetailsFirebase() {

        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference()
                .child("providers").child(strDriverId).child("trips");
        // This status write is separate from the key removal below, so the two reach the database
        // as two updates.
        myRef.child(FIREBASE_SERVICE_STATUS).setValue("0");
        Map<String, Object> map = new HashMap<>();
        map.put(FIREBASE_TRIP_CUS_ID, null);
        map.put(FIREBASE_TRIP_CUS_NAME, null);
        map.put("user_rating",null);
        map.put("user_pickup",null);
        map.put("user_drop",null);
        map.put("main_service_ar",null);
        map.put("sub_service_ar",null);
        map.put("main_service",null);
        map.put("sub_service",null);
        map.put("pickup_lat", null);
        map.put("pickup_lng", null);
        map.put("paymode", null);
        map.put("special_ins", null);
        map.put("promocode", null);
        map.put("base_fare", null);

        myRef.updateChildren(map,null);

    }

    /**
     * Builds the request time-out from the stored delay in seconds, or from
     * Utils.countDownTimeLimit, without starting it; for example "30" gives 30 000 ms ticking
     * every 1 000 ms. On finish, a further 300 ms timer withdraws an unanswered request, hides the
     * waiting panel, detaches the last provider listener and shows a time-out toast. Every live
     * request reuses this one timer through start().
     */
    public void countdownIntailze() {
        String strRequestTime = sprefs.getString(Utils.SP_COMMON_REQUEST_TIME_DELAY_ACCEPT, null);
        Log.e(TAG, "callRequestTimePeriod: ~~~~~~~~~~~~~~~~~~~~" + strRequestTime);
        String requestTime;
        if (strRequestTime == null) {
            requestTime = String.valueOf(Utils.countDownTimeLimit);
        } else {
            requestTime = strRequestTime;
        }
        // A non-numeric stored delay makes Long.parseLong throw while the view is being created.
        countDownTimer = new CountDownTimer(Long.parseLong(requestTime) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                // The final step runs after a 300 ms delay, and any exception inside it is caught
                // and printed.
                CountDownTimer timer = new CountDownTimer(300, 100) {

                    public void onTick(long millisUntilFinished) {  }

                    public void onFinish() {
                        try {
                            Log.i("Inside timer count", "finish");
                            // An accepted request is left in place; only an unanswered one is
                            // withdrawn from the provider node.
                            if (!boolStatusAccepted) {
                                removeRequestDetailsFirebase();
                            }
                            if (dialogRequesting.getVisibility() == View.VISIBLE) {
                                dialogRequesting.setVisibility(View.GONE);
                            }
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            if (providerListDatabaseRef != null){
                                providerListDatabaseRef.removeEventListener(providerListValueEventListener);
                            }
                            Toast.makeText(getActivity(), R.string.request_time_out, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        };
    }

    /**
     * Stops waiting for an answer after a 300 ms delay. It detaches the answer listener, hides the
     * waiting panel, cancels the time-out and detaches the last provider listener. It does not
     * touch the provider's trips node, which is why the cancel path pairs it with
     * removeRequestDetailsFirebase.
     */
    private void afterAcceptRequest() {
        CountDownTimer timer = new CountDownTimer(300, 100) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try {
                    Log.i("Inside timer count", "finish");
                    if (requestAcceptrDatabaseBRef != null) {
                        requestAcceptrDatabaseBRef.removeEventListener(requestAccepValueEventListener);
                    }
                    if (dialogRequesting.getVisibility() == View.VISIBLE) {
                        dialogRequesting.setVisibility(View.GONE);
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (providerListDatabaseRef != null) {
                        providerListDatabaseRef.removeEventListener(providerListValueEventListener);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Keeps walletAmount, strRatingCustomer and the customer's first and last name current from
     * users/<userId>. Missing names fall back to the stored profile names and then to fixed
     * defaults, and a missing wallet balance becomes "0". Until the first callback these fields
     * are still null.
     */
    private void getCustomerWalletAmount() {
        if (customerWalletDatabaseBRef != null) {
            customerWalletDatabaseBRef.removeEventListener(customerWalletValueEventListener);
        }
        customerWalletDatabaseBRef = FirebaseDatabase.getInstance()
                .getReference().child(Utils.FIREBASE_USER_HEADER).child(userId);
        customerWalletValueEventListener = customerWalletDatabaseBRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {

                    Object wallet_balance = dataSnapshot.child("wallet").getValue();

                    if (wallet_balance!=null){
                        walletAmount = wallet_balance.toString();
                    }else {
                        walletAmount = "0";
                    }

                    Object strAverageRating = dataSnapshot.child("rating").getValue();
                    if (strAverageRating!=null){
                        strRatingCustomer = strAverageRating.toString();
                    }else {
                        strRatingCustomer = "0";
                    }

                    Object strfname = dataSnapshot.child("fname").getValue();
                    if (strfname!=null){
                        strFNameCustomer = strfname.toString();
                    }else {
                        strFNameCustomer = sprefs.getString(Utils.SP_USER_FNAME,null);
                        if (strFNameCustomer == null || strFNameCustomer.equals("null")){
                            strFNameCustomer = "TordaLix";
                        }
                    }
                    Object strlname = dataSnapshot.child("lname").getValue();
                    if (strlname!=null){
                        strLNameCustomer = strlname.toString();
                    }else {
                        strLNameCustomer = sprefs.getString(Utils.SP_USER_LNAME,null);
                        if (strLNameCustomer == null || strLNameCustomer.equals("null")){
                            strLNameCustomer = "User";
                        }

                    }


                    Log.i(TAG, "onDataChange in walletAmount: -->" + walletAmount);

                    // The balance is copied into the main preferences on every change.
                    getState.putString(SP_USER_WALLET_AMT, walletAmount);
                    getState.apply();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "onCancelled: ~~~~~~" + databaseError.toString());
            }
        });
    }
    // inner class for storing image item
    public class Image {

        /**
         * File name of the banner image, which AdapterImageSlider appends to
         * Utils.BASE_URL_BANNER_IMAGE; name is shown as the title and caption as the brief text.
         */
        public String image;
        public Integer counter = null;
        public String caption;
        public String name;

    }
    /**
     * Base price of the chosen sub-category as stored text. It is shown converted and sent
     * unconverted as base_fare.
     */
    String subCategoryPrice;
    /**
     * Reads the entered card from the card input widget into cardToSave. A null result, which the
     * widget returns when the entry is not a valid card, hides the progress dialog and shows a
     * toast.
     */
    private void getStripToken() {
        BaseActivity.showProgressDialog(getActivity());
        System.out.println("Stripe Key inside payment" + stripeKey);

        cardToSave = creditCardModuleStripe.getCardParams();

        if (cardToSave == null) {
            BaseActivity.hideProgressDialog();
            Toast.makeText(getActivity(), "Invalid Card Details", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Multiplies the price by the stored conversion rate, which defaults to "1", and passes the
     * product with 2 to DecimalUtils.round; a rate of 1.5 and a price of 20 give 30. Both strings
     * must parse as doubles, so a null price throws.
     */
    public String convertCurrencyPrice(String amount) {
        String strCurrencyValue = getspCurrency.getString(Utils.SP_CURRENCY_COMMON_VALUES,"1");
        String retStr = String.valueOf(DecimalUtils.round(Double.parseDouble(strCurrencyValue) * Double.parseDouble(amount),2));
        return retStr;
    }

    private void getuserWalletAmount() {
        if (userWalletDatabaseBRef != null) {
            userWalletDatabaseBRef.removeEventListener(userWalletValueEventListener);
        }
        userWalletDatabaseBRef = FirebaseDatabase.getInstance()
                .getReference().child(Utils.FIREBASE_USER_HEADER).child(userId);
        userWalletValueEventListener = userWalletDatabaseBRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {

                    dataSnapshot.child("balance_amount").getValue();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.out.println("~~~~~~~~~"+databaseError.toString());
            }

        });
    }

    /**
     * Replaced by each successful banner response and read by initComponent.
     */
    List<BannerData> bannerData = new ArrayList<>();
    /**
     * Loads banners for the given mode with the stored bearer token. A 200 or 201 reply with
     * "Success" and a non-empty list builds the slider. An empty list, another message or another
     * status goes to callFailureBanner, while a network failure shows the empty view at once.
     */
    private void callSlideBannerImage(String mode) {
        userAccessToken = sprefs.getString(Utils.SP_USER_ACCESSTOKEN,null);

        HashMap<String, String> bannerImagesApiData = new HashMap<>();
        bannerImagesApiData.put("mode",mode);

        Log.i("callSlideBannerImage", "~~~~" + bannerImagesApiData);

        Call<BannerModel> bannerImagesApiCall = APIClient.getClient().create(APIInterface.class)
                .doSlideBannerImages("Bearer " + userAccessToken, bannerImagesApiData);
        bannerImagesApiCall.enqueue(new Callback<BannerModel>() {
            @Override
            public void onResponse(@NotNull Call<BannerModel> call, Response<BannerModel> response) {

                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    // Only the exact text "Success" counts here; the comparison is case-sensitive,
                    // unlike the other replies in this file.
                    if (response.body().getMessage().equals("Success")) {
                        Log.e("sdfs", "" + response.code());
                        bannerData = response.body().getData();
                        Log.i("sfsdf", "onResponse: callBannerList-->" + (bannerData == null ? null : bannerData.size()));
                        if (bannerData != null) {

                            if (bannerData.size() != 0) {
                                try {
                                    initComponent();
                                } catch (Exception e) {
                                    Log.i("sdff", "onResponse: exception--->" + e);
                                }
                            } else {
                                callFailureBanner(mode);
                            }
                        } else {
                            callFailureBanner(mode);

                        }


                    } else {
                        callFailureBanner(mode);

                    }
                } else {

                    callFailureBanner(mode);
                }
            }

            @Override
            public void onFailure(@NotNull Call<BannerModel> call, Throwable t) {
                Toast.makeText(getActivity(),R.string.try_again,Toast.LENGTH_SHORT).show();
                viewImageSlider.setVisibility(View.GONE);
                rlEmptyviewAnnouncement.setVisibility(View.VISIBLE );
            }
        });


    }
    /**
     * Falls back once to "all". "8" with no banners asks for "all", and "all" with no banners
     * shows the empty announcement view, which ends the chain.
     */
    private void callFailureBanner(String mode) {
        if (!mode.equals("all")){
            callSlideBannerImage("all");
        }else {

            viewImageSlider.setVisibility(View.GONE);
            rlEmptyviewAnnouncement.setVisibility(View.VISIBLE );
        }
    }
    /**
     * Turns bannerData into slider pages, sets the adapter and draws one dot per page with the
     * first one filled. It then moves the filled dot on each page change and starts auto-advance.
     */
    private void initComponent() {
        List<Image> imgList = new ArrayList<Image>();
        Log.i(TAG, "initComponent: " + bannerData.size());

        for (int i = 0; i < bannerData.size(); i++) {
            Image imgData = new Image();
            imgData.image = bannerData.get(i).getImages();
            imgData.name = bannerData.get(i).getTitle();
            imgData.caption = bannerData.get(i).getDescription();

            imgList.add(imgData);
        }

        adapterImageSlider.setItems(imgList);
        viewPager.setAdapter(adapterImageSlider);
        addBottomDots(layout_dots, adapterImageSlider.getCount(), 0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {

                addBottomDots(layout_dots, adapterImageSlider.getCount(), i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The page count is taken when the slider starts, so the wrap point in startAutoSlider
        // follows the list loaded here.
        startAutoSlider(adapterImageSlider.getCount());
        rlEmptyviewAnnouncement.setVisibility(View.GONE);
        viewImageSlider.setVisibility(View.VISIBLE);
    }

    /**
     * Pager adapter over the banner list. Each page is inflated from item_slider_image_main, and
     * its root is cast to RelativeLayout in isViewFromObject and destroyItem, so that layout's
     * root must stay a RelativeLayout.
     */
    private static class AdapterImageSlider extends PagerAdapter {

        private Activity act;
        private List<Image> items ;
        private interface OnItemClickListener {
            void onItemClick(View view, Image obj);
        }

        private OnItemClickListener onItemClickListener;

        public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
            this.onItemClickListener = mItemClickListener;
        }

        private AdapterImageSlider(Activity activity, List<Image> items) {
            act = activity;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public Image getItem(int pos) {
            return items.get(pos);
        }

        /**
         * Replaces the list and calls notifyDataSetChanged so the pager rebuilds its pages.
         */
        public void setItems(List<Image> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {

            // A page matches its key object because instantiateItem returns the page view itself
            // as the key.
            return view == ((RelativeLayout) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Loads the image from Utils.BASE_URL_BANNER_IMAGE plus the item's file name and sets
            // the title and brief text from the item.
            final Image o = items.get(position);
            LayoutInflater layoutInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.item_slider_image_main, container, false);
            SimpleDraweeView image = view.findViewById(R.id.image);
            CustomTextView title = view.findViewById(R.id.title);
            CustomTextView brief = view.findViewById(R.id.brief);
            title.setText(o.name);
            brief.setText(o.caption);
            Uri bannerUri= Uri.parse(Utils.BASE_URL_BANNER_IMAGE + o.image);
            Log.i("ddd", "instantiateItem: int the list--->" +o.image);
            image.setImageURI(bannerUri);
            // PagerAdapter expects instantiateItem to add the page to the container itself before
            // returning it.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((RelativeLayout) object);
        }

    }
    /**
     * Redraws size outline dots, each 15 by 15 pixels with 10-pixel margins, and fills the one at
     * current. A size of 0 draws nothing, and an out-of-range current is caught and logged.
     */
    private void addBottomDots(LinearLayout layout_dots, int size, int current) {
        try {
            ImageView[] dots_main = new ImageView[size];

            layout_dots.removeAllViews();
            for (int i = 0; i < dots_main.length; i++) {
                dots_main[i] = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
                params.setMargins(10, 10, 10, 10);
                params.setLayoutDirection(0);
                dots_main[i].setLayoutParams(params);
                dots_main[i].setImageResource(R.drawable.shape_circle_outline_slider_image);
                layout_dots.addView(dots_main[i]);

            }
            // The filled dot marks the page shown; onPageSelected calls this again with the new
            // index.
            if (dots_main.length > 0) {
                dots_main[current].setImageResource(R.drawable.shape_circle_slider_image);
            }
        } catch (Exception e) {
            Log.i(TAG, "addBottomDots: crash in addbottom -- >" + e.toString());
        }
    }

    /**
     * Posts a runnable that moves to the next page every 5 seconds and wraps to the first, so with
     * 3 pages position 2 goes to 0. It re-posts itself, so it keeps running until onDestroyView or
     * onDestroy removes it from the handler.
     */
    private void startAutoSlider(final int count) {
        Log.i(TAG, "startAutoSlider: runnable--->" + runnable);
        runnable = new Runnable() {
            public void run() {

                int pos = viewPager.getCurrentItem();
                pos = pos + 1;
                if (pos >= count) pos = 0;
                viewPager.setCurrentItem(pos);
                handler.postDelayed(runnable, 5000);
            }
        };
        handler.postDelayed(runnable, 5000);
    }

    /**
     * Stops the spinner at once, because the reload happens through callbacks, then clears the
     * rows and repeats both the provider search and the banner load.
     */
    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(false);
        if (providerListData != null) {
            providerListData.clear();
        }
        getAllDriversFirebase();
        callSlideBannerImage("8");


    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ~~~~~~~~~~~~~~~~");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause: ~~~~~~~~~~~~~~");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop: ~~~~~~~~~~~~~~~~");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart: ~~~~~~~~~~~~~~~~~~~~");
    }
    /**
     * Removes the slider runnable so the handler stops re-posting it after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {

        if (runnable != null){
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
        Log.e(TAG, "onDestroy: ~~~~~~~~~~~~~~~~~~~");
    }

    /**
     * Stops the slider and detaches every kept provider and location listener and the GeoFire
     * listeners before the view is released, so those callbacks no longer reach views of this
     * fragment.
     */
    @Override
    public void onDestroyView() {
        if (runnable != null){
            handler.removeCallbacks(runnable);
        }
        removeListeners(providerListeners, Utils.FIREBASE_PROVIDERS_HEADER);
        removeListeners(providerLocationListeners, "drivers_location");
        if (geoQuery != null) geoQuery.removeAllListeners();
        super.onDestroyView();
        Log.e(TAG, "onDestroyView: ~~~~~~~~~~~~~~~~~~~~~~~~~~");
    }
    /**
     * Asks the server to push a notification about the new request, sending the customer id, the
     * provider id, mode "accept" and the language. Failures are silent, and a reply is shown only
     * when its message differs from the success text.
     */
    private void callNotifySend(String userId,String driverId) {

        HashMap<String, String> notifyApiData = new HashMap<>();
        notifyApiData.put("customer_id",userId);
        notifyApiData.put("driver_id",driverId);
        notifyApiData.put("mode","accept");
        notifyApiData.put("language",strLanguageShortName);
        Log.i("callForgotPasswordDetail~~", "~~~~" + notifyApiData);
        Call<PushModel> notifyApiCall = APIClient.getClient().create(APIInterface.class)
                .doNotifySend("", notifyApiData);
        notifyApiCall.enqueue(new Callback<PushModel>() {
            @Override
            public void onResponse(@NotNull Call<PushModel> call, Response<PushModel> response) {
                BaseActivity.hideProgressDialog();
                Log.i(TAG, "onResponse: resonse code--> "+response.code());
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    BaseActivity.hideProgressDialog();

                    // A 200 or 201 reply whose message is not the success text is shown as a
                    // toast; other status codes show nothing.
                    if (!Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("notification send successfully")) {
                        Toast.makeText(getActivity(), Objects.requireNonNull(response.body()).getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<PushModel> call, Throwable t) {
                BaseActivity.hideProgressDialog();
                call.cancel();
            }
        });


    }
}
