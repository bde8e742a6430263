/*
 * Runs the launch screen, where a user picks a language and currency and then moves on to the
 * sign-in or sign-up fragments. onCreate reads saved choices from the currency preferences file
 * and builds two picker dialogs; list taps in them feed SuccessResponseLogin and the currency
 * preferences. It also fills fallback lists and fetches app settings from the server when a
 * network is present. A language choice restarts this activity so the new locale takes effect,
 * while a social login response is stored in preferences and the realtime database before
 * MainActivity opens. The currency preference editors are shared by the pickers, the login flow
 * and the currency price listener.
 */
package com.tordaLix.user.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.tordaLix.user.Adapters.CurrencyAdapter;
import com.tordaLix.user.Adapters.LanguageAdapter;
import com.tordaLix.user.CustomViews.CustomButton;
import com.tordaLix.user.Fragments.LoginFragment;
import com.tordaLix.user.Helpers.Localizationactivity.ui.LocalizationActivity;
import com.tordaLix.user.Helpers.NetworkManager.Tovuti;
import com.tordaLix.user.Helpers.RecyclerViewsTools.RecyclerTouchListener;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.AppSettingCurrencyModel;
import com.tordaLix.user.Models.AppSettingLanguageModel;
import com.tordaLix.user.Models.AppSettingWebModel;
import com.tordaLix.user.Models.SocialLoginModel;
import com.tordaLix.user.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the login fragment's callback, so language changes and fragment logins both come back
 * through SuccessResponseLogin here.
 */
public class HomeActivity extends LocalizationActivity implements LoginFragment.SuccessResponseLogin{

    ImageView ivFacebook, ivTwitter, ivGoogle;
    CustomButton btnSignin, btnSignup, btnLanguage, btnCurrency;
    /**
     * Set by the first back press and cleared by a delayed task two seconds later; a second press
     * while it is true exits the app.
     */
    boolean doubleBackToExitPressedOnce = false;
    SharedPreferences spCurrency;
    /**
     * Editor on the main preferences file, which holds session data and app settings.
     */
    SharedPreferences.Editor getState;
    /**
     * getStateCurrency and getSpCurrency are separate editors on the same currency preferences
     * file; each apply commits only the edits queued on that editor.
     */
    SharedPreferences.Editor getStateCurrency;
    public String strCurrency,strCurrencySymbol,strLanguage, strLanguageShortName,deviceId;
    /**
     * The latest picks from the two dialogs, also written into the saved instance state.
     */
    private String selectedLanguage,selectedCurrency;
    /**
     * Listener and reference for the currency price lookup, kept as fields so searchCurrencyPrice
     * can detach an earlier listener before it attaches a new one.
     */
    public ValueEventListener currencyPriceValueEventListener;
    public DatabaseReference currencyPriceDatabaseRef;
    /**
     * Built once in onCreate and shown again on each button press, so a dialog keeps whatever list
     * was last bound to it.
     */
    Dialog dialogCurrency,  dialogLanguage;
    LinearLayout llStaticCurrency, llStaticLanguage;
    /**
     * Rows of these lists are matched to ListModelLanguage and ListModelCurrency by position in
     * the touch listeners, so each model list must stay in step with the adapter shown.
     */
    RecyclerView rcvCurrency, rcvLanguage;
     CurrencyAdapter adapterCurrency;
    LanguageAdapter adapterLanguage;

    private Tovuti tovuti;
    RelativeLayout rlLowInternet;
    /**
     * These start as fixed fallback entries and are replaced by the server lists when app settings
     * load with at least one item.
     */
    private List<AppSettingLanguageModel> ListModelLanguage;
    private List<AppSettingCurrencyModel> ListModelCurrency;
    SharedPreferences.Editor getSpCurrency;
    SharedPreferences sprefsGlobalDeviceId;
    String TAG = "HomeActivity";


