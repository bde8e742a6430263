/*
 * Requests the wallet transaction list for the user id stored in shared preferences, sending the
 * stored access token as a Bearer header and the stored language short name. The reply is sorted
 * by its HTTP code and then by the exact body message text, and a new list adapter is built on
 * each non-empty success. The tokenRefreshed field links the request callback and
 * callRefreshToken: it is set before a refresh and cleared on any 200 or 201. Because of that
 * flag, two 401 replies in a row lead to the session timeout dialog, whose OK wipes the main
 * preferences and restarts HomeActivity. Back returns the main frame to "MyWalletFragment".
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.tordaLix.user.Activities.BaseActivity;
import com.tordaLix.user.Activities.HomeActivity;
import com.tordaLix.user.Adapters.TransactionAllAdapter;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.RefreshTokenModel;
import com.tordaLix.user.Models.WalletAllModel;
import com.tordaLix.user.R;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the stored user's wallet transactions over Retrofit and shows them in a list or an empty
 * view. An unexpected message is shown; a 401 triggers a token refresh, and a successful refresh
 * runs the request again.
 */
public class YourWalletTransAllFragment extends Fragment {

    public String TAG = "OnPastJobsFragment";
    SharedPreferences SP_Prefs;
    View view;
    SharedPreferences spCommon;
    SharedPreferences.Editor putSpState;
    RelativeLayout rlEmptyview;
    ImageButton imgbtnBack;
    String userId, userAccessToken;
    /**
     * True from the start of a token refresh until the next 200 or 201 reply. A 401 seen while it
     * is true means the renewed token was refused as well.
     */
    boolean tokenRefreshed;
    RecyclerView rvTransactions;
    /**
     * Replaced by a new adapter on each non-empty result rather than updated in place.
     */
    TransactionAllAdapter adapter;

    public static YourWalletTransAllFragment newInstance(String param1, String param2) {
        YourWalletTransAllFragment fragment = new YourWalletTransAllFragment();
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
        view = inflater.inflate(R.layout.fragment_yourwallet_all, container, false);

        SP_Prefs = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        userId = SP_Prefs.getString(Utils.SP_USERID, null);
        Log.e("userId~~OnGoingJobsFragment~~", "" + userId);
        spCommon = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        putSpState = (Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit());

        rvTransactions = view.findViewById(R.id.rv_wallet_all);
        rlEmptyview = view.findViewById(R.id.rl_emptyview);

        getWalletTransactionAllCall();
        onBackButton(view);
        return view;
    }

    /**
     * Reads the access token from preferences on every call, so the retry after a refresh sends
     * the token that savesharedpreference has just written. If no language short name is stored in
     * the currency preferences, "en" is sent instead.
     */
    private void getWalletTransactionAllCall() {
        SharedPreferences spCurrency = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        String languageId = spCurrency.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        if (languageId == null) {
            languageId = "en";
        }
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);

        HashMap<String, String> map = new HashMap<>();
        map.put("customer_id", userId);
        map.put("language", languageId);

