/*
 * Shows the wallet's incoming transactions. When the view is created, it posts the stored customer
 * id and language to the wallet-transactions endpoint. It keeps only entries whose type is
 * "credit" or "Credit" and feeds them to a vertical RecyclerView, or shows an empty-state layout
 * when none remain. A 401 reply starts a token refresh, which saves the new token to shared
 * preferences and re-runs the listing. A second 401, or a 401 from the refresh itself, opens a
 * timeout dialog whose OK clears the preferences and restarts HomeActivity. The back key, caught
 * on the root view, swaps in the wallet screen.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.tordaLix.user.Adapters.TransactionMoneyInOutAdapter;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.RefreshTokenModel;
import com.tordaLix.user.Models.TransactionModel;
import com.tordaLix.user.Models.WalletAllData;
import com.tordaLix.user.Models.WalletAllModel;
import com.tordaLix.user.R;

import java.util.ArrayList;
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

public class YourWalletTransMoneyInFragment extends Fragment {

    /**
     * Used only as the tag of the info log written when the listing reply arrives.
     */
    public String TAG = "OnPastJobsFragment";

    /**
     * spCommon, SP_Prefs and putSpState all open the same MY_PREFS_NAME file, so a token written
     * through putSpState is the one spCommon reads on the next listing call.
     */
    SharedPreferences spCommon;
    SharedPreferences SP_Prefs;
    SharedPreferences.Editor putSpState;
    RecyclerView rvTransactions;
    TransactionMoneyInOutAdapter adapter;
    ImageButton imgbtnBack;
    private TransactionModel listFeed;
    /**
     * The adapter holds this same list instance. The reply handler appends to it and then calls
     * notifyDataSetChanged, so it has to be changed in place rather than replaced.
     */
    ArrayList<TransactionModel> transactionModelArray;
    View view;
    RelativeLayout rlEmptyview;
    /**
     * userAccessToken is reread from preferences at the start of every listing call, so the retry
     * after a refresh carries the new token; callRefreshToken sends whatever value it last held.
     */
    String userAccessToken,userId;
    /**
     * Set true when a 401 starts a refresh and set back to false on any 200 or 201 reply, so each
     * new 401 after a success can trigger one more refresh.
     */
    boolean tokenRefreshed;

    /**
     * Creates the fragment with an empty arguments bundle; param1 and param2 are not read.
     */
    public static YourWalletTransMoneyInFragment newInstance(String param1, String param2) {
        YourWalletTransMoneyInFragment fragment = new YourWalletTransMoneyInFragment();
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


        view = inflater.inflate(R.layout.fragment_yourwallet_moneyinout, container, false);

        // requireNonNull throws if the fragment is not attached. userId is null when nothing is
        // stored under SP_USERID, and that null goes into the request map as is.
        SP_Prefs = Objects.requireNonNull(getActivity()).getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        userId = SP_Prefs.getString(SP_USERID, null);
        Log.e("userId~~OnGoingJobsFragment~~", "" + userId);

        spCommon = Objects.requireNonNull(getActivity()).getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        putSpState = Objects.requireNonNull(getActivity()).getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();

        rvTransactions= view.findViewById(R.id.rv_pastjobs);
        rlEmptyview= view.findViewById(R.id.rl_emptyview);
        // The list is created before the adapter so that the adapter and the reply handler share
        // one instance.
        transactionModelArray=new ArrayList<>();

        adapter = new TransactionMoneyInOutAdapter(getActivity(),transactionModelArray);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvTransactions.setLayoutManager(linearLayoutManager);
        rvTransactions.setAdapter(adapter);

        // The request is asynchronous: the view is returned at once with an empty list, and rows
        // appear only when the reply arrives.
        getWalletTransactionAllCall();
        onBackButton(view);
        return view;
    }

    /**
     * Reads the language short name from the separate PREFS_NAME_CURRENCY file, defaulting to
     * "en", and reads the current access token. It then posts customer_id and language with a
     * "Bearer " authorisation header. The callback fills the list or handles a 401.
     */
    private void getWalletTransactionAllCall() {
        SharedPreferences shared = getActivity().getSharedPreferences(PREFS_NAME_CURRENCY, MODE_PRIVATE);
        String strLangName = (shared.getString(SP_LANGUAGE_SHORT_NAME, null));
        if (strLangName == null)
            strLangName = "en";

        userAccessToken = spCommon.getString(SP_USER_ACCESSTOKEN, null);
        HashMap<String,String> params=new HashMap<>();
        params.put("customer_id",userId);
        params.put("language",strLangName);

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.doWalletTransactionAll("Bearer " + userAccessToken,POST_ACCEPT_CONTENT_TYPE,params).enqueue(new Callback<WalletAllModel>() {
            @Override
            public void onResponse(Call<WalletAllModel> call, Response<WalletAllModel> response) {
                // The reply can arrive after the user has left the screen; with no activity, the
                // views and Toast below must not be touched.
                if (getActivity() == null) return;
                if (response.code() == RESPONSECODE_200 || response.code() == RESPONSECODE_201) {
                    tokenRefreshed = false;

                    // Called before any branching, so the progress dialog also closes for empty
                    // and unrecognised replies.
                    BaseActivity.hideProgressDialog();

                    // Which branch runs depends on the server's message text, compared
                    // case-insensitively, so a reworded success message on the server is only
                    // shown as a toast below.
                    if(Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Transactions listed successfully.")){

                        List<WalletAllData> walletAllData= Objects.requireNonNull(response.body()).getWalletAllData();
                        Log.i(TAG, "onResponse: getUpcomingJobsCall-->" + walletAllData);
                        if(walletAllData.size()>0){
                            for (int k = 0; k < walletAllData.size(); k++) {

                                String transactionType = walletAllData.get(k).getTransactionType();

                                // The match is exact, so "credit" and "Credit" pass while "CREDIT"
                                // or "debit" are skipped. Example: types [debit, Credit, credit]
                                // give two items, and the one built from index 1 is selected.
                                if(transactionType.equals("credit") || transactionType.equals("Credit")) {

                                    Log.e("inside credit option -- ", transactionType);
                                    TransactionModel item = new TransactionModel();

                                    item.setTransactionType(walletAllData.get(k).getTransactionType());
                                    // String.valueOf writes numbers as text and turns a null
                                    // object into the text "null", which is what the adapter then
                                    // receives.
                                    item.setTransactionAmount(String.valueOf(walletAllData.get(k).getTransactionAmount()));
                                    item.setTransactionDate(String.valueOf(walletAllData.get(k).getTransactionDate()));
                                    item.setTransactionNotes(String.valueOf(walletAllData.get(k).getTransactionNotes()));
                                    item.setTransactionNotesAr(String.valueOf(walletAllData.get(k).getTransactionNotesAr()));
                                    item.setTransactionMode(String.valueOf(walletAllData.get(k).getTransactionMode()));

                                    // The first kept credit (the newest) is marked selected.
                                    if (transactionModelArray.isEmpty()) {
                                        item.setIsSelected(true);
                                    }
                                    else {
                                        item.setIsSelected(false);
                                    }
                                    transactionModelArray.add(item);
                                }
                            }

                            if(transactionModelArray != null){
                                // If every entry was skipped, for example all debits, the list
                                // stays empty and the empty view shows even though the server
                                // returned rows.
                                if(transactionModelArray.size()>0){
                                    rlEmptyview.setVisibility(View.GONE);
                                    rvTransactions.setVisibility(View.VISIBLE);
                                }
                                else {
                                    rlEmptyview.setVisibility(View.VISIBLE);
                                    rvTransactions.setVisibility(View.GONE);
                                }
                            }
                            else {
                                rlEmptyview.setVisibility(View.VISIBLE);
                                rvTransactions.setVisibility(View.GONE);
                            }
                            // Redraws after the visibility switch, so the list appears with its
                            // new rows.
                            adapter.notifyDataSetChanged();
                            BaseActivity.hideProgressDialog();
                        }
                        else {
                            rlEmptyview.setVisibility(View.VISIBLE);
                            rvTransactions.setVisibility(View.GONE);
                        }
                    }
                    else if(Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("No records Found.")){
                        rlEmptyview.setVisibility(View.VISIBLE);
                        rvTransactions.setVisibility(View.GONE);
                    }
                    else {
                        // A 200 or 201 reply with an unrecognised message is the server's answer,
                        // not an expired session: it is shown.
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == RESPONSECODE_401) {
                    // A 401 triggers one token refresh. The refresh then re-issues this call
                    // through the "Category" tag; a 401 again after it ends the session.
                    if (tokenRefreshed) {
                        showTimeOut();
                    } else {
                        tokenRefreshed = true;
                        // The "Category" tag is the value callRefreshToken tests before re-running
                        // the listing.
                        callRefreshToken("Category");
                    }
                }

            }

            @Override
            public void onFailure(Call<WalletAllModel> call, Throwable t) {
                if (getActivity() == null) return;

                Log.i("errror", "errr" + t);
                // A network or parsing failure only logs and shows a generic toast. Nothing
                // retries, and the list keeps whatever it held.
                call.cancel();
                Toast.makeText(getActivity(), "please try again", Toast.LENGTH_SHORT).show();

            }
        });


    }

    /**
     * Posts the user id and the current token; both header arguments receive
     * POST_ACCEPT_CONTENT_TYPE, and there is no bearer header. On 200 or 201 it saves the new
     * token, type and expiry, then repeats the listing when from is "Category" in any case. A 401
     * here shows the timeout dialog.
     */
    private void callRefreshToken(String from) {

        HashMap<String,String> params=new HashMap<>();
        params.put("id",userId);
        params.put("token",userAccessToken);
        Log.e("Logout~~Refresh~~~","Refresh~~~"+userId);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.doGetRefreshToken(POST_ACCEPT_CONTENT_TYPE,POST_ACCEPT_CONTENT_TYPE,params).enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                if (response.code() == RESPONSECODE_200||response.code() == RESPONSECODE_201) {
                    String accessToken = Objects.requireNonNull(response.body()).getAccessToken();
                    String tokenType = Objects.requireNonNull(response.body()).getTokenType();
                    // The expiry is stored as the text of whatever getExpiresIn returns, not as an
                    // absolute time.
                    String timeExpire = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());

                    savesharedpreference(accessToken, tokenType, timeExpire);
                    // The new token is kept even when the user has left; only the retry needs the screen.
                    if (getActivity() == null) return;

                    if (from.equalsIgnoreCase("Category")){
                        getWalletTransactionAllCall();
                    }

                } else if (response.code() == RESPONSECODE_401) {
                    // showTimeOut checks for a detached fragment itself, so no guard is needed
                    // before this call.
                    showTimeOut();
                }
            }
            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                // A failed refresh only cancels: no message and no retry. tokenRefreshed stays
                // true, so the next 401 on this fragment goes straight to the timeout dialog.
                call.cancel();
            }
        });
    }

    /**
     * SharedPreferences.apply updates the in-memory values at once and writes to disk later, so
     * the retry that follows immediately already reads the new token.
     */
    private void savesharedpreference(String accessToken, String tokenType, String timeExpire) {
        putSpState.putString(SP_USER_ACCESSTOKEN, accessToken);
        putSpState.putString(SP_USER_TOKENTYPE, tokenType);
        putSpState.putString(SP_USER_TOKENEXPTIME, timeExpire);
        putSpState.apply();
    }


    /**
     * Builds a non-cancellable dialog, so only OK closes it. The message and the OK label carry
     * the app font through CustomTFSpan.
     */
    public void showTimeOut() {
        if (getActivity() == null) return;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setCancelable(false);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan tfSpan = new BaseActivity.CustomTFSpan(tf);
        SpannableString title = new SpannableString(getString(R.string.timeout_title));
        title.setSpan(tfSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString message = new SpannableString(getString(R.string.your_session_time_out_content));
        message.setSpan(tfSpan, 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ok = new SpannableString(getString(R.string.ok));
        ok.setSpan(tfSpan, 0, ok.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // set dialog message

        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // OK is the only way out of this dialog, and it always logs the user out.
                clearSPmodePrivate();
            }
        });

        alertDialogBuilder.create().show();

    }

    /**
     * Clears the whole MY_PREFS_NAME file, including the user id and tokens, not just the token
     * keys. It then starts HomeActivity with NEW_TASK and CLEAR_TOP and finishes the hosting
     * activity.
     */
    private void clearSPmodePrivate() {
        SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        Intent intent_ = new Intent(getActivity(), HomeActivity.class);
        intent_.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent_.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent_);
        getActivity().finish();
    }

    /**
     * Shows a top snackbar spanning the full width over the activity's content view. The
     * background is red when strStatus equals "warning" in any case and gray otherwise. The text
     * is white, bold and in the app font.
     */
    private void showSnackbar(String strMessage, String strStatus) {

        // getActivity() is dereferenced without a check, so this may only run while the fragment
        // is attached.
        TSnackbar snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), strMessage, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);

        View snackbarView = snackbar.getView();
        snackbar.getView().getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(FrameLayout.LayoutParams.MATCH_PARENT);

        if (strStatus.equalsIgnoreCase("warning")) {
            snackbarView.setBackgroundColor(Color.RED);
        } else {
            snackbarView.setBackgroundColor(Color.GRAY);
        }

        TextView textView = snackbarView.findViewById(R.id.snackbar_text);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(typeface, Typeface.BOLD);

        // Copies a wrap-content RelativeLayout params object into LinearLayout params, which carry
        // the top margin set next.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // larger top margin on Marshmallow and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lp.setMargins(0, 100, 0, 0);
        } else {
            lp.setMargins(0, 50, 0, 0);
        }
        textView.setLayoutParams(lp);

        snackbar.show();
    }

    /**
     * Shows the given text in the app font with an OK button that only closes the dialog; back and
     * outside taps are ignored because the dialog cannot be cancelled.
     */
    public void showAlertDialogs(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setCancelable(false);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan tfSpan = new BaseActivity.CustomTFSpan(tf);

        SpannableString s = new SpannableString(message);
        s.setSpan(tfSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ok = new SpannableString(getString(R.string.ok));
        ok.setSpan(tfSpan, 0, ok.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // set dialog message
        alertDialogBuilder
                .setMessage(s)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .show();
    }

    //implimenting onback button
    public void onBackButton(View view) {

        // The root view must be focusable and focused to receive key events, including the back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    backButtonFunction();

                }
                // Returns true for every key, so the root view consumes all key events. Only the
                // ACTION_UP of back navigates; its ACTION_DOWN is swallowed without effect.
                return true;
            }
        });

    }

    //backbuttonfunction
    public void backButtonFunction() {
        // Replaces the content of frame_mainactivity with the fragment tagged "MyWalletFragment",
        // using the slide animation.
        Utils.switchContent(R.id.frame_mainactivity, "MyWalletFragment", Objects.requireNonNull(getActivity()), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
    }

    public void removeFragment(String tag) {
        // Utils.CURRENT_TAG is cleared before the removal is committed; commit schedules the
        // transaction rather than running it at once.
        Utils.CURRENT_TAG = null;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        manager.beginTransaction().remove(manager.findFragmentByTag(tag)).commit();

    }

}
