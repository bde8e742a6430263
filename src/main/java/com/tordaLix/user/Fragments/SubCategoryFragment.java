/*
 * Lists the subcategories of one chosen category in a two-column grid, turns the picked one into a
 * fare estimate, and hands off to a booking screen, with a banner slider above the list. onCreate
 * takes the category id, name and type from the arguments. onCreateView reads the trip distance,
 * duration and level amount from the request-state preferences, reads currency and language from
 * another preferences file, starts the banner request and builds the views, which in turn loads
 * the list. A row tap stores the subcategory in the request-state preferences and runs
 * callEstFare, which writes the estimated total back there. A 401 on the list load refreshes the
 * token and retries. The banner pager advances itself every 5 seconds through a Handler until the
 * view is destroyed.
 */
package com.tordaLix.user.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tordaLix.user.Activities.BaseActivity;
import com.tordaLix.user.Activities.HomeActivity;
import com.tordaLix.user.Adapters.MapCategorySubAdapter;
import com.tordaLix.user.CustomViews.CustomButton;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.DecimalUtils;
import com.tordaLix.user.Helpers.RecyclerViewsTools.RecyclerTouchListener;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.Banner.BannerData;
import com.tordaLix.user.Models.Banner.BannerModel;
import com.tordaLix.user.Models.CategorySubModel;
import com.tordaLix.user.Models.RefreshTokenModel;
import com.tordaLix.user.Models.VehicleSubCategoryData;
import com.tordaLix.user.Models.VehicleSubCategoryModel;
import com.tordaLix.user.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own pull-to-refresh listener, so a swipe on the list reloads both the subcategories
 * and the banners through onRefresh.
 */
