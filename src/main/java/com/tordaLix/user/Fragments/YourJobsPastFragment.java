/*
 * Shows the signed-in customer's past jobs in a vertical list, or an empty-state layout when the
 * server returns none. The user id comes from the shared preferences file once, when the view is
 * created, and the access token is read again before each fetch. That lets a token saved by the
 * refresh path be used by the retry. If the refresh itself gets a 401, a dialog that cannot be
 * dismissed without OK clears the stored session and restarts at HomeActivity. The back key
 * removes the YourJobsFragment or opens MainActivity, depending on the static
 * YourJobsFragment.strfromJob value.
 */
package com.tordaLix.user.Fragments;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.tordaLix.user.Activities.BaseActivity;
import com.tordaLix.user.Activities.HomeActivity;
import com.tordaLix.user.Activities.MainActivity;
import com.tordaLix.user.Adapters.PastJobsAdapter;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.PastJobsModel;
import com.tordaLix.user.Models.RefreshTokenModel;
import com.tordaLix.user.R;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the customer's past jobs. Jobs are fetched when the view is created, and a 401 leads to a
 * token refresh followed by a fresh fetch. An unexpected message is shown as a toast.
 */
public class YourJobsPastFragment extends Fragment {
    /**
     * Shown when a fetch starts and hidden on every finishing path of the job request except a
     * 401. In that case it stays visible through the token refresh and retry.
     */
    View lytProgressBar;
    SharedPreferences SP_Prefs;
    public String TAG = "OnPastJobsFragment";
    RecyclerView rvPastJobs;
    /**
     * userId is set only in onCreateView. userAccessToken is overwritten at each fetch, so
     * callRefreshToken sends the token that the last fetch used.
     */
    String userId, userAccessToken;
    PastJobsAdapter adapter;
    SharedPreferences spCommon;
    /**
     * Writes to the same preferences file that spCommon reads, so a token saved through this
     * editor is the one the next getPastJobsCall reads.
     */
    SharedPreferences.Editor putSpState;
    RelativeLayout rlEmptyview;
    ImageButton imgbtnBack;
    View view;

