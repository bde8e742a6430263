/*
 * Shows the Terms support page text fetched from the server, and returns to the wallet screen when
 * back is pressed. onCreateView reads the stored token from shared preferences, wires the back
 * button and the system back key, and then asks for the page with a bearer token. A 401 reply
 * starts a token refresh. If the refresh succeeds, the new token is saved to the same preferences
 * and the page is requested again. If the refresh also returns 401, a timeout dialog appears, and
 * its OK button clears those preferences and restarts at HomeActivity.
 */
package com.tordaLix.user.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.androidadvance.topsnackbar.TSnackbar;
import com.tordaLix.user.Activities.BaseActivity;
import com.tordaLix.user.Activities.HomeActivity;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.AppSupportDataModel;
import com.tordaLix.user.Models.AppSupportModel;
import com.tordaLix.user.Models.RefreshTokenModel;
import com.tordaLix.user.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;
import static com.tordaLix.user.Helpers.Utils.MY_PREFS_NAME;
import static com.tordaLix.user.Helpers.Utils.MY_PREFS_REQUEST_STATE;
import static com.tordaLix.user.Helpers.Utils.POST_ACCEPT_CONTENT_TYPE;
import static com.tordaLix.user.Helpers.Utils.RESPONSECODE_200;
import static com.tordaLix.user.Helpers.Utils.RESPONSECODE_201;
import static com.tordaLix.user.Helpers.Utils.RESPONSECODE_401;
import static com.tordaLix.user.Helpers.Utils.SP_USERID;
import static com.tordaLix.user.Helpers.Utils.SP_USER_ACCESSTOKEN;
import static com.tordaLix.user.Helpers.Utils.SP_USER_TOKENEXPTIME;
import static com.tordaLix.user.Helpers.Utils.SP_USER_TOKENTYPE;

public class WalletTermsFragment extends Fragment {