public class SubCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View view, progresView;
    private ImageButton imgbtnBack;
    private ImageView ivRefresh;
    private CustomButton btnBookNow;
    private CustomButton btnBookLater;
    private SharedPreferences spCommon, spRequest, getspCommonState;
    /**
     * strDistance is parsed as a number in callEstFare whenever the category type is "1".
     */
    private String userId, userAccessToken, strDistance;
    private CustomTextView txtTitle, tvEstBaseFareAmt, tvEstPricePerKmMileLabel, tvEstPricePerKmAmt,
            tvEstDistance, tvEstDuration, tvEstDistanceCal, tvBasefareMainlevelCat, tvBasefareSublevelCat,
            tvEstlevelAmt, tvEstLevelAmtLabel, tvBasefareMainlevelCatLabel, tvBasefareSublevelCatLabel, tvEstFareAmtLabel, tvEstFareAmt;
    private RadioGroup rgCategory;
    private RecyclerView rvSubCategory;
    private RecyclerView.LayoutManager layoutManager;
    private ArrayList<CategorySubModel> categoryModelArray;
    private MapCategorySubAdapter mapCategorySubAdapter;
    /**
     * getSubcatName stays null until a row is tapped; both book buttons refuse to proceed while it
     * is null.
     */
    private String categoryId, categoryName, categoryType, getSubcatName,
            getSubcatId, getSubcatMainId, getSubcatPrice,
            strLanguageShortName, strLanguage, strCurrency, strCurrencySymbol,
            subCategoryPrice;
    private CategorySubModel listFeed;
    private View parent_view, viewImageSlider;
    private RelativeLayout rlEmptyView, rlEmptyviewAnnouncement, rlFareEstAmount,
            rlLevelEstAmount;
    private SwipeRefreshLayout swipeRefresh;
    private SharedPreferences.Editor getUpdateProfile, getRequestState;
    SharedPreferences.Editor putSpState;
    SharedPreferences sprefs;
    private LinearLayout llFareEstExpView, layout_dots;
    /**
     * Holds the one pending auto-slide task, so it can be removed before a new one is posted and
     * when the view or fragment is destroyed.
     */
    private Runnable runnable = null;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment.
     */
    private Handler handler = new Handler();
    private ViewPager viewPager;
    private AdapterImageSlider adapterImageSlider;
    /**
     * Replaced by each successful banner response and read by initComponent.
     */
    private List<BannerData> bannerData = new ArrayList<>();
    /**
     * Column count for the GridLayoutManager that ends up on the subcategory list.
     */
    private int numberOfColumns = 2;
    private TableRow trEstDuration, trPriceperMileKm, trEstDistance, trEstDisCalc,
            trVisitFare, trVisitFareLevel;
    private CustomTextView tvVisitFare, tvVisitFareLevel;
    /**
     * levelAmount is read from the request-state preferences and used as a multiplier of the base
     * fare in callEstFare.
     */
    private String levelAmount, levelType, strDuration, strDistanceLabel, strDurationLabel, strTotalEstAmt;

    public SubCategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the category fields stay null; the title is then left as it is.
        if (getArguments() != null) {
            categoryId = getArguments().getString(Utils.B_CATEGORY_ID);
            categoryName = getArguments().getString(Utils.B_CATEGORY_NAME);
            categoryType = getArguments().getString(Utils.B_CATEGORY_TYPE);

        }
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_sub_category, container, false);
        // These editors and preference handles are created once and reused by click handlers and
        // network callbacks; every write through them ends in apply().
        getUpdateProfile = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        getRequestState = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_REQUEST_STATE, Context.MODE_PRIVATE).edit();
        getspCommonState = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        spRequest = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_REQUEST_STATE, Context.MODE_PRIVATE);
        spCommon = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Read once when the view is built, so later changes to these preferences are not seen
        // until the view is recreated; only the access token is read again before each request.
        userId = spCommon.getString(Utils.SP_USERID, null);
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        strDistance = spRequest.getString(Utils.B_DISTANCE, null);
        strDistanceLabel = spRequest.getString(Utils.B_DISTANCE_LABEL, null);
        strDuration = spRequest.getString(Utils.B_DURATION, null);
        strDurationLabel = spRequest.getString(Utils.B_DURATION_LABEL, null);
        strTotalEstAmt = spRequest.getString(Utils.B_TOTAL_EST_AMT, null);
        levelType = spRequest.getString(Utils.B_CATEGORY_LEVEL_TYPE, null);
        levelAmount = spRequest.getString(Utils.B_CATEGORY_LEVEL_AMOUNT, null);
        strLanguage = getspCommonState.getString(Utils.SP_LANGUAGE, null);
        strLanguageShortName = getspCommonState.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        strCurrency = getspCommonState.getString(Utils.SP_CURRENCY, null);
        strCurrencySymbol = getspCommonState.getString(Utils.SP_CURRENCY_SYMBOL, null);

        // The language code goes into the subcategory request, so it falls back to "en" when none
        // is stored.
        if (strLanguageShortName == null) {
            strLanguageShortName = "en";
        }
        Log.e("SubCategoryFragment~~~", categoryId + "~~" + categoryName + "~~~" + categoryType + "~~~" + levelType + "~~~" + levelAmount);
        Log.e("strDistance~~SubCategoryFragment~~", String.valueOf(strDistance));
        Log.e("userId~~SubCategoryFragment~~", String.valueOf(userId));

        // The banner request starts before initView, but its callback runs after this method
        // returns, by which time initView has bound the slider views it touches.
        callSlideBannerImage("7");
        initView(view);
        // Makes the root view focusable so it receives the hardware back key.
        onBackButton(view);

        return view;
    }

    @SuppressLint("SetTextI18n")
    void initView(View view) {
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        btnBookNow = view.findViewById(R.id.btn_booknow);
        btnBookLater = view.findViewById(R.id.btn_booklater);
        rgCategory = view.findViewById(R.id.rg_selcet_category);
        rvSubCategory = view.findViewById(R.id.rcv_sub_category);
        rvSubCategory.setVisibility(View.VISIBLE);
        layout_dots = view.findViewById(R.id.layout_dots);
        viewPager = view.findViewById(R.id.pager);
        // Keeps the pager left to right, so slide order and dot order match in right-to-left
        // languages.
        viewPager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        rlEmptyviewAnnouncement = view.findViewById(R.id.rl_emptyview_announcement);
        viewImageSlider = view.findViewById(R.id.view_image_slider);
        txtTitle = view.findViewById(R.id.textView);
        ivRefresh = view.findViewById(R.id.iv_menu_refresh);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout_sub_category);
        swipeRefresh.setOnRefreshListener(this);
        llFareEstExpView = view.findViewById(R.id.ll_expansionLayout);
        rlFareEstAmount = view.findViewById(R.id.rl_fare_est_amount);
        tvEstFareAmtLabel = view.findViewById(R.id.tv_est_fare_label);
        tvEstFareAmt = view.findViewById(R.id.tv_fare_amount);
        rlLevelEstAmount = view.findViewById(R.id.rl_level_est_amount);
        tvEstLevelAmtLabel = view.findViewById(R.id.tv_est_level_label);
        tvEstlevelAmt = view.findViewById(R.id.tv_level_amount);
        tvEstBaseFareAmt = view.findViewById(R.id.tv_est_fare_base_fare_label);
        tvEstPricePerKmAmt = view.findViewById(R.id.tv_est_fare_price_per_km_label);
        tvEstPricePerKmMileLabel = view.findViewById(R.id.tv_bookid_label_trip_summary_1);
        tvEstDistance = view.findViewById(R.id.tv_est_fare_distance_label);
        tvEstDuration = view.findViewById(R.id.tv_est_fare_duration_label);
        tvEstDistanceCal = view.findViewById(R.id.tv_est_fare_distance_cal_label);
        tvBasefareMainlevelCat = view.findViewById(R.id.tv_basefare_main_level_amount);
        tvBasefareSublevelCat = view.findViewById(R.id.tv_basefare_sub_level_amount);
        tvBasefareMainlevelCatLabel = view.findViewById(R.id.tv_basefare_main_level_label);
        tvBasefareSublevelCatLabel = view.findViewById(R.id.tv_basefare_sub_level_label);
        tvVisitFare = view.findViewById(R.id.tv_est_fare_visit_fare_label);
        tvVisitFareLevel = view.findViewById(R.id.tv_visitfare_sub_level_amount);
        trVisitFare = view.findViewById(R.id.tr_visit_fare);
        trVisitFareLevel = view.findViewById(R.id.tr_visit_fare_level);
        trPriceperMileKm = view.findViewById(R.id.tr_price_per_mile_km);
        trEstDistance = view.findViewById(R.id.tr_est_distance);
        trEstDuration = view.findViewById(R.id.tr_est_duration);
        trEstDisCalc = view.findViewById(R.id.tr_est_distance_calc);

        Log.i("SubCategoryFragment", "onCreateView: viewpager rotation--->" + viewPager.getRotationY());
        // Starts empty; initComponent fills it once banners arrive.
        adapterImageSlider = new AdapterImageSlider(getActivity(), new ArrayList<>());

        layoutManager = new LinearLayoutManager(getActivity());
        if (categoryName != null) {
            txtTitle.setText(categoryName);
        }
        // Must run before the list load, because onClick creates categoryModelArray and
        // mapCategorySubAdapter, which the load clears and its callback uses.
        onClick();
        // Offline, the list is not requested and the refresh icon is shown so the user can retry
        // by hand.
        if (isOnline()) {
            getOnlineSubCategoryInfo();
        } else {
            ivRefresh.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns true only when there is an active network that reports itself connected; no active
     * network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = Objects.requireNonNull((ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        Log.i("TAG", "isOnline: " + isConnected);
        return isConnected;
    }

    private void onClick() {
        // button BACK
        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButtonFunction();
            }
        });
        // REFRESH BTN
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the list load without a connectivity check; a failed call shows this
                // icon again.
                getOnlineSubCategoryInfo();
            }
        });
        // BUTTON BOOK NOW
        btnBookNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a row tap sets getSubcatName; the list load marking its first row as
                // selected does not, so a tap is required before booking.
                if (getSubcatName != null) {
                    btnBookNow.setBackground(getResources().getDrawable(R.drawable.bg_rect_filled_booknowlater_select_cp));
                    btnBookNow.setTextColor(getResources().getColor(R.color.white));

                    Bundle mBundle = new Bundle();
                    mBundle.putString(Utils.B_CATEGORY_ID, getSubcatId);
                    mBundle.putString(Utils.B_CATEGORY_NAME, getSubcatName);
                    // The trip type goes both into the bundle for the next screen and into the
                    // request-state preferences, where other screens can read it.
                    mBundle.putString(Utils.B_REQUEST_TYPE, "normaltrip");
                    getRequestState.putString(Utils.B_TRIP_TYPE, "normaltrip");
                    getRequestState.apply();
                    // Puts the provider list into frame_sub_category with a slide animation.
                    Utils.switchContent(R.id.frame_sub_category, "ProviderListFragment", Objects.requireNonNull(getActivity()), mBundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
                } else {
                    Toast.makeText(getActivity(), R.string.toast_select_service, Toast.LENGTH_SHORT).show();
                    btnBookNow.setBackground(getResources().getDrawable(R.drawable.bg_rect_filled_booknowlater_unselect));
                    btnBookNow.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        // BUTTON BOOK LATER
        btnBookLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSubcatName != null) {
                    btnBookLater.setBackground(getResources().getDrawable(R.drawable.bg_rect_filled_booknowlater_select_cp));
                    btnBookLater.setTextColor(getResources().getColor(R.color.white));
                    Bundle mBundle = new Bundle();
                    mBundle.putString(Utils.B_CATEGORY_ID, getSubcatId);
                    mBundle.putString(Utils.B_CATEGORY_NAME, getSubcatName);
                    // Same flow as Book Now, but marked as a scheduled trip and routed to the
                    // schedule screen.
                    mBundle.putString(Utils.B_REQUEST_TYPE, "scheduletrip");
                    getRequestState.putString(Utils.B_TRIP_TYPE, "scheduletrip");
                    getRequestState.apply();
                    Utils.switchContent(R.id.frame_sub_category, "ScheduleTripFragment", Objects.requireNonNull(getActivity()), mBundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
                } else {
                    Toast.makeText(getActivity(), R.string.toast_select_service, Toast.LENGTH_SHORT).show();
                    btnBookLater.setBackground(getResources().getDrawable(R.drawable.bg_rect_filled_booknowlater_unselect));
                    btnBookLater.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });

        // The adapter holds this same list object, so getOnlineSubCategoryInfo fills it in place
        // and only needs notifyDataSetChanged.
        categoryModelArray = new ArrayList<>();
        mapCategorySubAdapter = new MapCategorySubAdapter(categoryModelArray, getActivity());
        rvSubCategory.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This call replaces the linear manager set just above, so the list is shown as a grid of
        // numberOfColumns columns.
        rvSubCategory.setLayoutManager(new GridLayoutManager(getActivity(), numberOfColumns));
        rvSubCategory.setAdapter(mapCategorySubAdapter);

        // row click listener
        rvSubCategory.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                rvSubCategory, new RecyclerTouchListener.OnTouchActionListener() {
            @Override
            public void onClick(View view, final int position) {
                Log.i("rvSubCategory", "onClick: rvSubCategory-> ");
                // A position of -1 is skipped, so a touch that does not land on a row changes
                // nothing.
                if (position != -1) {

                    listFeed = categoryModelArray.get(position);

                    // Selected service
                    getSubcatName = listFeed.getSubCategoryName();
                    getSubcatId = listFeed.getSubCategoryId();
                    getSubcatMainId = listFeed.getSubMainCategoryId();
                    getSubcatPrice = listFeed.getSubCategoryBasefare();
                    Log.e("Category_getCategoryName~~", getSubcatName);
                    Log.e("Category_getId~~", getSubcatId);
                    Log.e("Category_getMainId~~", getSubcatMainId);
                    // Tells the adapter which row to highlight.
                    mapCategorySubAdapter.selected(position);

                    // The name saved under the _AR key comes from the Spanish service name,
                    // because the list load fills setSubCategoryArName from getServiceNameSpanish.
                    getRequestState.putString(Utils.B_SUB_CATEGORY_ID, listFeed.getSubCategoryId());
                    getRequestState.putString(Utils.B_SUB_CATEGORY_NAME, listFeed.getSubCategoryEnName());
                    getRequestState.putString(Utils.B_SUB_CATEGORY_NAME_AR, listFeed.getSubCategoryArName());
                    getRequestState.putString(Utils.B_SUB_CATEGORY_PRICE, listFeed.getSubCategoryBasefare());
                    getRequestState.apply();

                    //// button booknow
                    btnBookNow.setBackground(getResources().getDrawable(R.drawable.bg_rect_filled_booknowlater_select_cp));
                    ////// button booklater
                    btnBookLater.setBackground(getResources().getDrawable(R.drawable.bg_rect_filled_booknowlater_select_cp));
                    //// button booknow text color
                    btnBookNow.setTextColor(getResources().getColor(R.color.white));
                    ////// button booklater  text color
                    btnBookLater.setTextColor(getResources().getColor(R.color.white));
                    // Every fare field reaches callEstFare as a string made with String.valueOf
                    // during the list load.
                    callEstFare(listFeed.getSubCategoryBasefare(), listFeed.getSubCategoryPricePerKm(), listFeed.getSubCategoryName(), listFeed.getSubCategoryVistiPrice());
                }
            }

            @Override
            public void onLeftSwipe(View view, int position) {
            }

            @Override
            public void onRightSwipe(View view, int position) {
            }
        }));
    }


    /**
     * Works out the estimate from string amounts and fills the fare breakdown rows. For example,
     * with levelAmount "1.5", base "10", visit "2", a distance of "4" and a per-km price of "2",
     * the level line is 1.5*10+2 = 17 and a type "1" total is 4*2+10+2 = 20. Each shown amount
     * goes through convertCurrencyPrice, while the total stored in preferences is left
     * unconverted.
     */
    @SuppressLint("SetTextI18n")
    private void callEstFare(String basefare, String price_per_km, String sub_category_name, String visit_price) {
        // This format is used only for the log line below.
        DecimalFormat levelAmt = new DecimalFormat("##.##");
        double mlevelAmt;
        // Level amount times the base fare, plus the visit fare: "1.5", "10", "2" gives 17.0.
        mlevelAmt = Double.parseDouble(levelAmount) * Double.parseDouble(basefare) + Double.parseDouble(visit_price);
        Log.e("fare~~", "callEstFare: " + levelAmt.format(mlevelAmt));

        // just showing base fare details
        // main level
        tvBasefareMainlevelCatLabel.setText(getResources().getString(R.string.base_fare) + "(" + categoryName + ")");
        // sub level
        tvBasefareSublevelCatLabel.setText(getResources().getString(R.string.base_fare) + "(" + sub_category_name + ")");
        // main level
        tvBasefareMainlevelCat.setText(strCurrencySymbol + convertCurrencyPrice(levelAmount));
        // sub level
        tvBasefareSublevelCat.setText(strCurrencySymbol + convertCurrencyPrice(basefare));


        // A visit fare of "0" or "0.0" hides the visit row and leaves it out of the formula text.
        if (visit_price.equals("0") || visit_price.equals("0.0")) {
            trVisitFareLevel.setVisibility(View.GONE);
            tvEstlevelAmt.setText(categoryName + "*" + sub_category_name + " =" + strCurrencySymbol + convertCurrencyPrice(String.valueOf(mlevelAmt)));
        } else {
            // visit fare available
            trVisitFareLevel.setVisibility(View.VISIBLE);
            tvVisitFareLevel.setText(strCurrencySymbol + convertCurrencyPrice(visit_price));
            tvEstlevelAmt.setText("(" + categoryName + " * " + sub_category_name + ") +" + getResources().getString(R.string.visit_fare_vf_short) + " = " + strCurrencySymbol + convertCurrencyPrice(String.valueOf(mlevelAmt)));
        }

        // Type "1" adds a distance charge and shows the distance, duration and per-unit rows; any
        // other type is priced as base plus visit fare.
        if (categoryType.equals("1")) { //and show price per kilometer details also
            llFareEstExpView.setVisibility(View.GONE);
            // show all value
            trPriceperMileKm.setVisibility(View.VISIBLE);
            trEstDistance.setVisibility(View.VISIBLE);
            trEstDuration.setVisibility(View.VISIBLE);
            trEstDisCalc.setVisibility(View.VISIBLE);

            double mprice_per_kmetr;
            // Distance charge alone: "4" times "2" gives 8.0, shown in the distance-calculation
            // row.
            mprice_per_kmetr = Double.parseDouble(strDistance) * Double.parseDouble(price_per_km);

            DecimalFormat basefareMval = new DecimalFormat("##.##");
            double mbasefareval;
            // Full estimate: distance charge plus base fare plus visit fare, e.g. 8 + 10 + 2 =
            // 20.0.
            mbasefareval = Double.parseDouble(strDistance) * Double.parseDouble(price_per_km) + Double.parseDouble(basefare) + Double.parseDouble(visit_price);
            Log.e("fare~~", "callEstFare: " + basefareMval.format(mbasefareval));

            tvEstBaseFareAmt.setText(strCurrencySymbol + convertCurrencyPrice(basefare));
            tvEstPricePerKmAmt.setText(strCurrencySymbol + convertCurrencyPrice(price_per_km));
            tvEstDistance.setText(strDistanceLabel);
            tvEstDuration.setText(strDurationLabel);
            // In this branch the visit row is hidden only when the string is exactly "0.0"; "0"
            // takes the visit branch.
            if (!visit_price.equals("0.0")) {
                // visit fare available
                subCategoryPrice = convertCurrencyPrice(String.valueOf(mbasefareval));
                trVisitFare.setVisibility(View.VISIBLE);
                tvVisitFare.setText(strCurrencySymbol + convertCurrencyPrice(visit_price));
                tvEstFareAmt.setText(getResources().getString(R.string.sub_category_short_form_bf_vf_edc) + strCurrencySymbol + " " + convertCurrencyPrice(String.valueOf(mbasefareval)));
            } else {
                trVisitFare.setVisibility(View.GONE);
                subCategoryPrice = convertCurrencyPrice(String.valueOf(mbasefareval));
                tvEstFareAmt.setText(getResources().getString(R.string.sub_category_short_form_bf_edc) + strCurrencySymbol + convertCurrencyPrice(String.valueOf(mbasefareval)));
            }
            // Only the labels depend on the stored unit; the arithmetic multiplies strDistance by
            // the stored price either way.
            if (convertDistanceUnit().equals("km")) {
                tvEstPricePerKmMileLabel.setText(getResources().getString(R.string.price_per_km_ppkm));
                tvEstDistanceCal.setText(getResources().getString(R.string.sub_category_short_form_ppkm_ed) + " " + strCurrencySymbol + convertCurrencyPrice(String.valueOf(mprice_per_kmetr)));
            } else {
                tvEstDistanceCal.setText(getResources().getString(R.string.sub_category_short_form_ppkm_ed_mile) + " " + strCurrencySymbol + convertCurrencyPrice(String.valueOf(mprice_per_kmetr)));
                tvEstPricePerKmMileLabel.setText(getResources().getString(R.string.price_per_mile_ppm));
            }
            // Saved with "##.##", so 20.0 becomes "20" and 17.456 becomes "17.46", in the base
            // currency rather than the converted one.
            getRequestState.putString(Utils.B_TOTAL_EST_AMT, basefareMval.format(mbasefareval));
            getRequestState.apply();

        } else { // and hide price per kilometer details also
            llFareEstExpView.setVisibility(View.GONE);
            // hide value
            trPriceperMileKm.setVisibility(View.GONE);
            trEstDistance.setVisibility(View.GONE);
            trEstDuration.setVisibility(View.GONE);
            trEstDisCalc.setVisibility(View.GONE);

            DecimalFormat basefareMval = new DecimalFormat("##.##");
            double mbasefareval;
            // Flat estimate with no distance part: "10" and "2" give 12.0.
            mbasefareval = Double.parseDouble(basefare) + Double.parseDouble(visit_price);
            Log.e("fare~~", "callEstFare: " + basefareMval.format(mbasefareval));

            tvEstBaseFareAmt.setText(strCurrencySymbol + convertCurrencyPrice(basefare));
            if (visit_price.equals("0") || visit_price.equals("0.0")) {
                trVisitFare.setVisibility(View.GONE);
                subCategoryPrice = convertCurrencyPrice(String.valueOf(mbasefareval));
                tvEstFareAmt.setText(strCurrencySymbol + convertCurrencyPrice(String.valueOf(mbasefareval)));
            } else {
                subCategoryPrice = convertCurrencyPrice(String.valueOf(mbasefareval));
                trVisitFare.setVisibility(View.VISIBLE);
                tvVisitFare.setText(strCurrencySymbol + convertCurrencyPrice(visit_price));
                tvEstFareAmt.setText(getResources().getString(R.string.sub_category_short_form_bf_vf) + " " + strCurrencySymbol + convertCurrencyPrice(String.valueOf(mbasefareval)));
            }
            // Stores the flat total with the same "##.##" format, unconverted.
            getRequestState.putString(Utils.B_TOTAL_EST_AMT, basefareMval.format(mbasefareval));
            getRequestState.apply();
        }
    }

    /**
     * Loads the subcategories of categoryId and rebuilds the grid from the response.
     */
    private void getOnlineSubCategoryInfo() {
        // Read again here because a token refresh may have saved a new one before this method is
        // called again.
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        // Guarded because this can run before onClick has created the list.
        if (categoryModelArray != null)
            categoryModelArray.clear();

        HashMap<String, String> map = new HashMap<>();
        map.put("id", categoryId);
        map.put("language", strLanguageShortName);

        Call<VehicleSubCategoryModel> call = APIClient.getClient().create(APIInterface.class).doGetVehicleSubcategoryDetails("Bearer " +
                userAccessToken, Utils.POST_ACCEPT_CONTENT_TYPE, map);

        // The progress dialog is hidden on a 200/201, on a 401 and on a network failure.
        BaseActivity.showProgressDialog(getActivity());
        call.enqueue(new Callback<VehicleSubCategoryModel>() {
            @Override
            public void onResponse(Call<VehicleSubCategoryModel> call, Response<VehicleSubCategoryModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    BaseActivity.hideProgressDialog();
                    // Success is decided by the exact message text, ignoring case. Any other
                    // 200/201 message apart from "No records Found." is shown to the user.
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("categories services listed successfully.")) {
                        List<VehicleSubCategoryData> vehicleSubCategoryData = Objects.requireNonNull(response.body()).getVehicleSubCategoryData();
                        String[] items = new String[vehicleSubCategoryData.size()];
                        Log.i("itemsitems", "" + Arrays.toString(items));
                        for (int i = 0; i < vehicleSubCategoryData.size(); i++) {
                            CategorySubModel categorySubModel = new CategorySubModel();
                            categorySubModel.setSubCategoryName((vehicleSubCategoryData.get(i)).getServiceName());
                            categorySubModel.setSubCategoryEnName((vehicleSubCategoryData.get(i)).getServiceName());
                            categorySubModel.setSubCategoryArName((vehicleSubCategoryData.get(i)).getServiceNameSpanish());
                            categorySubModel.setSubCategoryId(String.valueOf((vehicleSubCategoryData.get(i)).getId()));
                            categorySubModel.setSubCategoryImage((vehicleSubCategoryData.get(i)).getServiceImage());
                            categorySubModel.setSubCategoryBasefare(String.valueOf(vehicleSubCategoryData.get(i).getBaseFare()));
                            categorySubModel.setSubCategoryAdminComm(String.valueOf(vehicleSubCategoryData.get(i).getAdminCommission()));
                            categorySubModel.setSubMainCategoryId(String.valueOf(vehicleSubCategoryData.get(i).getCategoryId()));
                            categorySubModel.setSubCategoryPricePerKm(String.valueOf(vehicleSubCategoryData.get(i).getPricePerKm()));
                            categorySubModel.setSubCategoryVistiPrice(String.valueOf(vehicleSubCategoryData.get(i).getVisitFare()));

                            // Marks only the first row as selected in the model.
                            if (i == 0) {
                                categorySubModel.setIsSelected(true);
                            } else {
                                categorySubModel.setIsSelected(false);
                            }

                            categoryModelArray.add(categorySubModel);
                            // The items array is filled only alongside the model list; it has no
                            // other use here.
                            items[i] = String.valueOf(vehicleSubCategoryData.get(i));
                        }
                        // A successful load hides the retry icon; "No records Found." shows it
                        // instead.
                        ivRefresh.setVisibility(View.GONE);
                    } else if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("No records Found.")) {
                        Toast.makeText(getActivity(), R.string.no_record_found, Toast.LENGTH_SHORT).show();
                        ivRefresh.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getActivity(), Objects.requireNonNull(response.body()).getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Runs for every 200/201 outcome, after the list has been rebuilt or left
                    // empty, then redraws the grid.
                    mapCategorySubAdapter.selected(-2);
                    mapCategorySubAdapter.notifyDataSetChanged();
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    BaseActivity.hideProgressDialog();
                    // Passes "Category" so that a successful refresh loads the list again.
                    callRefreshToken("Category");
                    ivRefresh.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<VehicleSubCategoryModel> call, Throwable t) {
                Log.i("errror", "errr" + t);
                // After a network failure the refresh icon is the way to retry.
                call.cancel();
                BaseActivity.hideProgressDialog();
                ivRefresh.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Requests banners for the given mode; a non-200/201 code, a message other than "Success" or
     * an empty list goes to callFailureBanner.
     */
    private void callSlideBannerImage(String val) {
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);

        HashMap<String, String> map = new HashMap<>();
        map.put("mode", val);

        Log.i("callSlideBannerImage", "~~~~" + map);
        Call<BannerModel> call = APIClient.getClient().create(APIInterface.class).doSlideBannerImages
                ("Bearer " + userAccessToken, map);
        call.enqueue(new Callback<BannerModel>() {
            @Override
            public void onResponse(Call<BannerModel> call, Response<BannerModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    if (response.body().getMessage().equals("Success")) {
                        Log.e("sdfs", "" + response.code());
                        bannerData = response.body().getData();
                        Log.i("sfsdf", "onResponse: callBannerList-->" + (bannerData == null ? null : bannerData.size()));
                        if (bannerData != null && bannerData.size() != 0) {
                            try {
                                // Any exception while building the slider is only logged, so a
                                // banner problem cannot stop the rest of the screen.
                                initComponent();
                            } catch (Exception e) {
                                Log.i("sdff", "onResponse: exception--->" + e);
                            }
                        } else {
                            callFailureBanner(val);
                        }
                    } else {
                        callFailureBanner(val);
                    }
                } else {
                    callFailureBanner(val);
                }
            }

            @Override
            public void onFailure(Call<BannerModel> call, Throwable t) {
                // A network failure shows the empty announcement at once, with no fallback
                // request.
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                viewImageSlider.setVisibility(View.GONE);
                rlEmptyviewAnnouncement.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * The first failure with mode "7" retries once with "all"; a failure with "all" shows the
     * empty announcement, so one chain makes at most two requests.
     */
    private void callFailureBanner(String val) {
        if (val.equals("all")) {
            viewImageSlider.setVisibility(View.GONE);
            rlEmptyviewAnnouncement.setVisibility(View.VISIBLE);
        } else {
            callSlideBannerImage("all");
        }
    }

    /**
     * Copies each BannerData into an Image, gives the list to the adapter, attaches it to the
     * pager, draws the dots and starts auto-sliding.
     */
    private void initComponent() {
        List<Image> items = new ArrayList<>();
        Log.i("fgds", "initComponent: " + bannerData.size());
        for (int i = 0; i < bannerData.size(); i++) {
            Image obj = new Image();
            obj.image = bannerData.get(i).getImages();
            obj.name = bannerData.get(i).getTitle();
            obj.caption = bannerData.get(i).getDescription();
            items.add(obj);
        }

        // set data and list adapter
        adapterImageSlider.setItems(items);
        // The items are set before the adapter is attached, so the pager reads the new count when
        // it first lays out.
        viewPager.setAdapter(adapterImageSlider);

        // displaying selected image first
        addBottomDots(layout_dots, adapterImageSlider.getCount(), 0);
        // Redraws the dots whenever a page is selected, whether by a swipe or by the auto-slider.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                addBottomDots(layout_dots, adapterImageSlider.getCount(), position);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Slides through as many pages as there are banners.
        startAutoSlider(adapterImageSlider.getCount());
        rlEmptyviewAnnouncement.setVisibility(View.GONE);
        viewImageSlider.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the whole dot row on each call: size outlined dots of 15x15 pixels with 10-pixel
     * margins, then fills the one at current. With size 3 and current 1, the middle dot is filled.
     */
    private void addBottomDots(LinearLayout layout_dots, int size, int current) {
        try {
            ImageView[] dots = new ImageView[size];

            layout_dots.removeAllViews();
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams
                        (15, 15));
                params.setMargins(10, 10, 10, 10);
                params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                dots[i].setLayoutParams(params);
                dots[i].setImageResource(R.drawable.shape_circle_outline_slider_image);
                layout_dots.addView(dots[i]);
            }

            // With zero banners there is no dot to fill.
            if (dots.length > 0) {
                dots[current].setImageResource(R.drawable.shape_circle_slider_image);
            }
        } catch (Exception e) {
            Log.i("dgssdf", "addBottomDots: crash in addbottom -- >" + e.toString());
        }
    }

    /**
     * Removes any earlier task first, so only one chain of slides runs at a time.
     */
    private void startAutoSlider(final int count) {
        Log.i("dfsf", "startAutoSlider: runnable--->" + runnable);
        if (runnable != null) handler.removeCallbacks(runnable);
        runnable = new Runnable() {
            @Override
            public void run() {
                int pos = viewPager.getCurrentItem();
                pos = pos + 1;
                // Wraps to the first page after the last: with count 3, page 2 steps to 3, which
                // becomes 0.
                if (pos >= count) pos = 0;
                viewPager.setCurrentItem(pos);
                // Reschedules itself, so slides keep coming every 5 seconds until the callbacks
                // are removed.
                handler.postDelayed(runnable, 5000);
            }
        };
        handler.postDelayed(runnable, 5000);
    }

    @Override
    public void onRefresh() {
        // Stops the swipe spinner at once; the progress dialog from the list load shows the wait
        // instead.
        swipeRefresh.setRefreshing(false);
        getOnlineSubCategoryInfo();
        callSlideBannerImage("7");
    }

    @Override
    public void onDestroy() {
        // Removes the pending slide so the task does not keep posting after the fragment is gone.
        if (runnable != null) handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Same removal when only the view is destroyed, since the task moves the pager inside that
        // view.
        if (runnable != null) handler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    /**
     * Trades the user id and the current token for a new token; on success it saves the token and,
     * for "Category", reloads the list.
     */
    private void callRefreshToken(final String val) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", userId);
        map.put("token", userAccessToken);
        Log.e("Logout~~Refresh~~~", "Refresh~~~" + userId);
        // Both header arguments are given POST_ACCEPT_CONTENT_TYPE.
        Call<RefreshTokenModel> call = APIClient.getClient().create(APIInterface.class).doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, map);
        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    String access_token = Objects.requireNonNull(response.body()).getAccessToken();
                    String token_type = Objects.requireNonNull(response.body()).getTokenType();
                    String token_expiretime = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());
                    savesharedpreference(access_token, token_type, token_expiretime);
                    if (val.equalsIgnoreCase("Category")) {
                        getOnlineSubCategoryInfo();
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // A 401 from the refresh itself ends the session through the time-out dialog.
                    showTimeOut();
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                // A failed refresh only cancels the call; the list is not reloaded.
                call.cancel();
            }
        });
    }

    /**
     * Writes the new token, its type and its expiry to the main preferences, where
     * getOnlineSubCategoryInfo reads the token again.
     */
    private void savesharedpreference(String accesstoken, String tokentype, String
            tokenexptime) {
        // save the access token to preferences
        getUpdateProfile.putString(Utils.SP_USER_ACCESSTOKEN, accesstoken);
        getUpdateProfile.putString(Utils.SP_USER_TOKENTYPE, tokentype);
        getUpdateProfile.putString(Utils.SP_USER_TOKENEXPTIME, tokenexptime);
        getUpdateProfile.apply();
    }

    /**
     * Shows a dialog that cannot be cancelled, so its OK button is the only way on, and that
     * button signs the user out.
     */
    public void showTimeOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);

        // The app font is loaded from the asset named by a string resource and applied to the
        // message and button text through spans.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan mCustomTFSpan = new BaseActivity.CustomTFSpan(font);
        SpannableString spannableString = new SpannableString(getString(R.string.timeout_title));
        spannableString.setSpan(mCustomTFSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spannableContent = new SpannableString(getString(R.string.your_session_time_out_content));
        spannableContent.setSpan(mCustomTFSpan, 0, spannableContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spannableLogout = new SpannableString(getString(R.string.ok));
        spannableLogout.setSpan(mCustomTFSpan, 0, spannableLogout.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setMessage(spannableContent);
        builder.setPositiveButton(spannableLogout, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                clearSPmodePrivate();
            }
        });
        builder.show();
    }

    // clearSPmodePrivate
    private void clearSPmodePrivate() {
        SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        Intent i = new Intent(getActivity(), HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        getActivity().finish();
    }

    /**
     * Handles the hardware back key through the root view's key listener.
     */
    public void onBackButton(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP gives one back action for each press and release.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        backButtonFunction();
                    }
                }
                // Returns true for every key, so all key events that reach this view are consumed.
                return true;
            }
        });
    }

    /**
     * Clears the row highlight, then removes this fragment; an exception from the adapter is
     * printed and removal still goes ahead.
     */
    public void backButtonFunction() {
        try {
            mapCategorySubAdapter.selected(-2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        removeFragment("SubCategoryFragment");
    }

    /**
     * Clears Utils.CURRENT_TAG and removes the fragment registered under the tag; the fragment
     * must have been added with that tag.
     */
    public void removeFragment(String tag) {
        Utils.CURRENT_TAG = null;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag(tag)).commit();
    }

    // Applies the stored currency rate to the amount, rounded to two decimals
    public String convertCurrencyPrice(String amount) {
        // For example, a stored rate of "3.5" and an amount of "20" give 70.0 before rounding;
        // with no stored rate the amount is multiplied by 1.
        int num = 2;
        String currencyValue = getspCommonState.getString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
        double d = Double.parseDouble(currencyValue) * Double.parseDouble(amount);
        return String.valueOf(DecimalUtils.round(d, num));
    }

    /**
     * Maps the stored unit to "mile" or "km". Only "miles", "Miles", "mile" and "Mile" give
     * "mile". Null, the text "null", an empty string, a single space and every other value give
     * "km".
     */
    public String convertDistanceUnit() {
        String distanceUnit;
        String distanceUnit_spCommon = spCommon.getString(Utils.SP_COMMON_DISTANCE_UNIT, null);
        if (distanceUnit_spCommon != null && !distanceUnit_spCommon.equals("null")
                && !(distanceUnit_spCommon.equals("")) && !(distanceUnit_spCommon.equals(" "))) {
            switch (distanceUnit_spCommon) {
                case "miles":
                case "Miles":
                case "mile":
                case "Mile":
                    distanceUnit = "mile";
                    break;
                default:
                    distanceUnit = "km";
                    break;
            }
        } else {
            distanceUnit = "km";
        }
        return distanceUnit;
    }

    /**
     * Holds one banner slide: the image path that is appended to BASE_URL_BANNER_IMAGE, plus the
     * title and caption text.
     */
    public class Image {
        public String image;
        public String name;
        public String caption;
        public Integer counter = null;
    }

    /**
     * Pager adapter for the banner slides; each page is inflated from item_slider_image_main when
     * the pager asks for it and removed again when the pager drops it.
     */
    private static class AdapterImageSlider extends PagerAdapter {

        private interface OnItemClickListener {
            void onItemClick(View view, Image obj);
        }

        private OnItemClickListener onItemClickListener;
        private List<Image> items;
        private Activity act;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        private AdapterImageSlider(Activity activity, List<Image> items) {
            this.act = activity;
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
         * Replaces the whole list and notifies the pager, which then rebuilds its pages.
         */
        public void setItems(List<Image> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated root, and both this method and destroyItem cast
            // it to RelativeLayout, so the slide layout's root must be a RelativeLayout.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The layout inflater comes from the activity given to the constructor.
            final Image o = items.get(position);
            LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.item_slider_image_main, container, false);

            SimpleDraweeView imageView = v.findViewById(R.id.image);
            CustomTextView name = v.findViewById(R.id.title);
            CustomTextView brief = v.findViewById(R.id.brief);

            name.setText(o.name);
            brief.setText(o.caption);
            // The banner's stored path is appended to the base banner URL, and the drawee view
            // loads the image from that URI.
            Uri imageUri = Uri.parse(Utils.BASE_URL_BANNER_IMAGE + o.image);
            Log.i("ddd", "instantiateItem: int the list--->" + o.image);
            imageView.setImageURI(imageUri);

            // The page must be added to the container here, because the pager only keeps the
            // object this method returns.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }

    }
}
