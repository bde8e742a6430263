/*
 * Shows the signed-in customer's upcoming jobs in a swipe-to-refresh list and lets the customer
 * cancel one with a typed reason. onCreateView reads the user id and preferences, registers this
 * fragment as the adapter's static callback, and loads the list through getUpcomingJobsCall. A row
 * tap reaches onSuccess with a booking id, which opens the reason dialog and then calls
 * cancelUpcomingJobs. Both requests send the stored access token as a Bearer header; on a 401,
 * callRefreshToken stores a new token and repeats the request named by its argument, and if the
 * refresh call itself returns 401 the session is cleared and HomeActivity restarts. The back key
 * either removes the parent jobs fragment or opens MainActivity, depending on
 * YourJobsFragment.strfromJob.
 */
package com.tordaLix.user.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidadvance.topsnackbar.TSnackbar;
import com.tordaLix.user.Activities.BaseActivity;
import com.tordaLix.user.Activities.HomeActivity;
import com.tordaLix.user.Activities.MainActivity;
import com.tordaLix.user.Adapters.UpcomingJobsAdapter;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.RefreshTokenModel;
import com.tordaLix.user.Models.UpcomingCancelJobsModel;
import com.tordaLix.user.Models.UpcomingJobsModel;
import com.tordaLix.user.R;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;
import static com.tordaLix.user.Helpers.Utils.MY_PREFS_NAME;
import static com.tordaLix.user.Helpers.Utils.POST_ACCEPT_CONTENT_TYPE;
import static com.tordaLix.user.Helpers.Utils.PREFS_NAME_CURRENCY;
import static com.tordaLix.user.Helpers.Utils.RESPONSECODE_200;
import static com.tordaLix.user.Helpers.Utils.RESPONSECODE_201;
import static com.tordaLix.user.Helpers.Utils.RESPONSECODE_401;
import static com.tordaLix.user.Helpers.Utils.SP_LANGUAGE_SHORT_NAME;
import static com.tordaLix.user.Helpers.Utils.SP_USERID;
import static com.tordaLix.user.Helpers.Utils.SP_USER_ACCESSTOKEN;
import static com.tordaLix.user.Helpers.Utils.SP_USER_TOKENEXPTIME;
import static com.tordaLix.user.Helpers.Utils.SP_USER_TOKENTYPE;

/**
 * Implements the adapter's SuccessResponse so a list row can hand a booking back for cancelling,
 * and OnRefreshListener so the swipe gesture reloads the list.
 */