    View view;
    /**
     * getUpdateProfile writes to the same MY_PREFS_NAME file that spCommon reads, so tokens saved
     * by savesharedpreference are seen by the next read in getAppSupportPage.
     */
    SharedPreferences.Editor getUpdateProfile, getRequestState;
    SharedPreferences spCommon;
    /**
     * descrip and id end up holding the values of the last item in the page list.
     */
    String userAccessToken, id, userId, descrip;
    LinearLayout llContactUs, llDescription;
    CustomTextView txtDescription;
    String categoryName;
    String categoryId;
    ImageButton imgbtnBack;
    CustomTextView txtSupportSub;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_walletterms, container, false);
        // Objects.requireNonNull throws NullPointerException if the fragment is not attached to an
        // activity here.
        getUpdateProfile = Objects.requireNonNull(getActivity()).getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        getRequestState = Objects.requireNonNull(getActivity()).getSharedPreferences(MY_PREFS_REQUEST_STATE, MODE_PRIVATE).edit();
        spCommon = Objects.requireNonNull(getActivity()).getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // userId is only used as the "id" field of the refresh-token request.
        userId = spCommon.getString(SP_USERID, null);
        userAccessToken = spCommon.getString(SP_USER_ACCESSTOKEN, null);
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        txtDescription = view.findViewById(R.id.txt_description);
        llDescription = view.findViewById(R.id.ll_description);
        // The views must be found before OnClick runs, because it sets a listener on imgbtnBack
        // and would throw on a null button.
        OnClick();
        getAppSupportPage();
        onBackButton(view);
        return view;

    }

    private void getAppSupportPage() {
        // The token is read again on each call rather than taken from the field, so the retry
        // after a refresh sends the newly saved token.
        userAccessToken = spCommon.getString(SP_USER_ACCESSTOKEN, null);
        HashMap<String, String> map = new HashMap<>();
        // The server chooses which support page to return by the page_name value "Terms".
        map.put("page_name", "Terms");
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<AppSupportModel> call = apiService.doGetAppSupportDetails("Bearer " + userAccessToken, map);
        call.enqueue(new Callback<AppSupportModel>() {
            @Override
            public void onResponse(@NonNull Call<AppSupportModel> call, @NonNull Response<AppSupportModel> response) {
                // The reply can arrive after the fragment has been detached. Returning here keeps
                // the code from touching the views or the snackbar, which needs getActivity().
                if (getActivity() == null) return;
                // Both 200 and 201 count as success. Any code other than these and 401 is silently
                // ignored.
                if ((response.code() == RESPONSECODE_200) || (response.code() == RESPONSECODE_201)) {
                    // Success also depends on the body message matching this exact text, ignoring
                    // case. A different message is the server's answer, not a token problem: it is
                    // shown.
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Pages listed successfully.")) {
                        List<AppSupportDataModel> items = Objects.requireNonNull(response.body()).getAppSupportDataModel();
                        Log.i("itemsitems", "" + Arrays.toString(new String[items.size()]));
                        // Each pass overwrites the text, so with three items the third description
                        // is the one that stays shown. An empty list leaves the text unchanged.
                        for (int i = 0; i < items.size(); i++) {
                            descrip = items.get(i).getDescription();
                            id = String.valueOf(items.get(i).getId());
                            txtDescription.setText(descrip);
                        }
                    } else {
                        // The "warning" type gives the snackbar a red background.
                        showSnackbar(response.body().getMessage(), "warning");
                    }

                } else if (response.code() == RESPONSECODE_401) {
                    // "Category" is the marker that callRefreshToken checks to decide whether to
                    // repeat this page request once a new token is stored.
                    callRefreshToken("Category");

                }

            }


            @Override
            public void onFailure(@NonNull Call<AppSupportModel> call, @NonNull Throwable t) {
                Log.i("errror", "errr" + t);
                call.cancel();

            }
        });

    }

    private void OnClick() {

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
                backButtonFunction();

            }
        });
        getAppSupportPage();

    }


    // Send Refresh Token to the server
    private void callRefreshToken(String from) {

        // The refresh sends the expired token that getAppSupportPage last read, together with the
        // stored user id.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", userId);
        map.put("token", userAccessToken);
        Log.e("Logout~~Refresh~~~", "Refresh~~~" + userId);

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        // The same content-type constant fills both header parameters of the request.
        Call<RefreshTokenModel> call = apiService.doGetRefreshToken(POST_ACCEPT_CONTENT_TYPE, POST_ACCEPT_CONTENT_TYPE, map);
        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(@NonNull Call<RefreshTokenModel> call, @NonNull Response<RefreshTokenModel> response) {
                // On success, the token, its type and its lifetime are stored as strings. For
                // example, an expires-in value of 3600 is saved as "3600". requireNonNull throws
                // if the body is missing.
                if ((response.code() == RESPONSECODE_200) || (response.code() == RESPONSECODE_201)) {
                    String accessToken = Objects.requireNonNull(response.body()).getAccessToken();
                    String userTokenType = Objects.requireNonNull(response.body()).getTokenType();
                    String userExpTime = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());
                    // SharedPreferences.apply updates the in-memory values immediately, so the
                    // page request made just after this already reads the new token.
                    savesharedpreference(accessToken, userTokenType, userExpTime);
                    if (from.equalsIgnoreCase("Category")) {
                        getAppSupportPage();
                    }
                } else if (response.code() == RESPONSECODE_401) {
                    // Only a 401 from the refresh ends the session. Other codes and network
                    // failures leave the screen as it is.
                    showTimeOut();
                }
            }

            @Override
            public void onFailure(@NonNull Call<RefreshTokenModel> call, @NonNull Throwable t) {

                call.cancel();
            }
        });

    }

    //To Store  Token key and value using shared preference
    private void savesharedpreference(String userToken, String userTokenType, String userExpTime) {
        // Only these three keys change. The user id and any other stored values are kept.
        getUpdateProfile.putString(SP_USER_ACCESSTOKEN, userToken);
        getUpdateProfile.putString(SP_USER_TOKENTYPE, userTokenType);
        getUpdateProfile.putString(SP_USER_TOKENEXPTIME, userExpTime);
        getUpdateProfile.apply();
    }

    //Display the Time out Alert Dialog
    public void showTimeOut() {
        // The dialog needs a live activity for its context, its assets and the string resources.
        if (getActivity() == null) return;
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        // Because the dialog cannot be cancelled, back and outside taps do not close it. Only the
        // OK button does, and that ends the session.
        builder.setCancelable(false);
        // The font path comes from a string resource. One span object applies that font across the
        // whole text of each piece.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan tfSpan = new BaseActivity.CustomTFSpan(font);
        SpannableString spantitle = new SpannableString(getString(R.string.timeout_title));
        spantitle.setSpan(tfSpan, 0, spantitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spanmsg = new SpannableString(getString(R.string.your_session_time_out_content));
        spanmsg.setSpan(tfSpan, 0, spanmsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spanbtn = new SpannableString(getString(R.string.ok));
        spanbtn.setSpan(tfSpan, 0, spanbtn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        builder.setMessage(spanmsg);

        builder.setPositiveButton(spanbtn,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // OK wipes the stored session and restarts at HomeActivity.
                        clearSPmodePrivate();

                    }
                });

        builder.show();

    }

    private void clearSPmodePrivate() {
        // clear() removes every key in MY_PREFS_NAME, including the user id and all token values,
        // not just the token.
        SharedPreferences.Editor logout = Objects.requireNonNull(getActivity()).getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        logout.clear();
        logout.apply();
        Intent mainIntent = new Intent(getActivity(), HomeActivity.class);
        // NEW_TASK together with CLEAR_TOP starts HomeActivity and drops any activities above an
        // existing instance of it. finish() then closes the hosting activity.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        getActivity().finish();

    }


    //To show snackbar
    private void showSnackbar(String msg, String type) {
        // getActivity() is not checked here. The only caller runs after the attachment check in
        // the page callback.
        TSnackbar snackbar = TSnackbar
                .make(getActivity().findViewById(android.R.id.content), msg, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View view = snackbar.getView();
        // The snackbar view is forced to full width, both through its layout params and through
        // its max width.
        snackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        if (type.equalsIgnoreCase("warning")) {
            view.setBackgroundColor(Color.RED);
        } else {
            view.setBackgroundColor(Color.GRAY);
        }
        TextView textView = view.findViewById(R.id.snackbar_text);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(font, Typeface.BOLD);
        // The RelativeLayout params are wrapped in LinearLayout params. The 30 in the next line is
        // a top margin in pixels, not dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lp.setMargins(0, 30, 0, 0);
        textView.setLayoutParams(lp);
        snackbar.show();

    }

    // To handle the system back press button
    public void onBackButton(View view) {

        // The root view must be focusable in touch mode and focused, or it receives no key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    backButtonFunction();
                }
                // Every key event reaching this view is consumed, and only the back key's
                // ACTION_UP calls backButtonFunction. A back press therefore switches screens
                // once, not once for the down event and again for the up event.
                return true;
            }
        });

    }


    // To handle the system back press button
    public void backButtonFunction() {
        // Utils.switchContent is given the main frame id, the tag "MyWalletFragment", the
        // activity, null, and the slide animation type.
        Utils.switchContent(R.id.frame_mainactivity, "MyWalletFragment", getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
    }


    public void removeFragment(String TAG) {
        // CURRENT_TAG is cleared before the removal. commit() then runs the removal
        // asynchronously.
        Utils.CURRENT_TAG = null;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.remove(manager.findFragmentByTag(TAG));
        trans.commit();

    }


    public void hideKeyBoard() {
        // The keyboard is hidden using the window token of the currently focused view. If nothing
        // has focus, nothing happens.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


}