    /**
     * Setup order matters: editors first, then views and dialogs, then row listeners, fallback
     * lists and the network call, because each step uses what the one before it created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        SharedPreferences preferences = getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE);
        getState = preferences.edit();
        SharedPreferences preferencesCurrency = getSharedPreferences(Utils.PREFS_NAME_CURRENCY, MODE_PRIVATE);
        getStateCurrency = preferencesCurrency.edit();
        getSpCurrency = getSharedPreferences(Utils.PREFS_NAME_CURRENCY, MODE_PRIVATE).edit();
        spCurrency = getSharedPreferences(Utils.PREFS_NAME_CURRENCY, MODE_PRIVATE);
        strCurrency = spCurrency.getString(Utils.SP_CURRENCY, null);
        strCurrencySymbol = spCurrency.getString(Utils.SP_CURRENCY_SYMBOL, null);
        strLanguage = spCurrency.getString(Utils.SP_LANGUAGE, null);
        strLanguageShortName = spCurrency.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        sprefsGlobalDeviceId = getSharedPreferences(Utils.GLOBAL_STORED_ID, MODE_PRIVATE);
        deviceId = sprefsGlobalDeviceId.getString(Utils.SP_DEVICE_ID, null);
        // When no id is stored, a fixed default is used, so the social login request always
        // carries a device_token.
        if (deviceId == null) {
            deviceId = "123";
        }
        // Puts this activity in a static slot on LoginFragment so the fragment can call
        // SuccessResponseLogin back; the slot is overwritten each time onCreate runs.
        LoginFragment.SuccessResponseLogin = this;
        ivFacebook = findViewById(R.id.iv_facebook);
        ivTwitter = findViewById(R.id.iv_twitter);
        ivGoogle = findViewById(R.id.iv_google);
        btnSignin = findViewById(R.id.btn_signin);
        btnSignup = findViewById(R.id.btn_signup);
        btnLanguage = findViewById(R.id.btn_language);
        btnCurrency = findViewById(R.id.btn_currency);
        // Each button keeps its layout text until a choice has been saved.
        if(strCurrency!=null){
            btnCurrency.setText(strCurrency);
        }

        if(strLanguage!=null){
            btnLanguage.setText(strLanguage);
        }

        // Both dialogs are built first because the recycler views and static layouts looked up
        // below live inside the dialog layouts, not in the activity's own layout.
        dialogCurrency = new Dialog(this);
        dialogCurrency.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCurrency.setContentView(R.layout.dialog_static_currency);
        Objects.requireNonNull(dialogCurrency.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogCurrency.setCancelable(true);

        dialogCurrency.getWindow().setWindowAnimations(R.style.DialogAnimationLR);
        WindowManager.LayoutParams params_logout = new WindowManager.LayoutParams();
        params_logout.copyFrom(dialogCurrency.getWindow().getAttributes());
        params_logout.width = WindowManager.LayoutParams.MATCH_PARENT;
        params_logout.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogLanguage = new Dialog(this);
        dialogLanguage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLanguage.setContentView(R.layout.dialog_static_language);
        Objects.requireNonNull(dialogLanguage.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLanguage.setCancelable(true);

        dialogLanguage.getWindow().setWindowAnimations(R.style.DialogAnimationLR);
        WindowManager.LayoutParams paramsl = new WindowManager.LayoutParams();
        paramsl.copyFrom(dialogLanguage.getWindow().getAttributes());
        paramsl.width = WindowManager.LayoutParams.MATCH_PARENT;
        paramsl.height = WindowManager.LayoutParams.WRAP_CONTENT;

         rcvLanguage = dialogLanguage.findViewById(R.id.rcv_language);
        llStaticLanguage = dialogLanguage.findViewById(R.id.ll_static_language);

        rcvCurrency = dialogCurrency.findViewById(R.id.rcv_currency);
        llStaticCurrency = dialogCurrency.findViewById(R.id.ll_static_currency);

        // A tap on a language row closes the dialog, shows the name and hands a locale to
        // SuccessResponseLogin with type "normal", which restarts this activity.
        rcvLanguage.addOnItemTouchListener(new RecyclerTouchListener(this, rcvLanguage,
                new RecyclerTouchListener.OnTouchActionListener() {
                    @Override
                    public void onClick(View view, int position) {
                        Log.i("rvCategory", "onClick: rvCategory-> ");
                        // A position of -1 is RecyclerView's value for no row, so such a tap is
                        // ignored.
                        if (position != -1) {
                            Integer id=ListModelLanguage.get(position).getId();
                            selectedLanguage=String.valueOf(ListModelLanguage.get(position).getLanguageName());
                            Log.e("Language~~Onclick~~",id+"~~"+selectedLanguage);
                            dialogLanguage.dismiss();
                            btnLanguage.setText(selectedLanguage);
                            // English and Sinhala get fixed language and country pairs. Any other
                            // name uses the model's language code, or "en" when it has none, with
                            // "US" as the country; for example a server row "French" with code
                            // "fr" yields ("French", "fr", "US", "normal").
                            switch (selectedLanguage) {
                                case "English":
                                    SuccessResponseLogin(selectedLanguage, "en","US","normal");
                                    break;
                                case "Sinhala":
                                    SuccessResponseLogin(selectedLanguage, "si","LK","normal");
                                    break;
                                default:
                                    String code = ListModelLanguage.get(position).getLanguageCode();
                                    SuccessResponseLogin(selectedLanguage, code != null ? code : "en","US","normal");
                                    break;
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
        // A tap on a currency row saves the short name and symbol to the currency preferences;
        // unlike a language pick, no restart follows, so only screens that read the preference
        // later see the change.
        rcvCurrency.addOnItemTouchListener(new RecyclerTouchListener(this, rcvCurrency,
                new RecyclerTouchListener.OnTouchActionListener() {
                    @Override
                    public void onClick(View view, int position) {
                        Log.i("rvCategory", "onClick: rvCategory-> ");
                        if (position != -1) {
                               Integer id=ListModelCurrency.get(position).getId();
                               String currency=String.valueOf(ListModelCurrency.get(position).getCurrency());
                               selectedCurrency=String.valueOf(ListModelCurrency.get(position).getShortName());
                               String symbol=String.valueOf(ListModelCurrency.get(position).getSymbol());
                               Log.e("Language~~Onclick~~",id+"~~"+currency+"~"+selectedCurrency+"~~"+symbol);
                               dialogCurrency.dismiss();
                               btnCurrency.setText(selectedCurrency);
                               // The short name, not the full currency name, is shown and stored;
                               // for example the fallback row at index 3 stores "EUR" with symbol
                               // "€".
                               getSpCurrency.putString(Utils.SP_CURRENCY, selectedCurrency);
                               getSpCurrency.putString(Utils.SP_CURRENCY_SYMBOL, symbol);
                               getSpCurrency.apply();


                        }
                    }

                    @Override
                    public void onLeftSwipe(View view, int position) {
                    }

                    @Override
                    public void onRightSwipe(View view, int position) {
                    }
                }));


        // The fallback lists are filled before the network call, so the touch listeners index a
        // non-null list even offline or when the request fails.
        getOfflineCurrLangInfo();

        // App settings are fetched only when a connected network is reported; otherwise the
        // fallback lists stay in place.
        if(isOnline()){
                callAppSettings();
        }

        OnClick();
        Permissionss();
        printHashKey(getApplicationContext());

    }

    /**
     * Uses the first entry of the configuration's locale list on API 24 and later, and the single
     * locale field on older versions.
     */
    Locale getCurrentLocale(Context context){
        Locale current;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            current = context.getResources().getConfiguration().getLocales().get(0);
        else
            current = context.getResources().getConfiguration().locale;
       return current;

    }


