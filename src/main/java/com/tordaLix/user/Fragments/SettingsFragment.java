/*
 * Shows the signed-in user's profile in a form, with a popup menu whose edit item switches to
 * EditSettingsFragment. onCreateView reads the user id, access token, avatar path, language and
 * currency from shared preferences, fills placeholder values, sets up back handling and sends the
 * profile request. A 401 on that request calls callRefreshToken, which stores the new token
 * through getState and sends the profile request again. A 401 on the refresh shows the time-out
 * dialog, whose OK button clears the user preferences and restarts at HomeActivity. Both the
 * toolbar button and the hardware back key remove this fragment by its tag.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.androidadvance.topsnackbar.TSnackbar;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tordaLix.user.Activities.BaseActivity;
import com.tordaLix.user.Activities.HomeActivity;
import com.tordaLix.user.CustomViews.CustomEditText;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.CustomViews.CustomTypefaceSpan;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.ProfileModel;
import com.tordaLix.user.Models.RefreshTokenModel;
import com.tordaLix.user.R;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends Fragment {
    /**
     * Argument keys written by newInstance; nothing in this class reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from the GLOBAL_STORED_ID file under "regid" and only written to the log.
     */
    String deviceId;

    public String TAG = "LoginFragment";

    View view;
    SimpleDraweeView ivBackcoverUserPro, ivUserPro;

    ImageView ivMenuProfile;

    CustomTextView txtSignup, txtForgotpassword;
    Toolbar toolbarSetting;
    ImageButton imgbtnBack;

    /**
     * Editor on the MY_PREFS_NAME file; savesharedpreference writes refreshed tokens through it.
     * It is created in onCreateView, so a refresh can only run after the view exists.
     */
    SharedPreferences.Editor getState;
    private AwesomeValidation Validation;
    CustomEditText edtFname, edtLname, edtEmail, edtMobile, edtLanguage, edtCurrency;

    String userId;
    /**
     * CallViewProfileDetails re-reads userAccessToken from preferences, while callRefreshToken
     * sends the value held here, which is the token that drew the 401.
     */
    String userAccessToken, userProfPic;
    /**
     * Shared by the placeholder avatar and the one loaded from the server, so both get the same
     * circular bordered look.
     */
    private RoundingParams roundingParams;
    String strCurrency, strLanguage;
    SharedPreferences spPrefs;


    public SettingsFragment() {
        // Required empty public constructor
    }


    /**
     * Stores both strings in the argument bundle before returning the new fragment.
     */
    public static SettingsFragment newInstance(String param1, String param2) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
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
        view = inflater.inflate(R.layout.fragment_settings, container, false);


        // requireNonNull throws if the fragment has no activity. Because getState and spPrefs use
        // the same file name, tokens saved through getState are visible to later spPrefs reads.
        getState = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        SharedPreferences preferences = getActivity().getSharedPreferences(Utils.GLOBAL_STORED_ID, Context.MODE_PRIVATE);
        deviceId = preferences.getString("regid", null);

        spPrefs = getActivity().getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        userId = spPrefs.getString(Utils.SP_USERID, null);
        userAccessToken = spPrefs.getString(Utils.SP_USER_ACCESSTOKEN, null);
        userProfPic = spPrefs.getString(Utils.SP_USER_PRO_PIC, null);
        // Language and currency come from a separate preferences file, so clearSPmodePrivate
        // leaves them in place.
        SharedPreferences spCurrency = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        strLanguage = spCurrency.getString(Utils.SP_LANGUAGE, null);
        strCurrency = spCurrency.getString(Utils.SP_CURRENCY, null);

        Log.i(TAG, "token in singinpage--> " + deviceId);

        toolbarSetting = view.findViewById(R.id.toolbar_setting);

        imgbtnBack = view.findViewById(R.id.imgbtn_back);

        ivBackcoverUserPro = view.findViewById(R.id.iv_backcover_user_profile);
        ivUserPro = view.findViewById(R.id.iv_user_profile);
        edtFname = view.findViewById(R.id.edt_firstname);
        edtLname = view.findViewById(R.id.edt_lastname);
        edtEmail = view.findViewById(R.id.edt_email);
        edtMobile = view.findViewById(R.id.edt_mobile);
        edtLanguage = view.findViewById(R.id.edt_language);
        edtCurrency = view.findViewById(R.id.edt_currency);
        ivMenuProfile = view.findViewById(R.id.iv_menu_profile);

        int borderColor = getResources().getColor(R.color.colorPrimary);

        // setRoundAsCircle(true) makes the image round, so the 5f corner radius does not shape it;
        // the 1.0f border uses colorPrimary.
        roundingParams = RoundingParams.fromCornersRadius(5f);
        roundingParams.setBorder(borderColor, 1.0f);
        roundingParams.setRoundAsCircle(true);

        // With no stored avatar path, a fixed placeholder image is shown until the profile answer
        // supplies one.
        if (userProfPic != null) {
            ivUserPro.setImageURI(Utils.BASE_URL + userProfPic);
            ivUserPro.getHierarchy().setRoundingParams(roundingParams);
        } else {
            ivUserPro.setImageURI("http://demo.example/uberx/admin/images/driver/61128183_w640_h640_rabota_voditelem_spb1.png");
            ivUserPro.getHierarchy().setRoundingParams(roundingParams);
        }

        // "LKR" and "ENGLISH" are only shown until a successful profile answer overwrites both
        // fields.
        if (strCurrency != null) {
            edtCurrency.setText(strCurrency);
        } else {
            edtCurrency.setText("LKR");
        }

        if (strLanguage != null) {
            edtLanguage.setText(strLanguage);
        } else {
            edtLanguage.setText("ENGLISH");
        }

        ivMenuProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the menu icon and built fresh on each tap.
                PopupMenu popup = new PopupMenu(Objects.requireNonNull(getActivity()), ivMenuProfile);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.profile_menu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        if (id == R.id.upcoming_edit) {
                            // upcoming_edit is the only item this listener acts on. Returning
                            // false reports the click as unhandled.
                            Utils.switchContent(R.id.frame_mainactivity, "EditSettingsFragment", getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
                        }
                        return false;
                    }
                });

                // The fonts are applied after show(): each item's title is replaced with a span
                // that uses the app font.
                popup.show();//showing popup menu
                //set font for menu items
                Menu menu = popup.getMenu();

                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    applyFontToMenuItem(item);
                }
            }
        });

        Validation = new AwesomeValidation(ValidationStyle.BASIC);


        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                backButtonFunction();
            }
        });

        // One profile request per view creation; the progress dialog appears before its answer
        // arrives.
        CallViewProfileDetails();

        // Called last so the root view takes focus after the form is built and can receive the
        // back key.
        onBackButton(view);

        return view;
    }

    /**
     * Loads the App_Font asset on every call and spans the whole title, from 0 to its length, with
     * it.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.App_Font));
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Loads the profile into the form. A 200 or 201 with any message other than the exact success
     * text shows that message and a 500 a try-again message; only a 401 refreshes the token and then
     * calls this method again. The progress dialog is hidden on every answer.
     */
    private void CallViewProfileDetails() {
        // Read again here so a retry that follows callRefreshToken uses the token it just saved.
        userAccessToken = spPrefs.getString(Utils.SP_USER_ACCESSTOKEN, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", userId);
        map.put("token", userAccessToken);
        Log.i("CallViewProfileDetails", "~~~~id=" + userId);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // The token goes both in the Bearer header and in the body map with the user id.
        Call<ProfileModel> call = apiInterface.doGetprofileDetails("Bearer " + userAccessToken, Utils.POST_ACCEPT_CONTENT_TYPE, map);
        // Shown before enqueue; both onResponse and onFailure hide it.
        BaseActivity.showProgressDialog(getActivity());
        call.enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                BaseActivity.hideProgressDialog();

                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    // An empty body makes requireNonNull throw inside the callback instead of
                    // going to the message branch.
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Profile listed successfully.")) {
                        String rating = String.valueOf(Objects.requireNonNull(response.body()).getRating());

                        edtFname.setText(Objects.requireNonNull(response.body()).getProfileData().getFirstName());
                        edtLname.setText(Objects.requireNonNull(response.body()).getProfileData().getLastName());
                        edtEmail.setText(Objects.requireNonNull(response.body()).getProfileData().getEmail());
                        // Country code and number are joined with no separator: "+94" and
                        // "771234567" show as "+94771234567".
                        edtMobile.setText(Objects.requireNonNull(response.body()).getProfileData().getCountryCode() +
                                Objects.requireNonNull(response.body()).getProfileData().getPhoneNumber());
                        // Language and currency come from the server through toString, replacing
                        // the stored or placeholder values.
                        edtLanguage.setText(Objects.requireNonNull(Objects.requireNonNull(response.body()).getProfileData().getLanguage().toString()));
                        edtCurrency.setText(Objects.requireNonNull(Objects.requireNonNull(response.body()).getProfileData().getCurrency().toString()));

                        // Spaces in the avatar path become %20: "my pic.png" gives "my%20pic.png".
                        // The profile image gets BASE_URL in front, while the cover image gets the
                        // path alone.
                        String imageUrl = String.valueOf(Objects.requireNonNull(response.body()).getProfileData().getAvatar()).replaceAll(" ", "%20");
                        ivUserPro.setImageURI(Utils.BASE_URL + imageUrl);
                        ivUserPro.getHierarchy().setRoundingParams(roundingParams);
                        ivBackcoverUserPro.setImageURI(imageUrl);
                    } else if (isAdded()) {
                        showSnackbar(Objects.requireNonNull(response.body()).getMessage(), "warning");
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    callRefreshToken("viewprofile");
                } else if (response.code() == Utils.RESPONSECODE_500 && isAdded()) {
                    showSnackbar(getString(R.string.try_again), "warning");
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                BaseActivity.hideProgressDialog();
                // A network failure cancels the call and shows no message.
                call.cancel();
            }
        });
    }

    /**
     * The argument is a caller tag. Only "viewprofile" re-runs the profile
     * request after a successful refresh. A 401 from the refresh ends the session through
     * showTimeOut.
     */
    private void callRefreshToken(String caller) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", userId);
        map.put("token", userAccessToken);
        Log.e("Logout~~Refresh~~~", "Refresh~~~id=" + userId);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // The refresh sends the accept and content-type constant in both header slots and carries
        // no Bearer header; the id and old token go in the body.
        Call<RefreshTokenModel> call = apiInterface.doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, map);
        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {

                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    String accessToken = Objects.requireNonNull(response.body()).getAccessToken();
                    String tokenType = Objects.requireNonNull(response.body()).getTokenType();
                    String tokenExpTime = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());
                    // The token must be saved before the retry, since CallViewProfileDetails takes
                    // it from preferences, not from this response.
                    savesharedpreference(accessToken, tokenType, tokenExpTime);
                    // Any other caller tag only saves the token.
                    if (caller.equalsIgnoreCase("viewprofile"))
                        CallViewProfileDetails();
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // Codes other than 200, 201 and 401, and network failures, leave the stored
                    // token unchanged and show nothing.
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
     * apply updates the in-memory preferences at once and writes to disk in the background, so the
     * immediate retry already sees the new values.
     */
    private void savesharedpreference(String accessToken, String tokenType, String tokenExpTime) {
        getState.putString(Utils.SP_USER_ACCESSTOKEN, accessToken);
        getState.putString(Utils.SP_USER_TOKENTYPE, tokenType);
        getState.putString(Utils.SP_USER_TOKENEXPTIME, tokenExpTime);
        getState.apply();
    }


    public void onBackButton(View view) {

        // The root view has to be focusable in touch mode and focused to receive key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on ACTION_UP keeps one press from removing the fragment twice.
                // Returning true consumes every key while this view has focus.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
                return true;
            }
        });

    }



    public void backButtonFunction() {
        // The tag must match the one the fragment was added with, or findFragmentByTag finds
        // nothing.
        removeFragment("SettingsFragment");
    }


    public void removeFragment(String fragmentname) {
        // CURRENT_TAG is reset to null before the removal.
        Utils.CURRENT_TAG = null;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentname);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // commit schedules the removal, which runs later on the main thread.
        ft.remove(fragment).commit();
    }


    private void showSnackbar(String message, String type) {
        // Attached to the activity's content view, so it needs an attached activity; width is
        // forced to fill the parent.
        TSnackbar snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), message, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();

        snackbar.getView().getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;

        snackbar.setMaxWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);


        // "warning" gives a red background and any other type gray; every call in this class
        // passes "warning".
        if (type.equalsIgnoreCase("warning")) {
            sbView.setBackgroundColor(Color.RED);
        } else {
            sbView.setBackgroundColor(Color.GRAY);
        }
        TextView textView = sbView.findViewById(R.id.snackbar_text);

        Typeface type_face = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));

        textView.setTextColor(Color.WHITE);

        textView.setTypeface(type_face, Typeface.BOLD);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The 30 is in pixels and moves the text down from the top of the bar.
        params.setMargins(0, 30, 0, 0);
        textView.setLayoutParams(params);
        snackbar.show();
    }


    public void hideKeyBoard() {
        View focusedView = getActivity().getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showTimeOut() {
        // Alert Dialog code

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        // Not cancelable, so the only way out is the OK button, which ends the session.
        alert.setCancelable(false);

        Typeface face;
        face = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));

        // One span object is reused for the content and the button text.
        BaseActivity.CustomTFSpan tfSpan = new BaseActivity.CustomTFSpan(face);
        SpannableString spannableString = new SpannableString(getString(R.string.timeout_title));
        spannableString.setSpan(tfSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString sSContent = new SpannableString(getString(R.string.your_session_time_out_content));
        sSContent.setSpan(tfSpan, 0, sSContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString ssOk = new SpannableString(getString(R.string.ok));
        ssOk.setSpan(tfSpan, 0, ssOk.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        alert.setMessage(sSContent);
        alert.setPositiveButton(ssOk, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                clearSPmodePrivate();

            }
        });
        alert.show();
    }

    private void clearSPmodePrivate() {
        // Clears the whole MY_PREFS_NAME file, removing the user id, tokens and avatar path.
        SharedPreferences sp = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();

        // HomeActivity is opened before this activity finishes.
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing the current activity drops this fragment along with it.
        getActivity().finish();
    }


}