    /**
     * Both parameters are ignored; the fragment gets an empty arguments bundle.
     */
    public static YourJobsPastFragment newInstance(String param1, String param2) {
        YourJobsPastFragment fragment = new YourJobsPastFragment();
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
        view = inflater.inflate(R.layout.fragment_yourjobs_past, container, false);
        // SP_Prefs and spCommon open the same file. requireNonNull throws here if the fragment is
        // not attached to an activity.
        SP_Prefs = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        userId = SP_Prefs.getString(Utils.SP_USERID, null);
        Log.e("userId~~OnGoingJobsFragment~~","" + userId);
        spCommon = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        putSpState = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        rvPastJobs = view.findViewById(R.id.rv_pastjobs);
        rlEmptyview = view.findViewById(R.id.rl_emptyview);
        lytProgressBar = view.findViewById(R.id.lyt_progressBar);
        // The fetch starts before the back handler is attached. Both depend on the view inflated
        // above being stored in the view field.
        getPastJobsCall();
        onBackButton(view);
        return view;
    }
    private void getPastJobsCall() {

        // The language comes from the separate currency preferences file. With no stored short
        // name, the request is sent with "en".
        SharedPreferences SP_PrefsCurrency = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        String languageCode;
        languageCode = SP_PrefsCurrency.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        if (languageCode == null)
            languageCode = "en";
        lytProgressBar.setVisibility(View.VISIBLE);
        // Read right before the request rather than once, so after savesharedpreference stores a
        // new token the retried call carries it.
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("mode", "customer");
        params.put("language", languageCode);
        APIClient.getClient().create(APIInterface.class).doCustomerPastJobs("Bearer "+userAccessToken, Utils.POST_ACCEPT_CONTENT_TYPE, params).enqueue(new Callback<PastJobsModel>() {
            @Override
            public void onResponse(Call<PastJobsModel> call, Response<PastJobsModel> response) {
                // A response that arrives after the fragment has left its activity is dropped, so
                // no view is touched and no toast is shown.
                if (getActivity() == null) return;
                // Both 200 and 201 count as success. Codes other than 200, 201 and 401 hide the
                // progress bar and ask to try again.
                if(response.code() == Utils.RESPONSECODE_200||response.code()==Utils.RESPONSECODE_201){
                    BaseActivity.hideProgressDialog();
                    // Success is decided by this exact message text, ignoring case. Any other
                    // message is shown as it is, and the progress bar is hidden.
                    if(Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Fetching past jobs successful.")) {
                        List<PastJobsModel.PastJobsData> pastJobsData = Objects.requireNonNull(response.body()).getPastJobsData();
                        Log.i(TAG, "onResponse: getUpcomingJobsCall-->" + pastJobsData);
                        // A successful message with an empty list shows rlEmptyview and hides the
                        // list. A list of one or more items does the opposite.
                        if (pastJobsData.size() > 0) {
                            rlEmptyview.setVisibility(View.GONE);
                            rvPastJobs.setVisibility(View.VISIBLE);
                            lytProgressBar.setVisibility(View.GONE);
                            // A new adapter and layout manager are built on every successful
                            // fetch, including the retry after a refresh, so the list is fully
                            // replaced rather than merged.
                            adapter = new PastJobsAdapter(getActivity(), pastJobsData);
                            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                            rvPastJobs.setLayoutManager(mLinearLayoutManager);
                            rvPastJobs.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            rlEmptyview.setVisibility(View.VISIBLE);
                            rvPastJobs.setVisibility(View.GONE);
                            lytProgressBar.setVisibility(View.GONE);
                        }
                    }else{
                        lytProgressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }else if(response.code() == Utils.RESPONSECODE_401){ //Refresh Token Call
                    // "Category" is the only caller tag that makes callRefreshToken repeat this
                    // fetch once the new token is saved.
                    callRefreshToken("Category");
                }else{
                    lytProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "please try again", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<PastJobsModel> call, Throwable t) {
                // The progress bar is hidden before the attachment check. The field still refers
                // to the inflated view even after detachment.
                Log.i("errror", "errr"+ t);
                call.cancel();
                lytProgressBar.setVisibility(View.GONE);
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Exchanges the stored user id and current token for a new token. On success the new token is
     * saved and, for "Category" only, the job list is fetched again. A 401 here ends the session
     * through the timeout dialog. A network failure hides the progress bar and asks to try again.
     */
    private void callRefreshToken(String from) {
        HashMap<String, String> params = new HashMap<>();
        // The server gets the user id and the token that was just rejected. The new token is
        // returned in the response body.
        params.put("id", userId);
        params.put("token", userAccessToken);
        Log.e("Logout~~Refresh~~~", "Refresh~~~" + params.get("id"));
        APIClient.getClient().create(APIInterface.class).doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, params).enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                if(response.code() == Utils.RESPONSECODE_200||response.code()==Utils.RESPONSECODE_201){
                    String accessToken = Objects.requireNonNull(response.body()).getAccessToken();
                    String tokenType = Objects.requireNonNull(response.body()).getTokenType();
                    int tokenExpToken = Objects.requireNonNull(response.body()).getExpiresIn();
                    // The expiry arrives as an int and is stored as text, for example 3600 becomes
                    // "3600".
                    String expiresInToken = String.valueOf(tokenExpToken);
                    savesharedpreference(accessToken, tokenType, expiresInToken);
                    // The new token is kept even when the user has left; only the retry needs the screen.
                    if (getActivity() == null) return;
                    if (from.equalsIgnoreCase("Category")) {
                        getPastJobsCall();
                    }
                }else if(response.code() == Utils.RESPONSECODE_401){ //Time Out
                    // Only 200, 201 and 401 are handled. Any other code leaves the progress bar
                    // and the list as they are.
                    showTimeOut();
                }
            }
            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                call.cancel();
                lytProgressBar.setVisibility(View.GONE);
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void savesharedpreference(String accessToken, String tokenType, String expiresInToken) {
        // All three token values go out in one apply(). SharedPreferences updates its in-memory
        // copy at once, so an immediate retry reads the new token even before the disk write ends.
        putSpState.putString(Utils.SP_USER_ACCESSTOKEN, accessToken);
        putSpState.putString(Utils.SP_USER_TOKENTYPE, tokenType);
        putSpState.putString(Utils.SP_USER_TOKENEXPTIME, expiresInToken);
        putSpState.apply();
    }
    //Time Out Dailog
    public void showTimeOut() {
        if (getActivity() == null) return;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialog.setCancelable(false);
        // The font file name comes from the App_Font string resource. The span covers each text
        // from index 0 to its full length, so every character uses that font.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan typefaceSpan = new BaseActivity.CustomTFSpan(font);
        SpannableString title = new SpannableString(getString(R.string.timeout_title));
        title.setSpan(typefaceSpan, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString message = new SpannableString(getString(R.string.your_session_time_out_content));
        message.setSpan(typefaceSpan, 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString okBtn = new SpannableString(getString(R.string.ok));
        okBtn.setSpan(typefaceSpan, 0, okBtn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(okBtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                clearSPmodePrivate();
            }
        });
        alertDialog.show();
    }
    private void clearSPmodePrivate() {
        // clear() wipes the whole MY_PREFS_NAME file, including the user id, token, token type and
        // expiry, not just the expired token.
        SharedPreferences.Editor SPeditor = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        SPeditor.clear();
        SPeditor.apply();
        // HomeActivity is started before the host activity finishes, so the user lands on the home
        // screen instead of an empty task.
        Intent iHome = new Intent(getActivity(), HomeActivity.class);
        iHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        iHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(iHome);
        getActivity().finish();
    }
    private void showSnackbar(String strMessage, String Status) {
        // The snackbar is anchored to the activity's content view. A status of "warning", in any
        // letter case, gives a red background, and any other status gives gray.
        final TSnackbar snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), strMessage, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        ViewGroup.LayoutParams params1 = snackbar.getView().getLayoutParams();
        params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        if (Status.equalsIgnoreCase("warning")) {
            snackbarView.setBackgroundColor(Color.RED);
        } else {
            snackbarView.setBackgroundColor(Color.GRAY);
        }
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(font, Typeface.BOLD);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(param);
        // The text view's top margin is set in pixels: 100 on Android M and later, 50 on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            params.setMargins(0, 100, 0, 0); //substitute parameters for left, top, right, bottom
        } else {
            params.setMargins(0, 50, 0, 0); //substitute parameters for left, top, right, bottom

        }
        textView.setLayoutParams(params);
        snackbar.show();
    }
    /**
     * Styles the given message and the OK label with the app font. The OK listener is empty, so
     * pressing it only dismisses the dialog.
     */
    public void showAlertDialogs(String strMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan typefaceSpan = new BaseActivity.CustomTFSpan(font);
        SpannableString message = new SpannableString(strMessage);
        message.setSpan(typefaceSpan, 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString okBtn = new SpannableString(getString(R.string.ok));
        okBtn.setSpan(typefaceSpan, 0, okBtn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setMessage(message).setPositiveButton(okBtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        }).show();
    }
    public void onBackButton(View view){
        // The root view must be focusable in touch mode and hold focus, or its OnKeyListener never
        // receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP means one back press, which sends down and up events,
                // triggers backButtonFunction once.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    backButtonFunction();
                }
                // Returns true for every key and action, so this view consumes all key events that
                // reach it, not only back.
                return true;
            }
        });
    }
    public void backButtonFunction(){
        // Trace: "" removes YourJobsFragment, "home" removes YourJobsFragment, and any other
        // value, for example "notification", opens MainActivity with a fade and finishes the
        // current activity.
        if(!YourJobsFragment.strfromJob.equals("")) {
            if(Objects.equals(YourJobsFragment.strfromJob, "home")) {
                removeFragment("YourJobsFragment");
            }else {
                startActivity(new Intent(getActivity(), MainActivity.class));
                Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                getActivity().finish();
            }
        }else {
            removeFragment("YourJobsFragment");
        }
    }
    public void removeFragment(String tagName){
        // Utils.CURRENT_TAG is reset before the removal is committed.
        Utils.CURRENT_TAG = null;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The lookup uses the tag passed in, so the fragment removed is whichever one was added
        // under that tag, not necessarily this one.
        Fragment fragment = fragmentManager.findFragmentByTag(tagName);
        fragmentTransaction.remove(fragment).commit();
    }
}
