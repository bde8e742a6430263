/*
 * Runs the sign-in screen: it restores the remembered email, device token and saved currency from
 * shared preferences, then attaches the input listeners in onCLick. On confirm, it decides whether
 * the entered identifier is a mobile number or an email address, posts the credentials through
 * Retrofit, and saves the returned profile to preferences in savesharedpreference. That method
 * then maps the account language to a locale and reports it through the static
 * SuccessResponseLogin callback. Alongside this, searchCurrencyPrice reads one conversion value
 * from Firebase under currency/<code> into the currency preferences file. The preference editors
 * are created in onCreateView, so the listeners and callbacks all depend on that method having run
 * first.
 */
package com.tordaLix.user.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidadvance.topsnackbar.TSnackbar;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.common.reflect.TypeToken;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.tordaLix.user.Activities.BaseActivity;
import com.tordaLix.user.CustomViews.CustomButton;
import com.tordaLix.user.CustomViews.CustomEditText;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.SocialNetworks.facebookSignIn.FacebookHelper;
import com.tordaLix.user.Helpers.SocialNetworks.googleAuthSignin.GoogleSignInHelper;
import com.tordaLix.user.Helpers.SocialNetworks.googleSignIn.GooglePlusSignInHelper;
import com.tordaLix.user.Helpers.SocialNetworks.twitterSignIn.TwitterHelper;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.AppSettingCurrencyModel;
import com.tordaLix.user.Models.LoginModel;
import com.tordaLix.user.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Use the {@link LoginFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {

    public String TAG = "LoginFragment";
    View view;

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    public LoginFragment() {
        // Required empty public constructor
    }


    /**
     * Editors for the main user file, the remember-me file and the currency file. Puts stay
     * pending until apply(), which writes every put made on that editor since the previous apply.
     */
    SharedPreferences.Editor getState,getStateRemember,getSpCurrency;
    /**
     * Readers for the same preference files, plus the file that holds the device registration id
     * under "regid".
     */
    SharedPreferences sprefs,sprefsRemember,sprefsGlobalDeviceId,sprefsCurrency,spCurrency;

    Toolbar toolbarSignin;
    ImageButton imgbtnBack;

    ImageView ivFacebook;
    ImageView ivGoogle;
    ImageView ivTwitter;

    CustomEditText edtEmail;
    CustomEditText edtPassword;

    CustomButton btnConfirmsignin;

    CustomTextView txtForgotpassword;
    CustomTextView txtSignup;

    CheckBox cbRememberMe;

    ImageButton imgbtnClearEmail;
    ImageButton imgbtnClearPwd;

    String fbUserProfile;
    String googleUserProfile;
    /**
     * Static, so one listener is shared by every instance of this fragment. savesharedpreference
     * checks it for null before each call, so a login completes silently if nothing has
     * registered.
     */
    public static LoginFragment.SuccessResponseLogin SuccessResponseLogin;
    Locale locale;
    Bundle parameters;

    /**
     * Request code that identifies the location permission request made after a successful login.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    String googleEmail;
    String fbFullName;
    String googleFirstName;
    String googleLastName;

    String fbID;
    String fbEmail;
    String fbFirstName;
    String fbLastName;
    String fbToken;
    String googleID;
    String googleIDToken;

    private FacebookHelper mFbHelper;
    private TwitterHelper mTwitterHelper;
    private GoogleSignInHelper mGAuthHelper;
    private GooglePlusSignInHelper mGHelper;
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;
    private AwesomeValidation Validation;

    private int GOOGLE_SIGN_IN=100;
    boolean facebookLogin=false;

    GoogleSignInOptions gso;
    GoogleApiClient mGoogleApiClient;
    String deviceId;
    /**
     * Holds the stored remember-me flag as a string; onCreateView replaces null with the literal
     * "null" so the later equals("true") test cannot throw.
     */
    String spRememberChecked;
    /**
     * Mirrors the checkbox; savesharedpreference reads it to decide whether to store the email in
     * the remember-me file.
     */
    boolean boolRememberChecked = false;

    /**
     * Filled from the JSON list in preferences by onCreateView and scanned by getCurrencyPrice.
     */
    List<AppSettingCurrencyModel> getCurrencyList = null;
    public String strCurrency;
    String signInStatus,signInMessage;
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LoginFragment.
     */
    public static LoginFragment newInstance(String param1, String param2) {
        // Puts the two strings in the argument bundle, so they survive the fragment being
        // recreated by the system.
        LoginFragment fragment = new LoginFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_login, container, false);

        // requireNonNull throws if the fragment is not attached to an activity, so every
        // preference handle below needs an attached fragment.
        getState = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        getStateRemember = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME_REMEMBER, Context.MODE_PRIVATE).edit();
        getSpCurrency = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE).edit();
        sprefs = getActivity().getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        sprefsRemember = getActivity().getSharedPreferences(Utils.MY_PREFS_NAME_REMEMBER, Context.MODE_PRIVATE);
        sprefsCurrency = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        // Null when no currency has been saved yet; the value is passed unchanged to
        // searchCurrencyPrice at the end of this method.
        strCurrency = sprefsCurrency.getString(Utils.SP_CURRENCY,null);

        spRememberChecked = sprefsRemember.getString(Utils.SP_CHECKED_REMEMBERME,null);
        if(spRememberChecked == null){
            spRememberChecked = "null";
        }
        else {
            Log.i(TAG, "onCreateView: spRemeberme-->"+spRememberChecked);
        }

        sprefsGlobalDeviceId = getActivity().getSharedPreferences(Utils.GLOBAL_STORED_ID, Context.MODE_PRIVATE);
        // When no registration id is stored, the fixed fallback below is used, so the device_token
        // entry in the login map is never null.
        deviceId = sprefsGlobalDeviceId.getString("regid", null);
        Log.e(TAG, "token in LoginFragment--> " + deviceId);
        if (deviceId == null) {
            deviceId = "123";
        }

        toolbarSignin = view.findViewById(R.id.toolbar_signin);
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        imgbtnClearEmail = view.findViewById(R.id.imgbtn_clear_email);
        imgbtnClearPwd = view.findViewById(R.id.imgbtn_clear_password);
        ivFacebook=view.findViewById(R.id.iv_facebook);
        ivTwitter=view.findViewById(R.id.iv_twitter);
        ivGoogle=view.findViewById(R.id.iv_google);
        edtEmail = view.findViewById(R.id.edt_email);
        edtPassword = view.findViewById(R.id.edt_password);
        btnConfirmsignin = view.findViewById(R.id.btn_confirmsignin);
        txtForgotpassword = view.findViewById(R.id.txt_forgotpassword);
        txtSignup = view.findViewById(R.id.txt_createanewaccount);
        cbRememberMe = view.findViewById(R.id.cb_rememberme);

        getCurrencyList = loadSharedPreferencesCurrencyList(getActivity());

        // The listener for this checkbox is attached later in onCLick, so setChecked does not
        // reach it here; boolRememberChecked is therefore set by hand. The password is never
        // restored, which is why its clear button stays hidden.
        if(spRememberChecked.equals("true"))
        {
            edtEmail.setText(sprefsRemember.getString(Utils.SP_USER_EMAIL_REMEMBERME,null));
            cbRememberMe.setChecked(true);
            boolRememberChecked = true;
            imgbtnClearEmail.setVisibility(View.VISIBLE);
            imgbtnClearPwd.setVisibility(View.GONE);
        }
        else {
            imgbtnClearEmail.setVisibility(View.GONE);
            imgbtnClearPwd.setVisibility(View.GONE);
        }


        // Only the password rule is registered, and that happens on each confirm press in
        // ValidationForEditText, not here.
        Validation = new AwesomeValidation(ValidationStyle.BASIC);
        // call onclick method
        onCLick();
        // Refreshes the stored conversion value for the saved currency each time the view is
        // created.
        searchCurrencyPrice(strCurrency);           // for updating currency value
        // Makes the root view focusable and gives it a key listener, so the hardware back key
        // removes this fragment.
        onBackButton(view);
        return view;
    }


    private void onCLick() {

        imgbtnClearEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtEmail.setText("");
            }
        });

        imgbtnClearPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtPassword.setText("");
            }
        });


        // The clear button is shown only while the email field has focus; the text watcher below
        // also toggles it as the text changes.
        edtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Log.e(TAG, "onFocusChange: ~~~~"+b );
                if (!b) {
                    imgbtnClearEmail.setVisibility(View.GONE);
                } else {
                    imgbtnClearEmail.setVisibility(View.VISIBLE);
                }
            }
        });

        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Log.e(TAG, "onFocusChange: ~~~~" + b);
                if (!b) {
                    imgbtnClearPwd.setVisibility(View.GONE);
                } else {
                    imgbtnClearPwd.setVisibility(View.VISIBLE);
                }
            }
        });


        // beforeTextChanged sees the old text and onTextChanged sees the new text, so the later
        // call decides. For example, deleting the last character shows the button (old length 1)
        // and then hides it (new length 0).
        edtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() == 0) {
                    imgbtnClearEmail.setVisibility(View.GONE);
                } else {
                    imgbtnClearEmail.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    imgbtnClearEmail.setVisibility(View.GONE);
                } else {
                    imgbtnClearEmail.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() == 0) {
                    imgbtnClearPwd.setVisibility(View.GONE);
                } else {
                    imgbtnClearPwd.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    imgbtnClearPwd.setVisibility(View.GONE);
                } else {
                    imgbtnClearPwd.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Unchecking wipes the stored email and password and the stored flag at once. Checking
        // only sets the field; the email is saved after a successful login.
        cbRememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolRememberChecked = isChecked;

                if(!isChecked){

                    getStateRemember.putString(Utils.SP_USER_EMAIL_REMEMBERME, "");
                    getStateRemember.putString(Utils.SP_USER_PASS_REMEMBERME, "");
                    getStateRemember.putString(Utils.SP_CHECKED_REMEMBERME, "false");
                    getStateRemember.apply();
                }
            }
        });

        // Hides the keyboard first so that validation errors and the snackbar are not covered.
        btnConfirmsignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
                ValidationForEditText();
            }
        });

        txtForgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the content of the launch container with the fragment registered under
                // this tag, using a slide animation.
                Utils.switchContent(R.id.frame_launch_container, "ForgotPasswordFragment", getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
            }
        });

        txtSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.switchContent(R.id.frame_launch_container, "RegisterFragment", getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
            }
        });

        ivFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        ivGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        ivTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Same path as the hardware back key: the fragment is removed by its tag.
        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                backButtonFunction();
            }
        });
    }


    private void ValidationForEditText() {
        Validation.addValidation(getActivity(), R.id.edt_password, "(?=.*[a-z]).{8,}", R.string.log_in_error_password);

        if(isValidMobile(edtEmail.getText().toString()))
        {
            Log.i(TAG, "ValidationForEditText: valid mobile");
            callLogin("mobile");
        }
        else if (isEmailValid(edtEmail.getText().toString()))
        {
            Log.i(TAG, "ValidationForEditText: valid email");
            callLogin("email");
        }
        else
        {
            Log.i(TAG, "ValidationForEditText: valid else");
            edtEmail.setError(getString(R.string.log_in_error_email));
            // With an invalid identifier, validate() still runs so that any password error appears
            // as well. When it fails, focus goes back to the root view to re-arm the back key.
            if(!Validation.validate())
            {
                onBackButton(view);
            }
        }
    }


    public void callLogin(String LoginStatus) {
        // validate() marks each failing field with its error message and returns false if any rule
        // fails; the request is sent only when every rule passes.
        if (Validation.validate()) {
            CallLoginDetails(LoginStatus);
        } else {
            onBackButton(view);
        }
    }

    /**
     * LoginStatus does not change the request. The identifier is always sent under the "email"
     * key, lowercased, and the password is sent exactly as typed.
     */
    private void CallLoginDetails(String LoginStatus) {
        HashMap<String, String> map = new HashMap<>();
        map.put("email", edtEmail.getText().toString().toLowerCase());
        map.put("password", edtPassword.getText().toString());
        map.put("device_token", deviceId);
        Log.i("CallLoginDetails", "~~~~" + map.keySet());

        // The progress dialog is hidden in both onResponse and onFailure, so every finished call
        // dismisses it.
        BaseActivity.showProgressDialog(getActivity());
        APIInterface client = APIClient.getClient().create(APIInterface.class);


        Call<LoginModel> call = client.doGetLoginDetails(map);

        // enqueue runs the request in the background, and Retrofit on Android delivers these
        // callbacks on the main thread, so views can be touched here.
        call.enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                BaseActivity.hideProgressDialog();

                Log.i(TAG, "onResponse: resonse code--> "+response.code());
                // Both 200 and 201 count as success. requireNonNull throws if the body is missing.
                // String.valueOf turns a null field into the text "null"; for example, a missing
                // avatar is stored as "null".
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {

                    String access_token = Objects.requireNonNull(response.body()).getAccessToken();
                    String token_type = Objects.requireNonNull(response.body()).getTokenType();
                    String token_Exp_time = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());
                    String userid = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getId());
                    String firstname = Objects.requireNonNull(response.body()).getUserData().getFirstName();
                    String lastname = Objects.requireNonNull(response.body()).getUserData().getLastName();
                    String email = Objects.requireNonNull(response.body()).getUserData().getEmail();
                    String avatar = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getAvatar());
                    String birthDate = Objects.requireNonNull(response.body()).getUserData().getBirthDate();
                    String state = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getStateId());
                    String country = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getCountryId());
                    String address = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getAddress());
                    String phoneNumber = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getPhoneNumber());
                    String countryCode = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getCountryCode());
                    String phoneVerified = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getPhoneVerified());
                    String emailVerified = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getEmailVerified());
                    String walletbalance = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getWalletBalance());
                    String referalCode = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getReferralCode());
                    String inviteCode = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getInviteCode());
                    String language = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getLanguage());
                    String currency = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getCurrency());
                    String currencySymbol = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getCurrencySymbol());

                    String password = edtPassword.getText().toString().trim();

                    savesharedpreference(access_token, token_type, token_Exp_time, userid, firstname, lastname, email, avatar, birthDate, state, country, address, phoneNumber, countryCode, walletbalance, referalCode, inviteCode, currency,currencySymbol, language, password);
                    Log.i(TAG, "onResponse: success");
                }
                else if (response.code() == Utils.RESPONSECODE_401) // 401 unauthorised
                {
                    showSnackbar(getString(R.string.error_login_invalid_credential),"warning");
                }

            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                call.cancel();
                BaseActivity.hideProgressDialog();
                // getString needs an attached fragment, so the message is skipped if the user has
                // already left this screen.
                if (isAdded()) showSnackbar(getString(R.string.try_again),"warning");
            }
        });

    }

    /**
     * Steps in order: stage the user fields, store the remember-me email, save the currency and
     * refresh its rate, commit the user fields, then either request location permission or report
     * the language through the callback.
     */
    private void savesharedpreference(String access_token, String token_type, String token_Exp_time, String userid, String firstname, String lastname, String email, String avatar, String birthDate, String state, String country, String address, String phoneNumber, String countryCode, String walletbalance, String referalCode, String inviteCode, String currency, String currencySymbol, String language, String password) {
        getState.putString(Utils.SP_USER_ACCESSTOKEN, access_token);
        getState.putString(Utils.SP_USER_TOKENTYPE, token_type);
        getState.putString(Utils.SP_USER_TOKENEXPTIME, token_Exp_time);
        getState.putString(Utils.SP_USERID, userid);
        getState.putString(Utils.SP_USER_FNAME, firstname);
        getState.putString(Utils.SP_USER_LNAME, lastname);
        getState.putString(Utils.SP_USER_EMAIL, email);
        // Any password stored earlier is removed; the password parameter is not written anywhere.
        getState.remove(Utils.SP_USER_PASSWORD);
        getState.putString(Utils.SP_USER_PRO_PIC, avatar);
        getState.putString(Utils.SP_USER_DOB,birthDate);
        getState.putString(Utils.SP_USER_STATE,state);
        getState.putString(Utils.SP_USER_COUNTRY,country);
        getState.putString(Utils.SP_USER_ADDRESS,address);
        getState.putString(Utils.SP_USER_MOBILE, phoneNumber);
        getState.putString(Utils.SP_USER_COUNTRYCODE, countryCode);
        getState.putString(Utils.SP_USER_WALLET_AMT,walletbalance);
        getState.putString(Utils.SP_USER_REFERAL_CODE,referalCode);
        getState.putString(Utils.SP_USER_INVITE_CODE,inviteCode);
        getState.putString(Utils.SP_USER_SOCIAL_LOGIN_TYPE,"normal");
        // This flag goes into the main user file and is separate from the flag in the remember-me
        // file.
        getState.putString(Utils.SP_CHECKED_REMEMBERME, "false");

        // The email is stored as typed, not lowercased, and any remembered password is removed.
        if(boolRememberChecked){

            Log.i(TAG, "savesharedpreference: in boolRememberChecked");
            getStateRemember.putString(Utils.SP_USER_EMAIL_REMEMBERME, edtEmail.getText().toString());
            getStateRemember.remove(Utils.SP_USER_PASS_REMEMBERME);
            getStateRemember.putString(Utils.SP_CHECKED_REMEMBERME,String.valueOf(boolRememberChecked));
            getStateRemember.apply();
        }

        // A non-empty server currency replaces the saved one and starts a new Firebase lookup.
        // Otherwise the previously saved code is reused for the lookup.
        if(!currency.equals("")){
            Log.i(TAG, "savesharedpreference: else");
            getSpCurrency.putString(Utils.SP_CURRENCY, currency);
            getSpCurrency.putString(Utils.SP_CURRENCY_SYMBOL, currencySymbol);
            searchCurrencyPrice(currency);
            getSpCurrency.apply();
        } else {
            strCurrency = sprefsCurrency.getString(Utils.SP_CURRENCY,null);
            Log.i(TAG, "savesharedpreference: if");
            searchCurrencyPrice(strCurrency);
        }

        // These keys already hold the same values from the block above; the apply below commits
        // every put made on getState in this method.
        getState.putString(Utils.SP_USERID, userid);
        getState.putString(Utils.SP_USER_FNAME, firstname);
        getState.putString(Utils.SP_USER_LNAME, lastname);
        getState.putString(Utils.SP_USER_EMAIL, email);
        getState.putString(Utils.SP_USER_PRO_PIC, avatar);
        getState.putString(Utils.SP_USER_DOB,birthDate);
        getState.putString(Utils.SP_USER_STATE,state);
        getState.putString(Utils.SP_USER_COUNTRY,country);
        getState.putString(Utils.SP_USER_ADDRESS,address);
        getState.apply();

        // On Android 6.0 and later, the callback runs only if fine or coarse location is already
        // granted. If neither is granted, both are requested and the callback is not called from
        // this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                Log.e("MissingPermission~~~", "currentLocationClick~~MissingPermission");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                // Keeps the sign-in button usable while the permission dialog is on screen.
                btnConfirmsignin.setEnabled(true);
            }
            else
            {
                // Maps the server language to a locale: "" and "English" give en/US, "Sinhala"
                // gives si/LK, and any other value also gives en/US. The raw server string is
                // passed through as the first argument.
                if (language.equals("")) {
                    if (SuccessResponseLogin != null) {

                        SuccessResponseLogin.SuccessResponseLogin(language, "en", "US", "login");
                    }
                } else {
                    switch (language) {
                        case "English":
                            if (SuccessResponseLogin != null) {
                                SuccessResponseLogin.SuccessResponseLogin(language, "en", "US", "login");
                            }
                            break;

                        case "Sinhala":
                            if (SuccessResponseLogin != null) {
                                SuccessResponseLogin.SuccessResponseLogin(language, "si", "LK", "login");
                            }
                            break;

                        default:
                            if (SuccessResponseLogin != null) {
                                SuccessResponseLogin.SuccessResponseLogin(language, "en", "US", "login");
                            }
                            break;
                    }

                }
            }
        }
        else
        {
            // Same language mapping as the branch above, used on versions where location is
            // granted at install time.
            if (language.equals("")) {
                if (SuccessResponseLogin != null) {

                    SuccessResponseLogin.SuccessResponseLogin(language, "en", "US", "login");
                }
            } else {
                switch (language) {
                    case "English":
                        if (SuccessResponseLogin != null) {
                            SuccessResponseLogin.SuccessResponseLogin(language, "en", "US", "login");
                        }
                        break;

                    case "Sinhala":
                        if (SuccessResponseLogin != null) {
                            SuccessResponseLogin.SuccessResponseLogin(language, "si", "LK", "login");
                        }
                        break;

                    default:
                        if (SuccessResponseLogin != null) {
                            SuccessResponseLogin.SuccessResponseLogin(language, "en", "US", "login");
                        }
                        break;
                }

            }
        }

    }

    /**
     * Back is handled on ACTION_UP only, but the listener returns true for every key event, so the
     * root view consumes all keys it receives while it has focus.
     */
    public void onBackButton(final View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        backButtonFunction();
                    }
                }
                return true;
            }
        });
    }

    public void backButtonFunction() {


           removeFragment("LoginFragment");


    }

    /**
     * Clears the app-wide current tag, then removes the fragment found under the given tag in one
     * committed transaction.
     */
    public void removeFragment(String removeTag) {
        Utils.CURRENT_TAG = null;
        FragmentManager manager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(removeTag);
        manager.beginTransaction().remove(fragment).commit();
    }

    /**
     * Shows a full-width snackbar at the top of the activity content. It is red when status is
     * "warning" (case-insensitive) and gray otherwise, with bold white text in the app font.
     */
    private void showSnackbar(String message,String status) {
        TSnackbar snackbar = TSnackbar.make(Objects.requireNonNull(getActivity()).findViewById(android.R.id.content), message, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);

        View view = snackbar.getView();
        snackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        if(status.equalsIgnoreCase("warning")) {
            view.setBackgroundColor(Color.RED);
        }
        else {
            view.setBackgroundColor(Color.GRAY);  // for success or info
        }

        TextView textView = view.findViewById(R.id.snackbar_text);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(font, Typeface.BOLD);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Adds a 30-pixel top margin to the message text.
        params.setMargins(0, 30, 0, 0);
        textView.setLayoutParams(params);
        snackbar.show();
    }


    /**
     * Rejects strings made only of letters, and any length outside 9 to 13, before applying the
     * platform phone pattern. For example, "+94771234567" (12 characters) reaches the pattern. An
     * empty string fails the length test.
     */
    public static boolean isValidMobile(String phone)
    {
        boolean check = false;
        if(!Pattern.matches("[a-zA-Z]+", phone))
        {
            if(phone.length() < 9 || phone.length() > 13)
            {
                check = false;
            }
            else
            {
                check = android.util.Patterns.PHONE.matcher(phone).matches();
            }
        }
        else
        {
            check=false;
        }
        return check;
    }

    public static boolean isEmailValid(String email)
    {
        boolean isValid = false;

        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }


    /**
     * Uses the window token of the currently focused view; when nothing has focus, the keyboard is
     * left as it is.
     */
    public void hideKeyBoard() {
        View view = Objects.requireNonNull(getActivity()).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }



    /**
     * Receives the raw server language, the chosen language code, the country code and a status
     * string, which is "login" from this fragment.
     */
    public interface SuccessResponseLogin {
        public void SuccessResponseLogin(String enumLanguage, String language, String Country, String status);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(TAG, "onActivityResult: in loginfragment");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: called in login fragment");
        super.onDestroy();
    }

    /**
     * Logs a fixed screen name and does nothing else.
     */
    private void sendScreenImageName(){
        String name = "LaunchActivity";
        Log.i(TAG, "Setting screen name: " + name);
    }


    /**
     * Copies the Facebook profile's names, id and 100x100 picture URI into the fb fields. Only
     * when fbEmail is set and empty does it show a toast and log the user out of Facebook.
     */
    private void displayMessage(Profile profile) {

        if (profile != null) {
            fbFullName = profile.getName();
            fbFirstName = profile.getFirstName();
            fbLastName = profile.getLastName();
            fbID = profile.getId();
            fbUserProfile = profile.getProfilePictureUri(100, 100).toString();

            if (fbEmail != null) {
                if (!fbEmail.equals("")) {
                    System.out.print("fbEmail empty");
                } else {
                    if (fbEmail.isEmpty()) {
                        Toast.makeText(getActivity(), "Enter your E-mail address and Password to log into facebook", Toast.LENGTH_LONG).show();
                        LoginManager.getInstance().logOut();
                    }
                }
            }
            System.out.println("Facebook Fullname" + fbFullName);
            System.out.println("Facebook Firstname" + fbFirstName);
            System.out.println("Facebook Lastname" + fbLastName);
            System.out.println("Facebook Profile" + fbUserProfile);
            System.out.println("Facebook ID" + fbID);
            System.out.println("Facebook Email" + fbEmail);
            System.out.println("Facebook Access Token" + fbToken);
        }
    }

    /**
     * Reads the JSON array stored under "myJsonCurrency" in the main user file; an empty or
     * missing value gives an empty list, and otherwise Gson builds the list from the TypeToken's
     * type.
     */
    public static List<AppSettingCurrencyModel> loadSharedPreferencesCurrencyList(Context mContext) {
        List<AppSettingCurrencyModel> currencyList = new ArrayList<>();
        SharedPreferences mPrefs = mContext.getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("myJsonCurrency", "");
        if (json.isEmpty()) {
            currencyList = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<AppSettingCurrencyModel>>() {
            }.getType();
            currencyList = gson.fromJson(json, type);
        }

        return currencyList;
    }

    /**
     * Scans in list order and stores the conversion ratio of the first entry whose short name
     * contains the given code as a substring. For example, "US" would match "USD". If nothing
     * matches, nothing is written.
     */
    public void getCurrencyPrice(String getCurrency){

        Log.i(TAG, "getCurrencyPrice: currency code-->"+getCurrency);
        for(int i=0;i<getCurrencyList.size();i++){
            Log.i(TAG, "getCurrencyPrice: "+ getCurrencyList.get(i).getShortName());
            if(getCurrencyList.get(i).getShortName().contains(getCurrency)){
                Log.i(TAG, "getCurrencyPrice: search-->"+getCurrencyList.get(i).getConverionsRatio());
                getSpCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES,String.valueOf(getCurrencyList.get(i).getConverionsRatio()));
                getSpCurrency.apply();
                break;
            }
        }
    }

    public void searchCurrencyPrice(String selectedCurrency){

        Log.i(TAG, "searchCurrencyPrice: currency -->"+selectedCurrency);

        // The field is null on the first call. Removing the previous listener keeps at most one
        // listener attached when lookups follow each other.
        if(currencyDatabaseRef != null) {
            currencyDatabaseRef.removeEventListener(currencyValueEventListener);
        }

        // Reads the node currency/<code> at the root of the default database.
        currencyDatabaseRef = FirebaseDatabase.getInstance().getReference().child("currency").child(selectedCurrency);
        // The listener is stored so that it can be removed later, either by this callback or by
        // the next call.
        currencyValueEventListener = currencyDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A non-null value is stored as its text form and the listener then detaches
                // itself, so each call normally writes once. While the node has no value, nothing
                // is written and the listener stays attached.
                if (dataSnapshot.getValue() != null) {

                    Object dataSnapShotValue = dataSnapshot.getValue();
                    if(dataSnapShotValue != null) {
                        Log.i(TAG, "onDataChange: in search currency-->"+dataSnapShotValue.toString());
                        getSpCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES,dataSnapShotValue.toString());
                        getSpCurrency.apply();
                    }
                    else {
                        getSpCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES,"1");
                        getSpCurrency.apply();
                    }

                    if(currencyDatabaseRef != null) {
                        currencyDatabaseRef.removeEventListener(currencyValueEventListener);
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.i(TAG, "onCancelled: error occur "+error);
                getSpCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES,"1");
                getSpCurrency.apply();
            }
        });
    }

    /**
     * Public and shared by every call of searchCurrencyPrice; they hold the reference and listener
     * that are currently attached.
     */
    public DatabaseReference currencyDatabaseRef;
    public ValueEventListener currencyValueEventListener;
}