public class YourJobsUpcomingFragment extends Fragment implements UpcomingJobsAdapter.SuccessResponse, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Log tag used when successful responses are logged.
     */
    public String TAG = "YourJobsUpcomingFragment";
    ImageButton imgbtnBack;
    /**
     * Editor on MY_PREFS_NAME, created in onCreateView; savesharedpreference writes refreshed
     * tokens through it, so it must exist before any request can come back with a 401.
     */
    SharedPreferences.Editor putSpState;
    /**
     * Both are opened on the same MY_PREFS_NAME file: SP_Prefs only supplies userId, while
     * spCommon is read again for the token before every request so that a refreshed token is
     * picked up.
     */
    SharedPreferences SP_Prefs, spCommon;
    View view, lytProgressBar;
    RelativeLayout rlEmptyview;
    RecyclerView rvYourJobs;
    UpcomingJobsAdapter adapter;
    /**
     * strBookid is set in onSuccess and strCancelReason by the reason dialog; cancelUpcomingJobs
     * reads both, and a retry after a token refresh sends the same values again. userAccessToken
     * is reloaded at each request and is also the token handed to the refresh call.
     */
    String userId, userAccessToken, strBookid, strCancelReason = "";

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once; lytProgressBar shows the progress of the reload
        // instead.
        swipeRefreshLayout.setRefreshing(false);
        getUpcomingJobsCall();
    }

    public interface SuccessResponse {
        void onSuccess(HashMap<String, Object> message);
    }

    public YourJobsUpcomingFragment() {
        // Required empty public constructor
    }

    private SwipeRefreshLayout swipeRefreshLayout;

    public static YourJobsUpcomingFragment newInstance(String param1, String param2) {
        YourJobsUpcomingFragment fragment = new YourJobsUpcomingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_yourjobs_upcoming, container, false);

        // requireNonNull throws if the fragment is not attached to an activity. userId is null
        // when no id was stored, and it is then put into the request maps as it is.
        SP_Prefs = Objects.requireNonNull(getActivity()).getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        userId = SP_Prefs.getString(SP_USERID, null);
        Log.e("userId~~OnGoingJobsFragment~~", "" + userId);
        spCommon = Objects.requireNonNull(getActivity()).getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // Editor on the same preferences file as spCommon, so values written here are the ones the
        // requests read back.
        putSpState = Objects.requireNonNull(getActivity()).getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        // The adapter's successResponse is static, so whichever instance ran onCreateView most
        // recently is the one that receives the booking chosen in a row.
        UpcomingJobsAdapter.successResponse = YourJobsUpcomingFragment.this;

        rvYourJobs = view.findViewById(R.id.rv_upcomingjobs);
        rlEmptyview = view.findViewById(R.id.rl_emptyview_upcoming);
        lytProgressBar = view.findViewById(R.id.lyt_progressBar);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(this);

        // The list is fetched from the server each time the view is created.
        getUpcomingJobsCall();

        // Back-key handling hangs on the root view's key listener rather than on the activity.
        onBackButton(view);
        return view;
    }


    /**
     * Posts user_id, mode "customer" and the language to the upcoming-jobs endpoint and fills the
     * list from the answer. For example, a success with three requests hides the empty view and
     * sets a new adapter, and a success with none shows the empty view in place of the list.
     */
    private void getUpcomingJobsCall() {
        // The language comes from the PREFS_NAME_CURRENCY file, not MY_PREFS_NAME, so
        // clearSPmodePrivate does not erase it; "en" is used when it was never stored.
        String lang_short_name = getActivity().getSharedPreferences(PREFS_NAME_CURRENCY, MODE_PRIVATE).getString(SP_LANGUAGE_SHORT_NAME, null);
        if (lang_short_name == null) {
            lang_short_name = "en";
        }
        // lytProgressBar is hidden again when the answer or failure arrives. On a 401 it stays
        // visible until the retried call hides it.
        lytProgressBar.setVisibility(View.VISIBLE);
        Call<UpcomingJobsModel> call;
        userAccessToken = spCommon.getString(SP_USER_ACCESSTOKEN, null);
        // A new service is created from APIClient's client on every call.
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        HashMap<String, String> param = new HashMap<>();
        param.put("user_id", userId);
        param.put("mode", "customer");
        param.put("language", lang_short_name);
        call = apiInterface.doCustomerUpcomingJobs("Bearer " + userAccessToken, POST_ACCEPT_CONTENT_TYPE, param);
        call.enqueue(new Callback<UpcomingJobsModel>() {
            @Override
            public void onResponse(Call<UpcomingJobsModel> call, Response<UpcomingJobsModel> response) {
                // The answer can arrive after the user has left the screen; returning here keeps
                // the views and Toast from being used without an activity.
                if (getActivity() == null) return;
                if (response.code() == RESPONSECODE_200 || response.code() == RESPONSECODE_201) {
                    // The activity-wide progress dialog is hidden only on 200 or 201.
                    BaseActivity.hideProgressDialog();
                    // Success is detected only by this exact server message, ignoring case. Any
                    // other message on a 200 or 201 is shown as it is.
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Fetching upcoming jobs successful.")) {
                        List<UpcomingJobsModel.ServiceRequest> serviceRequestList = Objects.requireNonNull(response.body()).getServiceRequest();
                        Log.i(TAG, "onResponse: getUpcomingJobsCall-->" + serviceRequestList);

                        if (serviceRequestList.size() > 0) {
                            rlEmptyview.setVisibility(View.GONE);
                            rvYourJobs.setVisibility(View.VISIBLE);
                            lytProgressBar.setVisibility(View.GONE);

                            // Each successful load builds a fresh adapter and layout manager,
                            // replacing the previous list rather than merging into it.
                            adapter = new UpcomingJobsAdapter(getActivity(), serviceRequestList);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                            rvYourJobs.setLayoutManager(mLayoutManager);
                            rvYourJobs.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        } else {
                            // An empty list swaps the RecyclerView for the empty view.
                            rlEmptyview.setVisibility(View.VISIBLE);
                            rvYourJobs.setVisibility(View.GONE);
                            lytProgressBar.setVisibility(View.GONE);
                        }

                    } else {
                        lytProgressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == RESPONSECODE_401) {
                    // The tag "Category" tells callRefreshToken to run this load again once a new
                    // token is saved.
                    callRefreshToken("Category");
                } else {
                    lytProgressBar.setVisibility(View.GONE);
                    // Any other status code gets a generic retry message.
                    Toast.makeText(getActivity(), "please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UpcomingJobsModel> call, Throwable t) {
                Log.i("errror", "errr" + t.toString());
                // The failed call is cancelled before the progress bar is hidden.
                call.cancel();
                lytProgressBar.setVisibility(View.GONE);
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Posts booking_id from strBookid, reason from strCancelReason, mode "customer" and the
     * language to the cancel endpoint. Both fields must be set first, which onSuccess and the
     * reason dialog do in that order; the reason is an empty string when nothing was typed.
     */
    private void cancelUpcomingJobs() {
        lytProgressBar.setVisibility(View.VISIBLE);
        Call<UpcomingCancelJobsModel> call;
        String lang_short_name = getActivity().getSharedPreferences(PREFS_NAME_CURRENCY, MODE_PRIVATE).getString(SP_LANGUAGE_SHORT_NAME, null);
        if (lang_short_name == null) {
            lang_short_name = "en";
        }
        userAccessToken = spCommon.getString(SP_USER_ACCESSTOKEN, null);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        HashMap<String, String> param = new HashMap<>();
        param.put("booking_id", strBookid);
        param.put("reason", strCancelReason);
        param.put("mode", "customer");
        param.put("language", lang_short_name);
        call = apiInterface.doCustomerUpcomingCancelJobs("Bearer " + userAccessToken, POST_ACCEPT_CONTENT_TYPE, param);
        call.enqueue(new Callback<UpcomingCancelJobsModel>() {
            @Override
            public void onResponse(Call<UpcomingCancelJobsModel> call, Response<UpcomingCancelJobsModel> response) {
                if (getActivity() == null) return;
                if (response.code() == RESPONSECODE_200 || response.code() == RESPONSECODE_201) {
                    // The first test ignores case; only a body whose message matches "Cancelled
                    // successfully." in some case reaches the branch below.
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Cancelled successfully.")) {
                        String strcancelMsg = Objects.requireNonNull(response.body()).getMessage();
                        Log.i(TAG, "onResponse: cancelUpcomingJobs-->" + strcancelMsg);
                        Log.i(TAG, "onResponse: cancelUpcomingJobs bookingid -->" + Objects.requireNonNull(response.body()).getBookingId());
                        // This second test is case-sensitive and picks the outcome: an exact match
                        // shows the confirmation dialog, while the same text in other case, e.g.
                        // "CANCELLED SUCCESSFULLY.", hides the list and shows the empty view.
                        if (strcancelMsg.equals("Cancelled successfully.")) {
                            lytProgressBar.setVisibility(View.GONE);
                            // The confirmation dialog reloads the list when its OK button is
                            // tapped.
                            cancelSuccessStatus();

                        } else {
                            rlEmptyview.setVisibility(View.VISIBLE);
                            rvYourJobs.setVisibility(View.GONE);
                            lytProgressBar.setVisibility(View.GONE);
                        }

                    } else {
                        // Any other message, e.g. for a booking already cancelled, is shown as it is.
                        lytProgressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == RESPONSECODE_401) {
                    // "cancel" makes the refresh repeat this request with the same booking id and
                    // reason.
                    callRefreshToken("cancel");
                } else {
                    lytProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UpcomingCancelJobsModel> call, Throwable t) {
                Log.i("errror", "errr" + t);
                call.cancel();
                lytProgressBar.setVisibility(View.GONE);
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the user id and the rejected token to the refresh endpoint, passing
     * POST_ACCEPT_CONTENT_TYPE for both header arguments. On 200 or 201 it saves the new token,
     * type and expiry and then reruns the request named by strcall, compared ignoring case; any
     * other name only saves the token. On 401 it shows the timeout dialog.
     */
    private void callRefreshToken(String strcall) {
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);

        HashMap<String, String> param = new HashMap();
        param.put("id", userId);
        param.put("token", userAccessToken);
        Log.e("Logout~~Refresh~~~", "Refresh~~~id=" + userId);
        Call<RefreshTokenModel> call = apiService.doGetRefreshToken(POST_ACCEPT_CONTENT_TYPE, POST_ACCEPT_CONTENT_TYPE, param);
        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                if (response.code() == RESPONSECODE_200 || response.code() == RESPONSECODE_201) {

                    String accesstoken = Objects.requireNonNull(response.body()).getAccessToken();
                    String tokentype = Objects.requireNonNull(response.body()).getTokenType();
                    // The expiry is stored as text, so for example 3600 is saved as "3600".
                    String tokenexptime = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());
                    savesharedpreference(accesstoken, tokentype, tokenexptime);
                    // The new token is kept even when the user has left; only the retry needs the screen.
                    if (getActivity() == null) return;
                    if (strcall.equalsIgnoreCase("Category")) {
                        getUpcomingJobsCall();
                    } else if (strcall.equalsIgnoreCase("cancel")) {
                        cancelUpcomingJobs();
                    }


                } else if (response.code() == Utils.RESPONSECODE_401) {

                    // The refresh itself was refused, so the session is ended through the timeout
                    // dialog.
                    showTimeOut();

                }
            }

            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                call.cancel();
                // Hides the progress bar left visible by the request that got the 401.
                lytProgressBar.setVisibility(View.GONE);
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes the three token values in one apply. SharedPreferences apply updates the in-memory
     * values at once, so the retried request reads the new token from spCommon right away even
     * though the disk write happens later.
     */
    private void savesharedpreference(String accesstoken, String tokentype, String tokenexptime) {

        putSpState.putString(SP_USER_ACCESSTOKEN, accesstoken);
        putSpState.putString(SP_USER_TOKENTYPE, tokentype);
        putSpState.putString(SP_USER_TOKENEXPTIME, tokenexptime);
        putSpState.apply();

    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and it logs the user out. The
     * message and button text use the App_Font asset through BaseActivity.CustomTFSpan.
     */
    public void showTimeOut() {
        if (getActivity() == null) return;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(false);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan typefaceSpan = new BaseActivity.CustomTFSpan(typeface);
        SpannableString title = new SpannableString(getString(R.string.timeout_title));
        title.setSpan(typefaceSpan, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString message = new SpannableString(getString(R.string.your_session_time_out_content));
        message.setSpan(typefaceSpan, 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString okText = new SpannableString(getString(R.string.ok));
        okText.setSpan(typefaceSpan, 0, okText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialogBuilder.setMessage(message);
        // OK clears the stored session and restarts at HomeActivity.
        alertDialogBuilder.setPositiveButton(okText, (dialog, which) -> clearSPmodePrivate());
        alertDialogBuilder.show();
    }

    /**
     * Clears every key in MY_PREFS_NAME, including user id and tokens, then starts HomeActivity
     * with NEW_TASK and CLEAR_TOP and finishes the current activity so that back does not return
     * to this screen.
     */
    private void clearSPmodePrivate() {
        SharedPreferences.Editor putSpState = Objects.requireNonNull(getActivity()).getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        putSpState.clear();
        putSpState.apply();
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Shows a full-width snackbar at the top of the activity's content view with white bold text
     * in the app font. A type of "warning", in any case, gives a red background and any other type
     * gives gray. The text's top margin is 100 pixels on API 23 and up and 50 below that.
     */
    private void showSnackbar(String msg, String type) {
        TSnackbar snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), msg, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        snackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        if (type.equalsIgnoreCase("warning")) {
            snackbarView.setBackgroundColor(Color.RED);
        } else {
            snackbarView.setBackgroundColor(Color.GRAY);
        }

        TextView textView = snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(tf, Typeface.BOLD);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        if (Build.VERSION.SDK_INT >= 23) {
            params.setMargins(0, 100, 0, 0);
        } else {
            params.setMargins(0, 50, 0, 0);
        }

        textView.setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Shows strMessage in the app font in a dialog that cannot be cancelled; its OK button only
     * closes it.
     */
    public void showAlertDialogs(String strMessage) {
        AlertDialog.Builder alertDialogs = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialogs.setCancelable(false);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan typefaceSpan = new BaseActivity.CustomTFSpan(typeface);
        SpannableString message = new SpannableString(strMessage);
        message.setSpan(typefaceSpan, 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString okText = new SpannableString(getString(R.string.ok));
        okText.setSpan(typefaceSpan, 0, okText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialogs.setMessage(message)
                .setPositiveButton(okText, (dialogInterface, i) -> {
                }).show();
    }

    /**
     * The root view is made focusable and given focus so that its key listener receives key
     * events. The listener returns true for every key, so all events reaching this view are
     * consumed, but only the release of the back key acts.
     */
    public void onBackButton(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_UP means one back press runs backButtonFunction once, not once
                // for the press and again for the release.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
                return true;
            }
        });
    }

    /**
     * When strfromJob is "" or "home", YourJobsFragment is removed from the activity; any other
     * value opens MainActivity with a fade and finishes the current activity.
     */
    public void backButtonFunction() {
        if (!((YourJobsFragment.strfromJob).equals(""))) {
            if (Objects.equals(YourJobsFragment.strfromJob, "home")) {
                removeFragment("YourJobsFragment");
            } else {

                startActivity(new Intent(getActivity(), MainActivity.class));
                Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                getActivity().finish();
            }
        } else {
            removeFragment("YourJobsFragment");
        }

    }

    /**
     * Resets Utils.CURRENT_TAG, then removes the fragment that has the given tag from the
     * activity's support fragment manager.
     */
    public void removeFragment(String tag) {
        Utils.CURRENT_TAG = null;
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentByTag(tag)).commit();
    }

    /**
     * Called by the adapter with the chosen row's values. The "book_id" entry is turned into text
     * with String.valueOf, so 42 becomes "42" and a missing entry becomes "null".
     */
    @Override
    public void onSuccess(HashMap<String, Object> message) {
        strBookid = String.valueOf(message.get("book_id"));
        showCancelReasonDialog();
    }

    /**
     * Inflates a layout holding an EditText for the reason. OK stores whatever was typed, possibly
     * nothing, and starts the cancel request; the Cancel button only closes the dialog. The dialog
     * can also be dismissed with back or an outside tap without sending anything.
     */
    public void showCancelReasonDialog() {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        final View layout = getLayoutInflater().inflate(R.layout.alertdialog_edittext, null);
        dialogBuilder.setView(layout);
        final EditText edt = layout.findViewById(R.id.edt_comment);
        dialogBuilder.setTitle(getString(R.string.upcomingjobs_cancel_jobs));
        dialogBuilder.setMessage("");
        dialogBuilder.setPositiveButton(getString(R.string.upcomingjobs_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The reason must be stored before cancelUpcomingJobs runs, because that method
                // reads strCancelReason into the request.
                strCancelReason = edt.getText().toString();
                cancelUpcomingJobs();
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.upcomingjobs_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    /**
     * Confirms the cancellation in a dialog that cannot be cancelled, with an empty title and a
     * fixed message in the app font.
     */
    public void cancelSuccessStatus() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(false);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan typefaceSpan = new BaseActivity.CustomTFSpan(typeface);
        SpannableString title = new SpannableString("");
        title.setSpan(typefaceSpan, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString message = new SpannableString("Your booking is successfully cancelled");
        message.setSpan(typefaceSpan, 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString okText = new SpannableString(getString(R.string.ok));
        okText.setSpan(typefaceSpan, 0, okText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(okText, (dialog, which) -> {
            dialog.dismiss();
            // Reloading after the cancel refreshes the list from the server.
            getUpcomingJobsCall();
        });
        AlertDialog alertD = alertDialogBuilder.show();
        if(!alertD.isShowing()) {
            alertDialogBuilder.show();
        }else{
            alertDialogBuilder.setOnDismissListener(dialog -> {
                dialog.dismiss();
            });
        }


    }

}