    /**
     * Stores the last picks under the same keys that the preferences use.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {


        super.onSaveInstanceState(outState);
        outState.putString(Utils.SP_LANGUAGE,selectedLanguage);
        outState.putString(Utils.SP_CURRENCY,selectedCurrency);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The bundle values are read and then replaced by the preference values on the next lines,
        // so the buttons show what is stored in the currency preferences file.
        selectedLanguage=savedInstanceState.getString(Utils.SP_LANGUAGE);
        selectedCurrency = savedInstanceState.getString(Utils.SP_CURRENCY);
        spCurrency = getSharedPreferences(Utils.PREFS_NAME_CURRENCY, MODE_PRIVATE);
        selectedLanguage = spCurrency.getString(Utils.SP_LANGUAGE, null);
        selectedCurrency = spCurrency.getString(Utils.SP_CURRENCY, null);
        // A null or single-space stored language shows "eng"; any other stored name is shown as
        // is.
        if(selectedLanguage!=null){
            if(selectedLanguage.equalsIgnoreCase(" ")){
                btnLanguage.setText("eng");
            }else{
                btnLanguage.setText(selectedLanguage);
            }
        }else{
            btnLanguage.setText("eng");
        }

        // The same rule applies to currency, with "LKR" as the fallback label.
        if(selectedCurrency!=null){
            if(selectedCurrency.equalsIgnoreCase(" ")){
                btnCurrency.setText("LKR");
            }else{
                btnCurrency.setText(selectedCurrency);
            }
            }else{
            btnCurrency.setText("LKR");
        }




    }

    /**
     * Wires the four launch buttons; sign-in and sign-up make sure a currency is stored before
     * leaving this screen.
     */
    private void OnClick() {


        btnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("signin ", "btnSignin: ");
                // When no currency was ever picked, LKR with symbol "Rs " is saved so that later
                // screens find a currency and a symbol.
                if(spCurrency.getString(Utils.SP_CURRENCY, null) == null ){
                    getSpCurrency.putString(Utils.SP_CURRENCY, "LKR");
                    getSpCurrency.putString(Utils.SP_CURRENCY_SYMBOL, "Rs ");
                    getSpCurrency.apply();
                }

                // Swaps the login fragment into the launch container by tag; that fragment reports
                // back through SuccessResponseLogin.
                Utils.switchContent(R.id.frame_launch_container, "LoginFragment", HomeActivity.this, null, Utils.AnimationType.FADE_IN);
            }
        });

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(spCurrency.getString(Utils.SP_CURRENCY, null) == null ){
                    getSpCurrency.putString(Utils.SP_CURRENCY, "LKR");
                    getSpCurrency.putString(Utils.SP_CURRENCY_SYMBOL, "Rs ");
                    getSpCurrency.apply();
                }

                Utils.switchContent(R.id.frame_launch_container, "RegisterFragment", HomeActivity.this, null, Utils.AnimationType.FADE_IN);
            }
        });

        // Each button only shows its prebuilt dialog; what a selection does is handled by the
        // touch listeners set up in onCreate.
        btnLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLanguage.show();
            }
        });
        btnCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogCurrency.show();
            }
        });
    }

    /**
     * Maps a currency code to a display symbol with a trailing space; codes not listed, such as
     * "LKR", get "Rs ". For example "NGN" yields "₦ ". A switch on a null String throws
     * NullPointerException.
     */
    public String getCurrencySymbol(String currency) {
        String currencySymbol;
        switch (currency) {
            case "EUR":
                currencySymbol = "€ ";
                break;
            case "NGN":
                currencySymbol = "₦ ";
                break;
            case "CHF":
                currencySymbol = "CNF ";
                break;
            default:
                currencySymbol = "Rs ";
                break;
        }
        return currencySymbol;
    }

    /**
     * Maps a language name to a two-letter code; names not listed, such as "Sinhala", fall back to
     * "en". A null name throws NullPointerException at the switch.
     */
    public String getLanguage(String lang) {
        String langCode;
        Log.e(TAG, "getLanguage: lang~~"+lang  );
        switch (lang) {
            case "English":
                langCode = "en";
                break;
            case "Spanish":
                langCode = "es";
                break;
            case "Swahili":
                langCode = "sw";
                break;
            case "French":
                langCode = "fr";
                break;
            default:
                langCode = "en";
                break;
        }
        return langCode;
    }



    /**
     * Exits only when back is pressed twice within two seconds; the first press shows a toast and
     * sets the flag.
     */
    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            // Finishing every activity in the task and then killing the process ends the whole
            // app, not just this screen.
            finishAffinity();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            finish();
            return;
        }

        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.back_pressed, Toast.LENGTH_SHORT).show();
        // The Handler is created on the main thread here, so the flag reset runs on the UI thread
        // two seconds later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Utils.CURRENT_TAG is static, so without this reset it would keep its value after this
        // activity is destroyed.
        Utils.CURRENT_TAG = null;
    }

    /**
     * Runs only on API 23 and later, where permissions are granted at run time. It collects the
     * listed permissions whose check result is not 0 (PERMISSION_GRANTED) and asks for them in one
     * request with code 1.
     */
    private void Permissionss() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionLocation = checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionLocation1 = checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            int permissionLocation2 = checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
            int permissionLocation3 = checkSelfPermission(Manifest.permission.INTERNET);
            int permissionLocation4 = checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
            int permissionLocation5 = checkSelfPermission(Manifest.permission.ACCOUNT_MANAGER);
            int permissionLocation6 = checkSelfPermission(Manifest.permission.CAMERA);
            int permissionLocation7 = checkSelfPermission(Manifest.permission.VIBRATE);
            int permissionLocation8 = checkSelfPermission(Manifest.permission.READ_CONTACTS);
            int permissionLocation9 = checkSelfPermission(Manifest.permission.WRITE_CONTACTS);
            int permissionLocation10 = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionLocation11 = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionLocation12 = checkSelfPermission(Manifest.permission.WAKE_LOCK);
            int permissionLocation13 = checkSelfPermission(Manifest.permission.WRITE_CALENDAR);
            int permissionLocation14 = checkSelfPermission(Manifest.permission.CHANGE_NETWORK_STATE);
            int permissionLocation15 = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int permissionLocation16 = checkSelfPermission(Manifest.permission.VIBRATE);
            // The order in which entries are added sets the order of the system prompts.
            List<String> listPermissionsNeeded = new ArrayList<>();

            if (permissionLocation8 != 0) {
                listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
            }
            if (permissionLocation10 != 0) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (permissionLocation != 0) {
                listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (permissionLocation != 0) {
                listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (permissionLocation1 != 0) {
                listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (permissionLocation2 != 0) {
                listPermissionsNeeded.add(Manifest.permission.GET_ACCOUNTS);
            }
            if (permissionLocation3 != 0) {
                listPermissionsNeeded.add(Manifest.permission.INTERNET);
            }
            if (permissionLocation4 != 0) {
                listPermissionsNeeded.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }
            if (permissionLocation5 != 0) {
                listPermissionsNeeded.add(Manifest.permission.ACCOUNT_MANAGER);
            }

            if (permissionLocation14 != 0) {
                listPermissionsNeeded.add(Manifest.permission.CHANGE_NETWORK_STATE);
            }

            if (permissionLocation12 != 0) {
                listPermissionsNeeded.add(Manifest.permission.WAKE_LOCK);
            }

            if (permissionLocation11 != 0) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (permissionLocation15 != 0) {
                listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (permissionLocation16 != 0) {
                listPermissionsNeeded.add(Manifest.permission.VIBRATE);
            }

            if (permissionLocation6 != 0) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
            }
            // When every collected permission is already granted, the list is empty and no request
            // is made.
            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            }

        }
    }

    /**
     * Results for request code 1 arrive here and are not acted on, so the screen carries on the
     * same way whether permissions were granted or denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Computes a SHA digest of each signing certificate of this package, Base64-encodes it and
     * logs it; any exception is caught and logged, never thrown.
     */
    public void printHashKey(Context pContext) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the encoded text with a line break.
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i(TAG, "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "printHashKey()", e);
        } catch (Exception e) {
            Log.e(TAG, "printHashKey()", e);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: in HomeActivity");
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Sends social login details to the server as a map and shows a progress dialog until a
     * response arrives. On success it stores the session and profile, writes the user to the
     * realtime database and opens MainActivity.
     */
    private void CallLoginDetails(String socialType, String firstName, String lastName,String Email, String socialId) {

        Map<String, String> params = new HashMap<>();
        params.put("email",Email);
        params.put("social_id",socialId);
        params.put("social_type",socialType);
        params.put("device_token",deviceId);
        params.put("first_name",firstName);
        params.put("last_name",lastName);
        Log.i("CallLoginDetails", "~~~~" + params);
        BaseActivity.showProgressDialog(HomeActivity.this );
        APIInterface apiService =
                APIClient.getClient().create(APIInterface.class);

        Call<SocialLoginModel> loginDetail = apiService.doGetSocialLoginDetails(params);

        loginDetail.enqueue(new Callback<SocialLoginModel>() {
            @Override
            public void onResponse(Call<SocialLoginModel> call, Response<SocialLoginModel> response) {
                BaseActivity.hideProgressDialog();
                Log.i(TAG, "onResponse: resonse code--> " + response.code());
                // Codes 200 and 201 both count as success; within them, a message saying the email
                // already exists is shown as a toast instead of logging in.
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    if (response.body().getMessage().equals("Email already exists.")) {
                        Toast.makeText(HomeActivity.this, "Your email id already in another user", Toast.LENGTH_SHORT).show();

                    } else {
                        // The later fields go through String.valueOf, so a null number or object
                        // becomes the text "null" rather than a null reference.
                        String strAccessToken = Objects.requireNonNull(response.body()).getAccessToken();
                        String strTokenType = Objects.requireNonNull(response.body()).getTokenType();
                        String strTokenExpTime = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());
                        String strUserId = String.valueOf(Objects.requireNonNull(response.body()).getSocialLoginDataModel().getId());
                        String strFirstName = Objects.requireNonNull(response.body()).getSocialLoginDataModel().getFirstName();
                        String strLastName = Objects.requireNonNull(response.body()).getSocialLoginDataModel().getLastName();
                        String strEmail = Objects.requireNonNull(response.body()).getSocialLoginDataModel().getEmail();
                        String strAvatar = String.valueOf(Objects.requireNonNull(response.body()).getSocialLoginDataModel().getAvatar());
                        String strBirthDate = String.valueOf(Objects.requireNonNull(response.body()).getSocialLoginDataModel().getBirthDate());
                        String strStateId = String.valueOf(Objects.requireNonNull(response.body()).getSocialLoginDataModel().getStateId());
                        String strCountrId = String.valueOf(Objects.requireNonNull(response.body()).getSocialLoginDataModel().getCountryId());
                        String strAddress = String.valueOf(Objects.requireNonNull(response.body()).getSocialLoginDataModel().getAddress());
                        String strBalanceAmt = String.valueOf(Objects.requireNonNull(response.body()).getSocialLoginDataModel().getBalanceAmount());
                        String strPhoneNumber = String.valueOf(Objects.requireNonNull(response.body()).getSocialLoginDataModel().getPhoneNumber());
                        String strCountryCode = String.valueOf(Objects.requireNonNull(response.body()).getSocialLoginDataModel().getCountryCode());
                        String strPhoneVerify = String.valueOf(Objects.requireNonNull(response.body()).getSocialLoginDataModel().getPhoneVerified());
                        String strEmailVerify = String.valueOf(Objects.requireNonNull(response.body()).getSocialLoginDataModel().getEmailVerified());
                        String strWalletBalance = String.valueOf(Objects.requireNonNull(response.body()).getSocialLoginDataModel().getWalletBalance());
                        String strReferCode = String.valueOf(Objects.requireNonNull(response.body()).getSocialLoginDataModel().getReferralCode());
                        String strInviteCode = String.valueOf(Objects.requireNonNull(response.body()).getSocialLoginDataModel().getInviteCode());
                        String strCurrency = String.valueOf(Objects.requireNonNull(response.body()).getSocialLoginDataModel().getCurrency());
                        String strCurrencySymbol = String.valueOf(Objects.requireNonNull(response.body()).getSocialLoginDataModel().getCurrencySymbol());
                        String strLanguage = String.valueOf(Objects.requireNonNull(response.body()).getSocialLoginDataModel().getLanguage());

                        // A non-empty currency is saved with its symbol and starts a price lookup,
                        // whose result is stored later by the database listener.
                        if(!strCurrency.equals("")){
                            getSpCurrency.putString(Utils.SP_CURRENCY, strCurrency);
                            getSpCurrency.putString(Utils.SP_CURRENCY_SYMBOL, strCurrencySymbol);
                            searchCurrencyPrice(strCurrency);
                            getSpCurrency.apply();
                        }


                        // Session fields go to the main preferences file before the database
                        // writes.
                        savesharedpreference(strAccessToken, strTokenType, strTokenExpTime, strUserId, strFirstName,
                                strLastName, strEmail, strAvatar, strBirthDate, strStateId,
                                strCountrId, strAddress, strPhoneNumber,
                                strCountryCode, strWalletBalance, socialType,strReferCode,strInviteCode,strCurrency,strCurrencySymbol,strLanguage);
                        saveInFirebase(strUserId, strFirstName, strLastName, strEmail, strCountryCode,strPhoneNumber,strAvatar,strWalletBalance,strCurrency,strCurrencySymbol,strLanguage,strBalanceAmt);

                        Log.i(TAG, "onResponse: success");
                        Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }else if (response.code()==Utils.RESPONSECODE_401) {
                    showSnackbar(getString(R.string.error_login_invalid_credential), "warning");
                }
            }

            @Override
            public void onFailure(Call<SocialLoginModel> call, Throwable t) {
                call.cancel();
            }
        });
    }


    /**
     * Writes session and profile fields to the main preferences file and saves a non-empty
     * language to the currency file, then opens MainActivity and finishes this screen.
     */
    private void savesharedpreference(String strAccessToken, String strTokenType, String strTokenExpTime,
                                      String strUserId, String strFirstName, String strLastName, String strEmail, String strAvatar, String strBirthDate
            , String strStateId
            , String strCountrId, String strAddress, String strPhoneNumber,
                                      String strCountryCode, String strWalletBalance, String strType,
                                      String strReferCode, String strInviteCode,String strCurrency
            ,String strCurrencySymbol,String strLanguage) {
        getState.putString(Utils.SP_USER_ACCESSTOKEN, strAccessToken);
        getState.putString(Utils.SP_USER_TOKENTYPE, strTokenType);
        getState.putString(Utils.SP_USER_TOKENEXPTIME, strTokenExpTime);
        getState.putString(Utils.SP_USERID, strUserId);
        getState.putString(Utils.SP_USER_FNAME, strFirstName);
        getState.putString(Utils.SP_USER_LNAME, strLastName);
        getState.putString(Utils.SP_USER_EMAIL, strEmail);
        getState.putString(Utils.SP_USER_PRO_PIC, strAvatar);
        getState.putString(Utils.SP_USER_DOB, strBirthDate);
        getState.putString(Utils.SP_USER_STATE, strStateId);
        getState.putString(Utils.SP_USER_COUNTRY,strCountrId);
        getState.putString(Utils.SP_USER_ADDRESS, strAddress);
        getState.putString(Utils.SP_USER_MOBILE, strPhoneNumber);
        getState.putString(Utils.SP_USER_COUNTRYCODE, strCountryCode);
        getState.putString(Utils.SP_USER_WALLET_AMT, strWalletBalance);
        getState.putString(Utils.SP_USER_SOCIAL_LOGIN_TYPE, strType);
        getState.putString(Utils.SP_USER_REFERAL_CODE, strReferCode);
        getState.putString(Utils.SP_USER_INVITE_CODE, strInviteCode);
        getState.apply();

        // An empty language leaves the previously stored choice in place.
        if(!strLanguage.equals("")){
            getSpCurrency.putString(Utils.SP_LANGUAGE, strLanguage);
            getSpCurrency.apply();
        }
        Intent intent = new Intent(HomeActivity.this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * Writes the user profile under the users node, keyed by the server's user id, resets status
     * and the trip fields to "0", and stores the currency as "code:symbol".
     */
    private void saveInFirebase(String firebaseUserID, String strFirstName, String strLastName, String strEmail, String strCountryCode, String strPhoneNumber,
                                String strAvatar,String strWalletAmount, String strCurrency,
                                String strCurrencySymbol,String strLanguage,String balAmount) {

        // Each setValue is issued as its own write rather than as one combined update.
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(firebaseUserID).child(Utils.FIREBASE_USER_FNAME).setValue(strFirstName);
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(firebaseUserID).child(Utils.FIREBASE_USER_LNAME).setValue(strLastName);
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(firebaseUserID).child(Utils.FIREBASE_USER_EMAIL).setValue(strEmail);
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(firebaseUserID).child(Utils.FIREBASE_USER_CC).setValue(strCountryCode);
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(firebaseUserID).child(Utils.FIREBASE_USER_MOBILE).setValue(strPhoneNumber);
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(firebaseUserID).child(Utils.FIREBASE_USER_PRO_PIC).setValue(strAvatar);
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(firebaseUserID).child("language").setValue(strLanguage);
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(firebaseUserID).child("status").setValue("0");
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(firebaseUserID).child("wallet").setValue(strWalletAmount);

        // For example currency "EUR" with symbol "€" stores "EUR:€", and an empty currency stores
        // an empty string.
        if(!strCurrency.equals("")){
            databaseReference.child(Utils.FIREBASE_USER_HEADER).child(firebaseUserID).child("currency").setValue(strCurrency+":"+strCurrencySymbol);
        }else{
            databaseReference.child(Utils.FIREBASE_USER_HEADER).child(firebaseUserID).child("currency").setValue("");
        }

        // A null or empty balance is stored as "0", so the balance node is written on every login.
        if(balAmount!=null) {
            if (!balAmount.equals("")) {
                databaseReference.child(Utils.FIREBASE_USER_HEADER).child(firebaseUserID).child("balance_amount").setValue(balAmount);
            } else {
                databaseReference.child(Utils.FIREBASE_USER_HEADER).child(firebaseUserID).child("balance_amount").setValue("0");
            }
        }else{
            databaseReference.child(Utils.FIREBASE_USER_HEADER).child(firebaseUserID).child("balance_amount").setValue("0");
        }
        // The trip accept status and booking id start at "0" on each login, overwriting any
        // earlier values.
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(firebaseUserID).child(Utils.FIREBASE_TRIP_HEADER).child(Utils.FIREBASE_ACCEPT_STATUS).setValue(("0"));
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(firebaseUserID).child(Utils.FIREBASE_TRIP_HEADER).child(Utils.FIREBASE_BOOKING_ID).setValue("0");
    }

    /**
     * Returns true only when an active network exists and reports itself connected; whether the
     * server can be reached is not checked.
     */
    public boolean isOnline() {
        boolean bResult = false;
        ConnectivityManager connMgr = (ConnectivityManager) Objects.requireNonNull(getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            bResult = true;
        }
        Log.i(TAG, "isOnline: " + bResult);
        return bResult;
    }

    /**
     * Builds fixed currency and language lists for use before the server's app settings arrive, or
     * when they never do. The language entries carry no language code, so a tap on "Swahili" here
     * ends in the default branch and applies "en".
     */
    private void getOfflineCurrLangInfo() {
    ListModelLanguage = new ArrayList<>();
        ListModelCurrency = new ArrayList<>();


        // Currency
        String[] CurrId = new String[]{"1","2","3","4","5"};
        String[] CurrshortName = new String[]{"BHD","UGX","CHF","EUR","NGN"};
        String[] CurrSymbol = new String[]{"BD","UGX","CHF","€","₦"};
        String[] Currency = new String[]{"Dollar", "Shilling", "France Currency","Europe","Nigerian Currency"};
        String[] CurrExchangeValue = new String[]{"10", "Shilling", "France Currency","Europe","Nigerian Currency"};
        // The loop bound matches the five-entry arrays it reads, so adding a currency means
        // growing each of those arrays together.
        for(int i = 0; i<5; i++){
            AppSettingCurrencyModel appSettingCurrencyModel =new AppSettingCurrencyModel();
            appSettingCurrencyModel.setId(Integer.valueOf(CurrId[i]));
            appSettingCurrencyModel.setShortName(CurrshortName[i]);
            appSettingCurrencyModel.setCurrency(Currency[i]);
            appSettingCurrencyModel.setSymbol(CurrSymbol[i]);
            ListModelCurrency.add(appSettingCurrencyModel);
        }

        //language
        String[] langId = new String[]{"1","2","3","4"};
        String[] LangName = new String[]{"English", "Swahili", "French Currency","Spanish"};
        // Four language entries, with ids 1 to 4 in list order.
        for(int i = 0; i<4; i++){
            AppSettingLanguageModel appSettingLanguageModel =new AppSettingLanguageModel();
            appSettingLanguageModel.setId(Integer.valueOf(langId[i]));
            appSettingLanguageModel.setLanguageName(LangName[i]);
            ListModelLanguage.add(appSettingLanguageModel);
        }

    }


    /**
     * Fetches app settings, stores payment and timing values in the main preferences, caches the
     * currency list and switches the pickers to server data.
     */
    @SuppressLint("SetTextI18n")
    private void callAppSettings() {

        BaseActivity.showProgressDialog(HomeActivity.this );
        APIInterface apiService =
                APIClient.getClient().create(APIInterface.class);

        Call<AppSettingWebModel> stateDetail = apiService.doGetAppSettings();

        stateDetail.enqueue(new Callback<AppSettingWebModel>() {
            @Override
            public void onResponse(Call<AppSettingWebModel> call, Response<AppSettingWebModel> response) {

                // Success also needs this exact message text; any other message or code just hides
                // the progress dialog and keeps the fallback lists.
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    if (response.body().getMessage().equals("App settings listed successfully.")) {
                        BaseActivity.hideProgressDialog();
                        String PublishKey = Objects.requireNonNull(response.body()).getAppSetting().getPaymentPublisherKey();
                        String DistanceLimit = String.valueOf(Objects.requireNonNull(response.body()).getAppSetting().getDistanceLimit());
                        String TimeDelay= String.valueOf(Objects.requireNonNull(response.body()).getAppSetting().getTimedelayAccept());

                        // Saves the publishable key, distance limit and accept delay, and removes
                        // any stored secret key entry.
                        getState.putString(Utils.SP_COMMON_STRIPE_PUBLISH_KEY,PublishKey);
                        getState.remove(Utils.SP_COMMON_STRIPE_SECRET_KEY);
                        getState.putString(Utils.SP_COMMON_DISTANCE_LIMIT,DistanceLimit);
                        getState.putString(Utils.SP_COMMON_REQUEST_TIME_DELAY_ACCEPT,TimeDelay);
                        getState.apply();

                        List<AppSettingCurrencyModel> currencyList = Objects.requireNonNull(response.body()).getCurrency();
                        // The currency list is cached as JSON before the size check, so an empty
                        // list is cached too.
                        saveSharedPreferencesLogList(HomeActivity.this, currencyList);

                        // The same list goes to ListModelCurrency and to the adapter, which keeps
                        // tap positions and rows aligned; an empty list shows the static currency
                        // layout instead.
                        if (currencyList.size() > 0) {
                            ListModelCurrency = currencyList;
                            rcvCurrency.setVisibility(View.VISIBLE);
                            llStaticCurrency.setVisibility(View.GONE);
                            adapterCurrency = new CurrencyAdapter(HomeActivity.this, currencyList);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(HomeActivity.this, RecyclerView.VERTICAL, false);
                            rcvCurrency.setLayoutManager(layoutManager);
                            rcvCurrency.setAdapter(adapterCurrency);
                            adapterCurrency.notifyDataSetChanged();

                        } else {
                            rcvCurrency.setVisibility(View.GONE);
                            llStaticCurrency.setVisibility(View.VISIBLE);
                        }

                        List<AppSettingLanguageModel> languageList = Objects.requireNonNull(response.body()).getLanguage();
                        // The language list follows the same rule: the same list drives both the
                        // rows and the tap lookup, and an empty list shows the static layout.
                        if (languageList.size() > 0) {
                            ListModelLanguage = languageList;
                            rcvLanguage.setVisibility(View.VISIBLE);
                            llStaticLanguage.setVisibility(View.GONE);
                            adapterLanguage = new LanguageAdapter(HomeActivity.this, languageList);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(HomeActivity.this, RecyclerView.VERTICAL, false);
                            rcvLanguage.setLayoutManager(layoutManager);
                            rcvLanguage.setAdapter(adapterLanguage);
                            adapterLanguage.notifyDataSetChanged();

                        } else {
                            rcvLanguage.setVisibility(View.GONE);
                            llStaticLanguage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        BaseActivity.hideProgressDialog();

                    }
                }else{
                    BaseActivity.hideProgressDialog();

                }
            }

            // Network or parse failures hide the dialog and leave the fallback lists in use.
            @Override
            public void onFailure(Call<AppSettingWebModel> call, Throwable t) {
                call.cancel();
                BaseActivity.hideProgressDialog();
                Log.e(TAG, "onFailure: ~~~~~~~~~~~"+t.toString() );

            }
        });
    }

    /**
     * Shows a long, full-width top snackbar; type "warning" gives a red background and anything
     * else gray, with bold white text in the app font.
     */
    private void showSnackbar(String message, String type) {
        TSnackbar snackbar = TSnackbar
                .make(Objects.requireNonNull(this).findViewById(android.R.id.content), message, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        snackbar.getView().getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(FrameLayout.LayoutParams.MATCH_PARENT);

        if (type.equalsIgnoreCase("warning")) {
            snackbarView.setBackgroundColor(Color.RED);
        } else {
            snackbarView.setBackgroundColor(Color.GRAY);
        }
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        Typeface kisforkt = Typeface.createFromAsset(getAssets(), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(kisforkt, Typeface.BOLD);

        //change margin
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams paramsContainer = new LinearLayout.LayoutParams(layoutParams);
        // The 30 top margin is in raw pixels, so its visual size changes with screen density.
        paramsContainer.setMargins(0, 30, 0, 0);

        // set margins:
        textView.setLayoutParams(paramsContainer);

        snackbar.show();
    }

    /**
     * Serializes the list with Gson and stores it under "myJsonCurrency" in the currency
     * preferences; each call replaces the JSON stored before.
     */
    public static void saveSharedPreferencesLogList(Context context, List<AppSettingCurrencyModel> object) {
        SharedPreferences mPrefs = context.getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(object);
        prefsEditor.putString("myJsonCurrency", json);
        prefsEditor.apply();

    }

    /**
     * Reads the rate for one currency from currency/<code> in the realtime database and stores it
     * as SP_CURRENCY_COMMON_VALUES; any earlier listener is detached first, so only one lookup
     * runs at a time.
     */
    public void searchCurrencyPrice(String currency) {
        if (currencyPriceDatabaseRef != null)
            currencyPriceDatabaseRef.removeEventListener(currencyPriceValueEventListener);

        currencyPriceDatabaseRef = FirebaseDatabase.getInstance().getReference().child("currency").child(currency);
        currencyPriceValueEventListener = currencyPriceDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                // While the snapshot value is null the listener stays attached, so it keeps
                // waiting for data to appear at that path.
                if (dataSnapshot.getValue() != null) {
                    Object price = dataSnapshot.getValue();
                    if (price != null) {
                        Log.i(TAG, "onDataChange: in search currency-->" + price.toString());
                        getSpCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES, price.toString());
                        getSpCurrency.apply();

                    } else {
                        getSpCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
                        getSpCurrency.apply();
                    }

                    // Detaching after the first value makes this a one-time read, so later price
                    // changes are not picked up.
                    if (currencyPriceDatabaseRef != null)
                        currencyPriceDatabaseRef.removeEventListener(currencyPriceValueEventListener);

                }
            }
            @Override
            public void onCancelled(DatabaseError error) {
                Log.i(TAG, "onCancelled: error occur "+error);
                getSpCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
                getSpCurrency.apply();
            }
        });
    }

    /**
     * Applies a language change and stores it in the currency preferences, then restarts
     * MainActivity for type "login" or this activity for any other type, in a cleared task, so the
     * new locale is loaded.
     */
    @Override
    public void SuccessResponseLogin(String LanguageName, String LanguageShortName,String Country, String type) {
        // Above API 26 only the language code is applied and stored; API 26 and lower also apply
        // and store the country. For example a Sinhala pick on API 26 calls
        // setLanguageBelow23("si", "LK").
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            setLanguage(LanguageShortName);
            getStateCurrency.putString(Utils.SP_LANGUAGE, LanguageName);
            getStateCurrency.putString(Utils.SP_LANGUAGE_SHORT_NAME, LanguageShortName);
            getStateCurrency.apply();
        }else{
            setLanguageBelow23(LanguageShortName,Country);
            getStateCurrency.putString(Utils.SP_LANGUAGE, LanguageName);
            getStateCurrency.putString(Utils.SP_LANGUAGE_SHORT_NAME, LanguageShortName);
            getStateCurrency.putString(Utils.SP_LANGUAGE_COUNTRY, Country);
            getStateCurrency.apply();
        }


        if(type.equals("login")) {
            Intent intent = new Intent(HomeActivity.this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every activity in the task, so back does
            // not return to the old screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }else{
            Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

    }


}