        Call<WalletAllModel> call = APIClient.getClient().create(APIInterface.class)
                .doWalletTransactionAll("Bearer " + userAccessToken
                        , Utils.POST_ACCEPT_CONTENT_TYPE, map);
        // The progress dialog is shown before the call is enqueued, and it is hidden at the start
        // of both callbacks.
        BaseActivity.showProgressDialog(getActivity());
        call.enqueue(new Callback<WalletAllModel>() {
            @Override
            public void onResponse(Call<WalletAllModel> call, Response<WalletAllModel> response) {
                BaseActivity.hideProgressDialog();
                // A reply that arrives after the fragment has left its activity stops here, before
                // any view or Context use below.
                if (getActivity() == null) return;
                // Only 200 and 201 read the body and a first 401 refreshes the token. Any other status
                // code changes nothing else on screen.
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    // Clearing the flag on success means a later 401 starts a fresh refresh
                    // instead of ending the session.
                    tokenRefreshed = false;
                    // Success is chosen by exact message text, ignoring case; even this message
                    // with an empty list still shows the empty view.
                    if ((Objects.requireNonNull(response.body()).getMessage())
                            .equalsIgnoreCase("Transactions listed successfully.")) {

                        List walletAllData = Objects.requireNonNull(response.body()).getWalletAllData();

                        Log.i(TAG, "onResponse: getUpcomingJobsCall-->"
                                + walletAllData);

                        if (walletAllData.size() > 0) {
                            rlEmptyview.setVisibility(View.GONE);
                            rvTransactions.setVisibility(View.VISIBLE);
                            adapter = new TransactionAllAdapter(getActivity(), walletAllData);
                            LinearLayoutManager layoutManager
                                    = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                            rvTransactions.setLayoutManager(layoutManager);
                            rvTransactions.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            BaseActivity.hideProgressDialog();
                        } else {
                            rlEmptyview.setVisibility(View.VISIBLE);
                            rvTransactions.setVisibility(View.GONE);
                        }

                    } else if ((Objects.requireNonNull(response.body())).getMessage().equalsIgnoreCase("No records Found.")) {
                        rlEmptyview.setVisibility(View.VISIBLE);
                        rvTransactions.setVisibility(View.GONE);
                    } else {
                        // An unrecognised message is the server's answer, not a token problem:
                        // it is shown.
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // A 401 again after a renewed token ends the session instead of renewing again.
                    if (tokenRefreshed) {
                        showTimeOut();
                    } else {
                        tokenRefreshed = true;
                        // The "Category" argument is what tells callRefreshToken to run this
                        // request again once the refresh succeeds. Trace: a first 401 sets the
                        // flag and refreshes, and a successful refresh reruns the request. If that
                        // rerun also returns 401, the flag is still true and showTimeOut runs; if
                        // it returns 200, the flag is cleared.
                        callRefreshToken("Category");
                    }
                }
            }

            @Override
            public void onFailure(Call<WalletAllModel> call, Throwable t) {
                BaseActivity.hideProgressDialog();
                Log.i("errror", "errr" + t);
                // A network failure is not retried; the user sees a short toast only if the
                // fragment is still attached.
                call.cancel();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the user id and the token the server just rejected. Both header arguments get the same
     * content-type constant. A 401 from the refresh call goes straight to showTimeOut. Any other
     * status, or a network failure, does nothing more and leaves tokenRefreshed set.
     */
    private void callRefreshToken(final String from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", userId);
        map.put("token", userAccessToken);
        Log.e("Logout~~Refresh~~~", "Refresh~~~" + map.keySet());
        Call<RefreshTokenModel> call = APIClient.getClient().create(APIInterface.class)
                .doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, map);
        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    String accessToken = Objects.requireNonNull(response.body()).getAccessToken();
                    String tokenType = Objects.requireNonNull(response.body()).getTokenType();
                    // The expiry value is stored as text, like the token and its type.
                    String expiresTime = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());
                    savesharedpreference(accessToken, tokenType, expiresTime);
                    // The new token is kept even when the user has left; only the retry needs the screen.
                    if (getActivity() == null) return;
                    if (from.equalsIgnoreCase("Category")) {
                        getWalletTransactionAllCall();
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    showTimeOut();
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * apply() updates the in-memory preferences at once, so the retry that follows right away
     * reads the new token even before the disk write finishes.
     */
    private void savesharedpreference(String accesstoken, String tokenType, String expires_in) {
        putSpState.putString(Utils.SP_USER_ACCESSTOKEN, accesstoken);
        putSpState.putString(Utils.SP_USER_TOKENTYPE, tokenType);
        putSpState.putString(Utils.SP_USER_TOKENEXPTIME, expires_in);
        putSpState.apply();
    }

    /**
     * The dialog cannot be cancelled, so OK is its only exit, and OK logs the user out. Every text
     * uses the app font from assets through CustomTFSpan. Returns early when the fragment is
     * detached, since the builder needs the activity.
     */
    public void showTimeOut() {
        if (getActivity() == null) return;
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alertdialogbuilder.setCancelable(false);

        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan typefaceSpan = new BaseActivity.CustomTFSpan(face);
        SpannableString title = new SpannableString(getString(R.string.timeout_title));
        title.setSpan(typefaceSpan, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString content = new SpannableString(getString(R.string.your_session_time_out_content));
        content.setSpan(typefaceSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString okButton = new SpannableString(getString(R.string.ok));
        okButton.setSpan(typefaceSpan, 0, okButton.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        alertdialogbuilder.setMessage(content);
        alertdialogbuilder.setPositiveButton(okButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearSPmodePrivate();
            }
        });
        alertdialogbuilder.show();
    }

    /**
     * Clears every key in the main preferences file, which holds the user id and tokens. The
     * currency preferences, which hold the language name, are a separate file and are kept. It
     * then starts HomeActivity with NEW_TASK and CLEAR_TOP and finishes the current activity.
     */
    private void clearSPmodePrivate() {
        SharedPreferences.Editor putspState = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        putspState.clear();
        putspState.apply();

        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Shows a top snackbar over the activity's content view. A type of "warning", compared
     * ignoring case, gives a red background, and any other type gives gray. The text is set in
     * white bold app font.
     */
    private void showSnackbar(String message, String type) {
        TSnackbar snackbar;
        snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), message,
                TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        // Changing the width of TSnackbar view.
        snackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Setting max width for the TSnackbar.
        snackbar.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        if (type.equalsIgnoreCase("warning")) {
            snackbarView.setBackgroundColor(Color.RED);
        } else {
            snackbarView.setBackgroundColor(Color.GRAY);
        }

        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(face, Typeface.BOLD);

// For custom position of your message.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The top margin is in pixels: 100 from API 23 up, 50 below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            params.setMargins(0, 100, 0, 0);
        } else {
            params.setMargins(0, 50, 0, 0);
        }

        textView.setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Shows a message dialog that cannot be cancelled, in the app font; its OK button only closes
     * it.
     */
    public void showAlertDialogs(String messageAlert) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialog.setCancelable(false);
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                getString(R.string.App_Font));
        BaseActivity.CustomTFSpan typefaceSpan = new BaseActivity.CustomTFSpan(face);
        SpannableString title = new SpannableString(messageAlert);
        title.setSpan(typefaceSpan, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString okButton = new SpannableString(getString(R.string.ok));
        okButton.setSpan(typefaceSpan, 0, okButton.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialog.setMessage(title).setPositiveButton(okButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Makes the root view focusable and gives it focus so it receives key events. The listener
     * returns true for every key, so each key event reaching this view is consumed, and only the
     * release of Back acts.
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
     * Instead of removing this fragment, Back passes the "MyWalletFragment" tag, the main frame id
     * and the slide animation type to Utils.switchContent.
     */
    public void backButtonFunction() {
        Utils.switchContent(R.id.frame_mainactivity, "MyWalletFragment", Objects.requireNonNull(getActivity()), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
    }

    /**
     * Clears Utils.CURRENT_TAG, then commits the removal of whatever fragment the activity's
     * manager holds under the given tag.
     */
    public void removeFragment(String tag) {
        Utils.CURRENT_TAG = null;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment frag = manager.findFragmentByTag(tag);
        manager.beginTransaction().remove(frag).commit();
    }
}
