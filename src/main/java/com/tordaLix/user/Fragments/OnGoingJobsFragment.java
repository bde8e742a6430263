/*
 * Shows the signed-in customer's ongoing jobs in a RecyclerView, with a rotating banner slider
 * above them. When the view is created, the user id and access token are read from shared
 * preferences. The fragment then starts the jobs request and a banner request in parallel; the
 * banner request uses mode "9" and falls back to "all". Tapping a row opens the job progress
 * screen, or a time-out dialog if the job has status 21; from that dialog the customer can cancel
 * the job, which reloads the list. A 401 on the jobs request refreshes the token, stores it, and
 * fetches the jobs again. The banner pager auto-advances through a self-reposting Handler runnable
 * until onDestroy removes it.
 */
package com.tordaLix.user.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tordaLix.user.Activities.BaseActivity;
import com.tordaLix.user.Activities.HomeActivity;
import com.tordaLix.user.Activities.MainActivity;
import com.tordaLix.user.Activities.MainJobProgressActivity;
import com.tordaLix.user.Adapters.OnGoingJobsAdapter;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.RecyclerViewsTools.RecyclerTouchListener;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.Banner.BannerData;
import com.tordaLix.user.Models.Banner.BannerModel;
import com.tordaLix.user.Models.CancelJobModel;
import com.tordaLix.user.Models.OnGoingJobsData;
import com.tordaLix.user.Models.OnGoingJobsModel;
import com.tordaLix.user.Models.RefreshTokenModel;
import com.tordaLix.user.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's SuccessResponse callback, which goes to the same back logic as the back
 * button. It is also the swipe-to-refresh listener, which reloads both jobs and banners.
 */
public class OnGoingJobsFragment extends Fragment implements OnGoingJobsAdapter.SuccessResponse, SwipeRefreshLayout.OnRefreshListener {
    public String TAG = "OnGoingJobsFragment";
    private View parent_view;
    /**
     * Set on each row tap from onGoingJobsList and read only inside that click handler.
     */
    private OnGoingJobsData selectedJob;

    //This is our viewPager
    private ViewPager viewPager;
    private LinearLayout layout_dots;
    View view;

    OnGoingJobsAdapter adapter;
    /**
     * rlEmptyview replaces the list when no jobs come back; rlEmptyviewAnnouncement replaces the
     * slider when no banners can be loaded.
     */
    RelativeLayout rlEmptyview, rlParentLyt,rlEmptyviewAnnouncement;
    SharedPreferences SP_Prefs;

    RecyclerView.LayoutManager layoutManager;
    RecyclerView rvOnGoingJobs;
    ImageButton imgbtnBack;
    /**
     * Null until the first successful jobs response; backButtonFunction treats null the same as an
     * empty list.
     */
    List<OnGoingJobsData> onGoingJobsList;
    SwipeRefreshLayout swipeRefresh;

    View viewImageSlider;


    View progresView;

    /**
     * Read again from prefs before each request; callRefreshToken sends whatever value was read
     * last.
     */
    String userAccessToken;
    SharedPreferences spCommon;
    /**
     * One editor kept for the fragment's lifetime and reused by savesharedpreference for every
     * token save.
     */
    SharedPreferences.Editor putSpState;

    String strBookid, strCustLoc, userId;
    private AdapterImageSlider adapterImageSlider;

    private Runnable runnable = null;
    /**
     * Created with the fragment and used only to post and cancel the banner auto-slide runnable.
     */
    private Handler handler = new Handler();


