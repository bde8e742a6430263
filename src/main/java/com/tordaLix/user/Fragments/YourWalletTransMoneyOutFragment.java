/*
 * Shows the money-out tab of the wallet transactions screen: it fetches the user's wallet
 * transactions from the server, keeps only the debit entries and lists them in a RecyclerView, or
 * shows an empty view instead. onCreateView reads the user id and preference handles, builds the
 * list and adapter, and only then starts the request, because the request reads those fields. A
 * 401 reply leads to one token refresh through callRefreshToken, which saves the new token and
 * repeats the request. The shared tokenRefreshed flag turns a second 401 into a session time-out
 * dialog, which clears stored preferences and restarts at HomeActivity.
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
import android.text.Spannable;
import android.text.SpannableString;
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

public class YourWalletTransMoneyOutFragment extends Fragment {
    public String TAG = "OnPastJobsFragment";
    View view;
    ImageButton imgbtnBack;
    TransactionMoneyInOutAdapter adapter;
    RecyclerView rvTransactions;
    RelativeLayout rlEmptyview;
    ArrayList<TransactionModel> transactionModelArray;
    SharedPreferences SP_Prefs;
    SharedPreferences.Editor putSpState;
    private TransactionModel listFeed;
    /**
     * Attaches an empty Bundle, so the fragment carries no arguments;
     * YourWalletTransactionFragment creates this page with the plain constructor instead.
     */
    public static YourWalletTransMoneyOutFragment newInstance(String param1, String param2) {
        YourWalletTransMoneyOutFragment fragment = new YourWalletTransMoneyOutFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_yourwallet_moneyinout, container, false);
        // SP_Prefs and spCommon open the same preferences file; SP_Prefs supplies the user id
        // once, and spCommon is read again on each request.
        SP_Prefs = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        userId = SP_Prefs.getString(Utils.SP_USERID, null);
        Log.e("userId~~OnGoingJobsFragment~~", "" + userId);
        spCommon = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The editor is kept in a field so savesharedpreference can write a refreshed token later
        // from a network callback.
        putSpState = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        rvTransactions = view.findViewById(R.id.rv_pastjobs);
        rlEmptyview = view.findViewById(R.id.rl_emptyview);
        transactionModelArray = new ArrayList<>();
        // The adapter is built over the still-empty list; rows are added to this same list when
        // the response arrives and the adapter is then notified.
        adapter = new TransactionMoneyInOutAdapter(getActivity(), transactionModelArray);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvTransactions.setLayoutManager(mLayoutManager);
        rvTransactions.setAdapter(adapter);
        // The request must come after userId and spCommon are set above, since
        // getWalletTransactionAllCall reads both.
        getWalletTransactionAllCall();
        onBackButton(view);

        return view;
    }

    /**
     * Posts customer_id and language with the bearer token. On 200/201 with the success message,
     * debit rows are appended. An unexpected message is shown. On 401 the token is refreshed and
     * this call is issued again; a second 401 in a row shows the session time-out.
     */
    private void getWalletTransactionAllCall() {
        SharedPreferences currency_SP = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        String lanCode = currency_SP.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        // Falls back to "en" when no language short name has been stored in the currency
        // preferences.
        String language = null;
        if (lanCode == null) {
            language = "en";
        } else {
            language = lanCode;
        }

        // The token is read again on every call, so the retry made after a refresh sends the token
        // that savesharedpreference has just written.
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        HashMap data  = new HashMap();
        data.put("customer_id",userId);
        data.put("language",language);
        Call<WalletAllModel> call = APIClient.getClient().create(APIInterface.class).doWalletTransactionAll("Bearer " + userAccessToken, Utils.POST_ACCEPT_CONTENT_TYPE, data);
        call.enqueue(new Callback<WalletAllModel>() {
            @Override
            public void onResponse(Call<WalletAllModel> call, Response<WalletAllModel> response) {
                // The callback can arrive after the fragment has left its activity; returning
                // early keeps the code away from a missing context and detached views.
                if (getActivity() == null) return;
                // Any code other than 200, 201 or 401 falls through with no change to the screen.
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201){
                    // A successful reply resets the flag, so a later 401 is again allowed one
                    // refresh.
                    tokenRefreshed = false;

                    BaseActivity.hideProgressDialog();
                    // Branching depends on the exact server message text, compared
                    // case-insensitively; any other text is shown as a toast.
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Transactions listed successfully.")) {
                        List<WalletAllData> walletAllData = Objects.requireNonNull(response.body()).getWalletAllData();
                        Log.i(TAG, "onResponse: getUpcomingJobsCall-->" + walletAllData);
                        if (walletAllData.size() > 0) {
                            for (int i=0; i<walletAllData.size();i++){
                                String strTransactionType = walletAllData.get(i).getTransactionType();
                                // only debit transactions belong in the money-out list
                                if (strTransactionType.equals("debit") || strTransactionType.equals("Debit")){
                                    Log.e("inside debit option -- ",strTransactionType);
                                    TransactionModel listFeed = new TransactionModel();
                                    listFeed.setTransactionType(walletAllData.get(i).getTransactionType());
                                    // String.valueOf turns each field into text; an object value
                                    // that is null becomes the four letters null rather than an
                                    // empty string.
                                    listFeed.setTransactionAmount(String.valueOf(walletAllData.get(i).getTransactionAmount()));
                                    listFeed.setTransactionDate(String.valueOf(walletAllData.get(i).getTransactionDate()));
                                    listFeed.setTransactionNotes(String.valueOf(walletAllData.get(i).getTransactionNotes()));
                                    listFeed.setTransactionNotesAr(String.valueOf(walletAllData.get(i).getTransactionNotesAr()));
                                    listFeed.setTransactionMode(String.valueOf(walletAllData.get(i).getTransactionMode()));
                                    // The first kept debit (the newest) is marked selected.
                                    if (transactionModelArray.isEmpty()) {
                                        listFeed.setIsSelected(true);
                                    } else {
                                        listFeed.setIsSelected(false);
                                    }
                                    transactionModelArray.add(listFeed);
                                }

                            }

                            if (transactionModelArray != null) {
                                // The filtered list decides the view: if the server returns five
                                // rows and none is a debit, nothing is added and the empty view is
                                // shown.
                                if (transactionModelArray.size() > 0) {
                                    rlEmptyview.setVisibility(View.GONE);
                                    rvTransactions.setVisibility(View.VISIBLE);
                                } else {
                                    rlEmptyview.setVisibility(View.VISIBLE);
                                    rvTransactions.setVisibility(View.GONE);
                                }
                            } else {
                                rlEmptyview.setVisibility(View.VISIBLE);
                                rvTransactions.setVisibility(View.GONE);
                            }
                            // The adapter was given this list in onCreateView and is told to
                            // redraw after the new rows are added.
                            adapter.notifyDataSetChanged();
                            BaseActivity.hideProgressDialog();
                        } else {
                            // A success message with an empty data list also shows the empty view;
                            // the adapter is not notified because nothing was added.
                            rlEmptyview.setVisibility(View.VISIBLE);
                            rvTransactions.setVisibility(View.GONE);
                        }
                    } else if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("No records Found.")) {
                        // This reply counts as an empty result, not an error, so no toast is
                        // shown.
                        rlEmptyview.setVisibility(View.VISIBLE);
                        rvTransactions.setVisibility(View.GONE);
                    } else {
                        // The server's answer, not a token problem: it is shown, with no refresh.
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }else if (response.code() == Utils.RESPONSECODE_401) {
                    // A 401 again after a renewed token ends the session instead of renewing again.
                    if (tokenRefreshed) {
                        showTimeOut();
                    } else {
                        tokenRefreshed = true;
                        // The tag "Category" is the value callRefreshToken checks before repeating
                        // this request.
                        callRefreshToken("Category");
                    }
                }
            }

            @Override
            public void onFailure(Call<WalletAllModel> call, Throwable t) {
                if (getActivity() == null) return;
                Log.i("errror", "errr" + t);
                // After a transport failure the call is cancelled and a fixed English message is
                // shown; the flag and list are left as they were.
                call.cancel();
                Toast.makeText(getActivity(), "please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * userId comes from onCreateView, and userAccessToken is refreshed from spCommon at the start
     * of each wallet request.
     */
    String userAccessToken,userId;
    /**
     * Shared by both requests: set just before a refresh, cleared on a successful wallet reply,
     * and checked on a 401 to allow only one refresh in a row.
     */
    boolean tokenRefreshed;
    SharedPreferences spCommon;
    /**
     * Sends the stored user id and current token. On 200/201 the new token data is saved and, when
     * from is "Category", the wallet list is requested again. On 401 the session timeout dialog
     * is shown. A failure is silently dropped.
     */
    private void callRefreshToken(String from) {
        HashMap data = new HashMap();
        data.put("id",userId);
        data.put("token",userAccessToken);
        Log.e("Logout~~Refresh~~~", "Refresh~~~" + userId);
        // The expiring token is sent in the body together with the user id, not as a bearer
        // header.
        Call<RefreshTokenModel> call = APIClient.getClient().create(APIInterface.class).doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, data);
        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                // tokenRefreshed stays true here, so if the repeated wallet request also gets 401,
                // the time-out dialog is shown rather than another refresh.
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    String strNewAccessToken = Objects.requireNonNull(response.body()).getAccessToken();
                    String strNewTokenType = Objects.requireNonNull(response.body()).getTokenType();
                    String strNewExpiresIn = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());
                    savesharedpreference(strNewAccessToken, strNewTokenType, strNewExpiresIn);
                    // The new token is kept even when the user has left; only the retry needs the screen.
                    if (getActivity() == null) return;
                    if (from.equalsIgnoreCase("Category")) {
                        getWalletTransactionAllCall();
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // showTimeOut checks for a detached fragment itself, so this branch has no
                    // guard of its own.
                    showTimeOut();
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                // A failed refresh leaves tokenRefreshed set and makes no retry, so the list stays
                // as it was.
                call.cancel();
            }
        });
    }
    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so an
     * immediate read through spCommon sees the new token.
     */
    private void savesharedpreference(String strNewAccessToken, String strNewTokenType, String strNewExpiresIn) {
        putSpState.putString(Utils.SP_USER_ACCESSTOKEN, strNewAccessToken);
        putSpState.putString(Utils.SP_USER_TOKENTYPE, strNewTokenType);
        putSpState.putString(Utils.SP_USER_TOKENEXPTIME, strNewExpiresIn);
        putSpState.apply();
    }
    public void showTimeOut() {
        if (getActivity() == null) return;
        AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        // The dialog cannot be dismissed by back or an outside tap; the OK button is the only way
        // out, and it ends the session.
        alertbox.setCancelable(false);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        // A single span carrying the app font is applied to both the message and the button text.
        BaseActivity.CustomTFSpan span = new BaseActivity.CustomTFSpan(typeface);
        SpannableString title = new SpannableString(getString(R.string.timeout_title));
        title.setSpan(span, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString Message = new SpannableString(getString(R.string.your_session_time_out_content));
        Message.setSpan(span, 0, Message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString btnOk = new SpannableString(getString(R.string.ok));
        btnOk.setSpan(span, 0, btnOk.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertbox.setMessage(Message);
        alertbox.setPositiveButton(btnOk, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                clearSPmodePrivate();
            }
        });
        alertbox.show();
    }
    /**
     * Clears every key in the main preferences file, including the user id and token, then opens
     * HomeActivity in a new task with CLEAR_TOP and finishes the current activity.
     */
    private void clearSPmodePrivate() {
        // Objects.requireNonNull throws if the fragment is no longer attached when OK is pressed.
        SharedPreferences.Editor clearEditor = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        clearEditor.clear();
        clearEditor.apply();
        Intent Home = new Intent(getActivity(), HomeActivity.class);
        Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(Home);
        getActivity().finish();
    }

    /**
     * Shows a long top snackbar across the full width; a flag of "warning" in any letter case
     * gives a red background, and any other flag gives gray.
     */
    private void showSnackbar(final String message, String flag) {
        TSnackbar snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), message, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        final View snackbarView = snackbar.getView();
        snackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        if (flag.equalsIgnoreCase("warning")) {
            snackbarView.setBackgroundColor(Color.RED);
        } else {
            snackbarView.setBackgroundColor(Color.GRAY);
        }
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(typeface, Typeface.BOLD);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams tvCaptionTextViewsParams = new LinearLayout.LayoutParams(rlParams);
        // The top margin is in pixels: 100 on API 23 and above, 50 below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvCaptionTextViewsParams.setMargins(0, 100, 0, 0);
        } else {
            tvCaptionTextViewsParams.setMargins(0, 50, 0, 0);
        }
        textView.setLayoutParams(tvCaptionTextViewsParams);
        snackbar.show();
    }
    /**
     * Shows a non-cancelable dialog with the given text in the app font; the empty OK listener
     * relies on the button's default dismissal.
     */
    public void showAlertDialogs(String strMessage) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        alertbox.setCancelable(false);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan span = new BaseActivity.CustomTFSpan(typeface);
        SpannableString Message = new SpannableString(strMessage);
        Message.setSpan(span, 0, Message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString btnOk = new SpannableString(getString(R.string.ok));
        btnOk.setSpan(span, 0, btnOk.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        alertbox.setMessage(Message).setPositiveButton(btnOk, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        }).show();
    }

    public void onBackButton(View view) {
        // The root view must be focusable and focused to receive key events at all.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP makes one back press trigger one navigation, not one
                // for the down event and one for the up.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }

                // Returning true consumes every key event this view receives, including the back
                // key's down event, so the activity's own back handling does not run.
                return true;
            }
        });
    }

    public void backButtonFunction() {
        // Back replaces the content of frame_mainactivity with the fragment tagged
        // MyWalletFragment, by way of Utils.switchContent.
        Utils.switchContent(R.id.frame_mainactivity, "MyWalletFragment", Objects.requireNonNull(getActivity()), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
    }

    public void removeFragment(String fragment_name) {
        // Utils.CURRENT_TAG is cleared before the fragment with the given tag is removed in a new
        // transaction.
        Utils.CURRENT_TAG = null;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragment_name);
        fragmentManager.beginTransaction().remove(fragment).commit();
    }
}