    /**
     * Replaced by each successful banner response and read by initComponent to build the slider
     * pages.
     */
    List<BannerData> bannerData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Log.e( "userId~~RideHistoryFragment~~" , "");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.fragment_ongoing_jobs, container, false);
        // userId stays null if the key is absent; it is sent as customer_id and as the refresh id.
        SP_Prefs = getActivity().getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        userId = SP_Prefs.getString(Utils.SP_USERID, null);

        Log.e( "userId~~OnGoingJobsFragment~~" , "" + userId);

        // spCommon and putSpState use the same prefs file as SP_Prefs, so the token written by
        // savesharedpreference is what the next request reads.
        spCommon = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        putSpState = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();

        rvOnGoingJobs = view.findViewById(R.id.rv_ongoingjobs);
        rlEmptyview = view.findViewById(R.id.rl_emptyview);
        rlParentLyt = view.findViewById(R.id.rl_parent_lyt);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        rvOnGoingJobs.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvOnGoingJobs.setLayoutManager(mLayoutManager);
        rvOnGoingJobs.setNestedScrollingEnabled(false);
        // On first creation the adapter field is still null; a real adapter is built and attached
        // only after a successful jobs load.
        rvOnGoingJobs.setAdapter(adapter);


        // Row taps are handled here rather than in the adapter; the listener reports the tapped
        // position, and left and right swipes do nothing.
        rvOnGoingJobs.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rvOnGoingJobs, new RecyclerTouchListener.OnTouchActionListener() {

            @Override
            public void onClick(View view, int position) {


                Log.i("rvSubCategory", "onClick: rvSubCategory-> ");
                // Position -1 is skipped, so only real rows index into onGoingJobsList.
                if (position != -1) {

                    // onGoingJobsList is the list from the last successful load, which is the same list the
                    // adapter was built from.
                    selectedJob = onGoingJobsList.get(position);


                    // The status is compared as text, so the check is the same whatever type the
                    // getter returns. For example, status 21 gives a toast and the cancel dialog,
                    // while status 5 opens MainJobProgressActivity.
                    if (String.valueOf(selectedJob.getServiceStatus()).equals("21")){
                        Toast.makeText(getActivity(), R.string.timeout_title, Toast.LENGTH_SHORT).show();
                        showTimeOut(selectedJob.getBookingId());
                    }else {
                        Log.e(TAG, "onClick: ---->"+selectedJob.getBookingId() );
                        Log.e(TAG, "onClick: ---->"+selectedJob.getCustomerLocation() );
                        Intent intent = new Intent(getActivity(), MainJobProgressActivity.class);
                        // Both extras are passed as strings under the keys booking_id and
                        // customer_location.
                        intent.putExtra("booking_id", String.valueOf(selectedJob.getBookingId()));
                        intent.putExtra("customer_location", String.valueOf(selectedJob.getCustomerLocation()));
                        startActivity(intent);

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

        // Must run after rlParentLyt is looked up, because initView attaches a listener to it.
        initView(view);
        layout_dots = view.findViewById(R.id.layout_dots);
        viewPager = view.findViewById(R.id.pager);

        // Pins the pager to left-to-right, so page order and the auto-slide direction stay the
        // same in right-to-left locales.
        viewPager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        rlEmptyviewAnnouncement = view.findViewById(R.id.rl_emptyview_announcement);
        viewImageSlider = view.findViewById(R.id.view_image_slider);

        Log.i(TAG, "onCreateView: viewpager rotation--->" + viewPager.getRotationY());

        // Starts with an empty list; initComponent later fills it through setItems once banners
        // arrive.
        adapterImageSlider = new AdapterImageSlider(getActivity(), new ArrayList<>());
        layoutManager =  new LinearLayoutManager(getActivity());

        // The jobs and banner requests run at the same time, and each updates its own part of the
        // screen when it returns.
        getOnGoingJobsCall();
        callSlideBannerImage("9");
        // Gives the root view focus so its key listener receives the hardware back key.
        onBackButton(view);
        return  view;
    }

    /**
     * Both the back image button and the hardware back key lead to backButtonFunction.
     */
    void initView(View view) {


        imgbtnBack = view.findViewById(R.id.imgbtn_back);

        view.findViewById(R.id.imgbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButtonFunction();



            }
        });
        // An empty listener still makes the parent layout clickable, so touches on it are consumed
        // here instead of passing to views behind it.
        rlParentLyt.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner auto-slider, which would otherwise keep re-posting itself.
        handler.removeCallbacks(runnable);
    }

    /**
     * Loads the customer's ongoing jobs and switches between the list and the empty view. It sends
     * customer_id and language with a Bearer token, and on a 401 it hands off to callRefreshToken,
     * which calls back into this method.
     */
    private void getOnGoingJobsCall() {
        String strLang;
        String languageShortName = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE).getString(
                Utils.SP_LANGUAGE_SHORT_NAME, null);
        // With no saved language, "en" is sent.
        if (languageShortName == null) {
            strLang = "en";
        } else {
            strLang = languageShortName;
        }
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("customer_id", userId);
        params.put("language", strLang);


        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<OnGoingJobsModel> call = apiInterface.doCustomerOnGoingJobs("Bearer "+userAccessToken,params);
        // The dialog is hidden on success, on other error codes and on failure. On a 401 it stays
        // up while the token is refreshed, and callRefreshToken hides it on its own 401 or
        // failure.
        BaseActivity.showProgressDialog(getActivity());
        call.enqueue(new Callback<OnGoingJobsModel>() {
            @Override
            public void onResponse(Call<OnGoingJobsModel> call, Response<OnGoingJobsModel> response) {
                // Stops here if the fragment has left its activity before the response arrives.
                if (getActivity() == null) return;
                // Only 200 and 201 count as success. On 200 or 201, any message other than this
                // exact text (case ignored) is shown as a toast. Only a 401 refreshes the token and
                // retries through callRefreshToken. Any other code hides the progress dialog.
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {

                    BaseActivity.hideProgressDialog();

                    // A 2xx response with an empty body makes requireNonNull throw here.
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Fetching ongoing job successful.")) {
                        //successful


                        onGoingJobsList = response.body().getServiceRequest();
                        Log.i(TAG, "onResponse: getOnGoingJobsCall-->" + onGoingJobsList);

                        if (onGoingJobsList.size() > 0) {
                            rlEmptyview.setVisibility(View.GONE);
                            rvOnGoingJobs.setVisibility(View.VISIBLE);
                            // The "ongoing jobs" label lives on MainActivity as a static view; it
                            // is shown only while at least one job is listed.
                            MainActivity.txtOnGoingJobsLabel.setVisibility(View.VISIBLE);

                            adapter = new OnGoingJobsAdapter(getActivity(), onGoingJobsList);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                            rvOnGoingJobs.setLayoutManager(mLayoutManager);
                            rvOnGoingJobs.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        } else {
                            rlEmptyview.setVisibility(View.VISIBLE);
                            rvOnGoingJobs.setVisibility(View.GONE);
                            MainActivity.txtOnGoingJobsLabel.setVisibility(View.GONE);

                        }

                    } else {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        MainActivity.txtOnGoingJobsLabel.setVisibility(View.GONE);

                    }
                }  else if (response.code() == Utils.RESPONSECODE_401) {

                    // The "Category" tag tells callRefreshToken to repeat this request once a new
                    // token is saved.
                    callRefreshToken("Category");
                    MainActivity.txtOnGoingJobsLabel.setVisibility(View.GONE);

                } else {
                    BaseActivity.hideProgressDialog();
                    Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OnGoingJobsModel> call, Throwable t) {
                Log.i("errror", "errr" + t);
                // The dialog and label are updated before the detached check, and only the toast
                // needs an attached activity.
                call.cancel();
                BaseActivity.hideProgressDialog();
                MainActivity.txtOnGoingJobsLabel.setVisibility(View.GONE);
                if (getActivity() == null) return;

                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Sends the userAccessToken field as it was last read from prefs by one of the request
     * methods. The from argument only decides whether the jobs list is fetched again afterwards.
     */
    private void callRefreshToken(String from) {
        // The expired token is sent together with the user id; the response carries the new token,
        // its type and its lifetime.
        HashMap<String, String> paramsRefresh = new HashMap<>();
        paramsRefresh.put("id", userId);
        paramsRefresh.put("token", userAccessToken);
        Log.e("Logout~~Refresh~~~", "Refresh~~~" + paramsRefresh);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<RefreshTokenModel> callRefreshToken = apiInterface.doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, paramsRefresh);
        callRefreshToken.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {


                    // Each field is read with requireNonNull, so a 2xx response with an empty body
                    // throws before anything is saved.
                    String accessToken = Objects.requireNonNull(response.body()).getAccessToken();
                    String tokenType = Objects.requireNonNull(response.body()).getTokenType();
                    // The expiry is stored as text, because savesharedpreference writes only
                    // strings.
                    String tokenExpTime = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());


                    savesharedpreference(accessToken, tokenType, tokenExpTime);
                    // The new token is kept even when the user has left; only the retry needs the screen.
                    if (getActivity() == null) return;
                    // For example, from "Category" repeats getOnGoingJobsCall, while from
                    // "cancelJob" only saves the token and does not resend the cancel request.
                    if (from.equalsIgnoreCase("Category")) {
                        getOnGoingJobsCall();
                    }

                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // The session cannot be renewed: MainActivity's time-out dialog ends it.
                    BaseActivity.hideProgressDialog();
                    if (getActivity() == null) return;
                    ((MainActivity) getActivity()).showTimeOut();

                }
            }

            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {

                // On network failure nothing is saved, and the user only sees the retry toast.
                call.cancel();
                BaseActivity.hideProgressDialog();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Writes the three token fields into the shared prefs file; apply() saves them asynchronously,
     * but later reads in this process already see the new values.
     */
    private void savesharedpreference(String accessToken, String tokenType, String tokenExpTime) {
        putSpState.putString(Utils.SP_USER_ACCESSTOKEN, accessToken);
        putSpState.putString(Utils.SP_USER_TOKENTYPE, tokenType);
        putSpState.putString(Utils.SP_USER_TOKENEXPTIME, tokenExpTime);
        putSpState.apply();
    }


    /**
     * Builds a non-cancelable dialog with its title and both button labels in the app font. OK
     * only closes it; the cancel button closes it and sends the cancel request for this booking.
     */
    public void showTimeOut(String booking_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        // The font asset path comes from a string resource, and requireNonNull throws if the
        // fragment is detached.
        Typeface typeface = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan tf = new BaseActivity.CustomTFSpan(typeface);
        SpannableString title = new SpannableString(getString(R.string.timeout_title));
        title.setSpan(tf, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString cancelJob = new SpannableString(getString(R.string.cancel_job));
        cancelJob.setSpan(tf, 0, cancelJob.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ok = new SpannableString(getString(R.string.ok));
        ok.setSpan(tf, 0, ok.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        builder.setTitle(title);
        builder.setPositiveButton(ok, (dialog, which) -> {
            dialog.dismiss();
        });

        builder.setNegativeButton(cancelJob, (dialog, id) -> {
            dialog.dismiss();
            callCancelJobUserUpdate(booking_id);

        });
        builder.show();
    }

    /**
     * Cancels the booking as the customer, with an empty reason. On the expected success message
     * it reloads the jobs list, so the cancelled job disappears.
     */
    private void callCancelJobUserUpdate(String booking_id) {
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("booking_id", booking_id);
        params.put("reason", "");
        params.put("mode", "customer");

        Log.i("CallUpdateDetails", "~~~~" + params);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<CancelJobModel> call = apiInterface.doCancelJobDetails("Bearer "+userAccessToken, params);
        BaseActivity.showProgressDialog(getActivity());

        call.enqueue(new Callback<CancelJobModel>() {
            @Override
            public void onResponse(Call<CancelJobModel> call, Response<CancelJobModel> response) {
                // The dialog is hidden before the detached check, so it never stays on screen
                // after a late response.
                BaseActivity.hideProgressDialog();
                if (getActivity() == null) return;
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {

                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Cancelled successfully.")) {
                        getOnGoingJobsCall();
                    } else {

                        // Any other 2xx message gives a retry toast and a token refresh; the
                        // cancel itself is not resent.
                        Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                        callRefreshToken("cancelJob");
                    }

                } else if (response.code() == Utils.RESPONSECODE_401) {
                    callRefreshToken("cancelJob");
                }
            }

            @Override
            public void onFailure(Call<CancelJobModel> call, Throwable t) {

                // On network failure the dialog closes without any message to the user.
                BaseActivity.hideProgressDialog();
                call.cancel();
            }
        });

    }

    private void clearSPmodePrivate() {
        SharedPreferences.Editor putSpState = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        putSpState.clear();
        putSpState.apply();
        Intent i = new Intent(getActivity(), HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        getActivity().finish();

    }



    /**
     * Returning true consumes every key event that reaches the root view, both down and up. Only
     * the back key's ACTION_UP does anything.
     */
    public void onBackButton(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            backButtonFunction();
                            break;

                        default:
                            break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Chooses how to leave this screen. With at least one job listed, MainActivity is started with
     * a fade and the host activity finishes. With a null or empty list, this fragment is only
     * removed, so the host activity stays. For example, a load that returned 0 jobs removes the
     * fragment.
     */
    public void backButtonFunction() {

        if (onGoingJobsList != null) {
            if (onGoingJobsList.size() > 0) {
                    Intent intent = new Intent(requireActivity(), MainActivity.class);
                    startActivity(intent);
                    requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    requireActivity().finish();

                }else {
                removeFragment("OnGoingJobsFragment");
            }
        }else {
            removeFragment("OnGoingJobsFragment");
        }


    }

    /**
     * Clears the shared current-tag value, then removes the fragment found under the given tag.
     * This depends on the fragment having been added with that tag.
     */
    public void removeFragment(String currentFragment) {
        Utils.CURRENT_TAG = null;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment frag = manager.findFragmentByTag(currentFragment);
        manager.beginTransaction().remove(frag).commit();
    }


    @Override
    public void onSuccess(HashMap<String, Object> map) {

        backButtonFunction();


    }

    /**
     * Loads banners for the given mode and builds the slider. A failed or empty result goes
     * through callFailureBanner, which retries once with "all" before showing the announcement
     * placeholder.
     */
    private void callSlideBannerImage(String slide_value) {
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mode", slide_value);

        Log.i("callSlideBannerImage", "~~~~" + params);


        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<BannerModel> call = apiInterface.doSlideBannerImages("Bearer "+userAccessToken, params);
        call.enqueue(new Callback<BannerModel>() {
            @Override
            public void onResponse(Call<BannerModel> call, Response<BannerModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {


                    // Unlike the jobs check, this message comparison is exact and case-sensitive.
                    if (response.body().getMessage().equals("Success")) {

                        Log.e("sdfs", "" + response.code());

                        bannerData = response.body().getData();
                        Log.i("sfsdf", "onResponse: callBannerList-->" + (bannerData != null ? bannerData.size() : null));

                        if (bannerData != null) {
                            if (bannerData.size() != 0) {
                                // If building the slider throws, the exception is only logged, and
                                // the slider and placeholder keep their current visibility.
                                try {
                                    initComponent();
                                } catch (Exception e) {
                                    Log.i("sdff", "onResponse: exception--->" + e);
                                }
                            } else {
                                // Example: mode "9" returns an empty list, so "all" is requested;
                                // if "all" is also empty, the placeholder is shown. A load makes
                                // at most two banner requests this way.
                                callFailureBanner(slide_value);
                            }

                        } else {
                            callFailureBanner(slide_value);
                        }
                    } else {
                        callFailureBanner(slide_value);
                    }
                } else {
                    callFailureBanner(slide_value);
                }
            }

            @Override
            public void onFailure(Call<BannerModel> call, Throwable t) {

                // A network failure shows the placeholder at once and does not fall back to "all".
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                viewImageSlider.setVisibility(View.GONE);
                rlEmptyviewAnnouncement.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * "all" is the last mode tried, which ends the fallback chain.
     */
    private void callFailureBanner(String slide_value) {
        if (!slide_value.equals("all")) {

            callSlideBannerImage("all");
        } else {
            viewImageSlider.setVisibility(View.GONE);
            rlEmptyviewAnnouncement.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once; the progress dialog from getOnGoingJobsCall shows
        // the loading instead.
        swipeRefresh.setRefreshing(false);
        getOnGoingJobsCall();
        callSlideBannerImage("9");


    }


    /**
     * IMAGE SLIDER CODE START
     */
    private void initComponent() {
        // Builds one slider page per banner, using its image file name, title and description.
        List<Image> items = new ArrayList<>();

        Log.i(TAG, "initComponent: " + bannerData.size());

        for (int i = 0; i < bannerData.size(); i++) {
            Image obj = new Image();
            obj.image = bannerData.get(i).getImages();
            obj.name = bannerData.get(i).getTitle();
            obj.caption = bannerData.get(i).getDescription();
            items.add(obj);
        }

        // setItems swaps the list and notifies the adapter; setting the adapter again resets the
        // pager to its first page.
        adapterImageSlider.setItems(items);
        viewPager.setAdapter(adapterImageSlider);

        // Draws one dot per page, with the first dot filled to match page 0.
        addBottomDots(layout_dots, adapterImageSlider.getCount(), 0);
        // Each page change redraws every dot, filling the one for the selected page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                addBottomDots(layout_dots, adapterImageSlider.getCount(), position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }
        });
        // Any slider started by an earlier load is replaced, so only one timer advances the pager.
        startAutoSlider(adapterImageSlider.getCount());


        // The slider is shown only after its pages and dots are ready.
        rlEmptyviewAnnouncement.setVisibility(View.GONE);
        viewImageSlider.setVisibility(View.VISIBLE);

    }

    /**
     * Removes all dots and draws them again each time. Example: size 3 and current 1 give three
     * outline dots, with the second one filled. Each dot is 15×15 pixels with a margin of 10 on
     * every side.
     */
    private void addBottomDots(LinearLayout layout_dots, int size, int current) {
        try {
            ImageView[] dots = new ImageView[size];
            layout_dots.removeAllViews();
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));

                params.setMargins(10, 10, 10, 10);
                params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                dots[i].setLayoutParams(params);
                dots[i].setImageResource(R.drawable.shape_circle_outline_slider_image);
                layout_dots.addView(dots[i]);
            }

            // With zero pages no dot is filled, so dots[0] is never read on an empty array.
            if (dots.length > 0) {
                dots[current].setImageResource(R.drawable.shape_circle_slider_image);
            }
        } catch (Exception e) {
            Log.i(TAG, "addBottomDots: crash in addbottom -- >" + e.toString());
        }
    }

    /**
     * Every 5000 ms the pager moves one page ahead and wraps to the start. With count 3, for
     * example, the pages go 0, 1, 2, 0 and so on.
     */
    private void startAutoSlider(int count) {
        Log.i(TAG, "startAutoSlider: runnable--->" + runnable);
        // stop a slider started by an earlier load so only one keeps running
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                // Reads the pager's current page on each tick, so a page the user swiped to
                // manually is where the next step starts.
                int pos = viewPager.getCurrentItem();
                pos = pos + 1;
                if (pos >= count) pos = 0;
                viewPager.setCurrentItem(pos);
                // Reposts itself, so the slide keeps repeating until the runnable is removed in
                // onDestroy or replaced by a later load.
                handler.postDelayed(runnable, 5000L);
            }
        };
        handler.postDelayed(runnable, 5000L);
    }

    /**
     * Holds the data for one slider page: the banner image file name, the title and the
     * description.
     */
    public class Image {
        public String image;
        public String name;
        public String caption;
        public Integer counter = null;
    }

    /**
     * Inflates one page for each Image and adds it to the pager's container. The pager keeps the
     * returned views as its page keys.
     */
    private static class AdapterImageSlider extends PagerAdapter {
        private Activity act;
        private List<Image> items;

        private OnItemClickListener onItemClickListener;

        private interface OnItemClickListener {
            void onItemClick(View view, Image obj);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        // constructor
        private AdapterImageSlider(Activity activity, List<Image> items) {
            this.act = activity;
            this.items = items;
        }

        @Override
        public int getCount() {
            // Gives the page count that the dots and the auto-slider use.
            return this.items.size();
        }

        public Image getItem(int pos) {
            return items.get(pos);
        }

        /**
         * Replaces the page list and tells the pager to rebuild its pages.
         */
        public void setItems(List<Image> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity with the view returned from instantiateItem; the cast
            // requires that view's root to be a RelativeLayout.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is built from scratch with a fresh inflate, and no view is reused between
            // positions.
            final Image o = items.get(position);
            LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.item_slider_image_main, container, false);
            SimpleDraweeView image = v.findViewById(R.id.image);
            CustomTextView name = v.findViewById(R.id.title);
            CustomTextView caption = v.findViewById(R.id.brief);

            name.setText(o.name);
            caption.setText(o.caption);

            // The full image URL is the banner base URL followed by the image file name the server
            // returned.
            Uri uri = Uri.parse(Utils.BASE_URL_BANNER_IMAGE + o.image);
            Log.i("ddd", "instantiateItem: int the list--->" + o.image);
            image.setImageURI(uri);
            // The page has to be added to the container here, because the pager only displays
            // views that instantiateItem attaches.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that was added in instantiateItem when the pager drops that
            // position.
            container.removeView((RelativeLayout) object);
        }
    }

}
