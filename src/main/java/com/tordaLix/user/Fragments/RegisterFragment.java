/*
 * Runs the customer sign-up screen. It inflates the form and wires up the clear buttons,
 * country-code picking, the terms links and back handling. On submit it runs field rules and a
 * libphonenumber check, then asks the backend whether the email or phone is already taken, and
 * sends the register request only if neither is. The submit button disables itself, and each
 * failing branch turns it back on; after a successful register it stays off while the success
 * dialog leads to the login fragment. A successful register also writes the user and trip nodes to
 * Firebase Realtime Database and blanks the stored remember-me values. A Firebase phone-OTP path
 * ends in the same register call, using the country code, number and email that the validation
 * step stored in fields.
 */
package com.tordaLix.user.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.os.ConfigurationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.androidadvance.topsnackbar.TSnackbar;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.tordaLix.user.Activities.BaseActivity;
import com.tordaLix.user.CustomViews.CustomButton;
import com.tordaLix.user.CustomViews.CustomEditText;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.CountryCode.CountryCodeDialog;
import com.tordaLix.user.Helpers.CountryCode.CountryCodePicker;
import com.tordaLix.user.Helpers.Logger;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.Utility;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.EmailMobileCheckingModel;
import com.tordaLix.user.Models.RegisterModel;
import com.tordaLix.user.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends Fragment {
    public String TAG = "RegisterFragment";

    /**
     * Created once per view in onCreateView; ValidationForEditText registers the field rules on it
     * just before calling validate().
     */
    private AwesomeValidation Validation;

    View view;
    CustomEditText edtFirstName, edtLastName, edtEmail, edtCountryCode, edtMobile, edtPassword, edtReferralcode;
    CheckBox cbIAgree;
    ImageButton imgbtnBack, imgbtnClearFirstName, imgbtnClearLastName, imgbtnClearEmail, imgbtnClearMobile, imgbtnClearReflCode, imgbtnClearPassword;
    CustomButton btnConfirmSignup;
    CustomTextView txtAlreadySignin;
    CountryCodePicker ccp;

    Dialog OTPDialog;
    String OTP_Status, OTP_msg, OTP_message, OTP_mobilenum;
    /**
     * strCountyCode, strMobile and strEmail are set during validation and read again by verifyOTP
     * after a successful phone sign-in, so they carry state between the form and the OTP dialog.
     */
    String strEmail, StrEmail, strMobile, strCountyCode;
    Dialog dialogBuilder;
    private FirebaseAuth auth;
    /**
     * Starts empty and is replaced on every onCodeSent, so after a resend the verify button uses
     * the newest id rather than the first one.
     */
    String verificationID = "";
    /**
     * Set by the resend link so the next onCodeSent does not open a second OTP dialog; it goes
     * back to false only after a successful phone sign-in.
     */
    boolean resend = false;
    String WEB_OTP;
    Utility utility;
    String deviceId;
    private SharedPreferences.Editor getStateCurrency;
    /**
     * Reads the same currency preferences file as the editor above; it supplies the language
     * display name and short name, and the name decides the picker language in OnClick.
     */
    private SharedPreferences getspCommonCurrency;
    private String strLanguage, strLanguageShortName;
    /**
     * Built by callback_verificvation and handed to verifyPhoneNumber, so it has to be assigned
     * before every verification request.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    private boolean boolSignupBtnClick = false;
    SharedPreferences sprefsGlobalDeviceId;

    /**
     * While these fields are non-null, the clickable spans open them directly and skip the
     * BASE_URL paths built in the else branches.
     */
    String privacyPolicyLink = "https://www.company.example/blog/privacy-policy/";
    String termsConditionsLink = "https://www.company.example/blog/terms-and-conditions/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_register, container, false);
        // Used only by verifyOTP to sign in with the phone credential built from the OTP dialog.
        auth = FirebaseAuth.getInstance();
        utility = new Utility();

        // requireNonNull throws if the fragment is not attached to an activity here; the token is
        // read under the key regid from the global id preferences.
        sprefsGlobalDeviceId = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.GLOBAL_STORED_ID, Context.MODE_PRIVATE);
        deviceId = sprefsGlobalDeviceId.getString("regid", null);
        Log.e(TAG, "token in RegisterFragment--> " + deviceId);
        // With no stored token, the fixed value 123 is sent as device_token in the register
        // request.
        if (deviceId == null) {
            deviceId = "123";
        }

        getStateCurrency = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE).edit();

        getspCommonCurrency = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);

        // Each language value falls back when missing: the short name to en and the display name
        // to English, which puts OnClick on the English picker.
        strLanguage = getspCommonCurrency.getString(Utils.SP_LANGUAGE, null);
        strLanguageShortName = getspCommonCurrency.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);

        if (strLanguageShortName == null) {
            strLanguageShortName = "en";
        }

        if (strLanguage == null) {
            strLanguage = "English";
        }

        // All view references must be resolved before OnClick and onClearViews run below, because
        // both attach listeners to them.
        edtFirstName = view.findViewById(R.id.edt_firstname);
        edtLastName = view.findViewById(R.id.edt_lastname);
        edtEmail = view.findViewById(R.id.edt_email);
        edtCountryCode = view.findViewById(R.id.edt_country_code);
        edtMobile = view.findViewById(R.id.edt_mobile);
        edtPassword = view.findViewById(R.id.edt_password);
        edtReferralcode = view.findViewById(R.id.edt_referralcode);
        cbIAgree = view.findViewById(R.id.cb_i_agree);
        ccp = view.findViewById(R.id.ccp);
        txtAlreadySignin = view.findViewById(R.id.txt_alreadysignin);
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        btnConfirmSignup = view.findViewById(R.id.btn_confirmsignup);

        imgbtnClearFirstName = view.findViewById(R.id.imgbtn_clear_first_name);
        imgbtnClearLastName = view.findViewById(R.id.imgbtn_clear_last_name);
        imgbtnClearEmail = view.findViewById(R.id.imgbtn_clear_email);
        imgbtnClearPassword = view.findViewById(R.id.imgbtn_clear_pwd);
        imgbtnClearMobile = view.findViewById(R.id.imgbtn_clear_mobile);
        imgbtnClearReflCode = view.findViewById(R.id.imgbtn_clear_referralcode);

        // In BASIC style each failing rule is shown as an error on its own field, not as a
        // summary.
        Validation = new AwesomeValidation(ValidationStyle.BASIC);
        // OnClick also sets the picker language, so it relies on strLanguage already having its
        // English default.
        OnClick();
        onClearViews(edtFirstName, imgbtnClearFirstName);
        onClearViews(edtLastName, imgbtnClearLastName);
        onClearViews(edtEmail, imgbtnClearEmail);
        onClearViews(edtMobile, imgbtnClearMobile);
        onClearViews(edtPassword, imgbtnClearPassword);
        onClearViews(edtReferralcode, imgbtnClearReflCode);
        // Prefills the country code from the system locale; a later pick in the picker overwrites
        // the field through onCountrySelected.
        GetCountryZipCode();

        /*I have read and agree to the Privacy policy and Terms of service.*/
        CustomTextView txtIAgree = view.findViewById(R.id.txt_i_agree);
        // The span offsets below are counted on this exact text, so any change to the wording
        // means recounting both ranges.
        Spannable word = new SpannableString("I have read and agree to the " +
                "Privacy policy and Terms of service." );
        // Opens the privacy policy with a view intent pinned to one browser package; if that
        // package is not installed, ActivityNotFoundException is swallowed and the tap does
        // nothing.
        ClickableSpan clickableSpanPP = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = null;

                if (privacyPolicyLink != null) {
                    url = privacyPolicyLink;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.setPackage("com.android.chrome"); // open in Chrome
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                } else {
                    // Reached only when privacyPolicyLink is null; the address is then built from
                    // the API base URL plus privacy_policy.
                    url = Utils.BASE_URL + "privacy_policy";
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.setPackage("com.android.chrome"); // open in Chrome
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
            }
        };
        // Same structure as the privacy span, using termsConditionsLink or, when that is null, the
        // terms_conditions path under the API base URL.
        ClickableSpan clickableSpanTC = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = null;

                if (termsConditionsLink != null) {
                    url = termsConditionsLink;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.setPackage("com.android.chrome"); // open in Chrome
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                } else {
                    url = Utils.BASE_URL + "terms_conditions";
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.setPackage("com.android.chrome"); // open in Chrome
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
            }
        };
        // The prefix 'I have read and agree to the ' is 29 characters, so 'Privacy policy' (14
        // characters) spans 29 to 43. The text ' and ' fills 43 to 48, 'Terms of service' (16
        // characters) spans 48 to 64, and the final period stays unlinked.
        word.setSpan(clickableSpanPP, 29, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        word.setSpan(clickableSpanTC, 48, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtIAgree.setText(word);
        // Without LinkMovementMethod the TextView would draw the spans but would not route taps to
        // their onClick methods.
        txtIAgree.setMovementMethod(LinkMovementMethod.getInstance());

        // Gives the root view focus and a key listener so the hardware back key removes this
        // fragment.
        onBackButton(view);
        return view;
    }

    /**
     * Looks up the dialling code for the system locale's country in the CountryCodes array,
     * splitting each entry on commas into the code first and the region second. The first entry
     * whose region equals the locale country wins: an entry 'code,XX' is chosen when the locale
     * country is XX and puts code in the field. With no match the field is set to empty text,
     * which validateCountryCode later rejects.
     */
    private void GetCountryZipCode() {
        // Reads the device-wide configuration through Resources.getSystem() and takes its first
        // locale.
        Locale currentLocale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);

        Log.e(TAG, "onCreateView: ~~~~~~6~~~~~~~~" + currentLocale.getCountry());

        Log.e(TAG, "onCreateView: ~~~~~~7~~~~~~~~" + currentLocale.getDisplayCountry());

        String CountryZipCode = "";
        String[] countryCodes = getActivity().getResources().getStringArray(R.array.CountryCodes);

        for (String country : countryCodes) {
            // Every entry needs at least two comma-separated parts, because fields[1] is read
            // without a length check; surrounding spaces on the region are ignored by trim.
            String[] fields = country.split(",");
            if (fields[1].trim().equals(currentLocale.getCountry().trim())) {

                CountryZipCode = fields[0];
                break;
            }
        }

        edtCountryCode.setText(CountryZipCode);
        Log.e(TAG, "GetCountryZipCode: ~~~~~CountryZipCode~~~~~~" + CountryZipCode);
    }

    /**
     * Only the exact name Sinhala switches the picker language; any other value, null included,
     * gives English. The method then attaches listeners to the picker, the country code field, the
     * submit button, the sign-in link and the back image.
     */
    private void OnClick() {
        if (strLanguage != null) {
            if (strLanguage.equals("Sinhala")) {
                ccp.changeLanguage(CountryCodePicker.Language.SINHALA);
            } else {
                ccp.changeLanguage(CountryCodePicker.Language.ENGLISH);
            }
        } else {
            ccp.changeLanguage(CountryCodePicker.Language.ENGLISH);
        }
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // The picker overwrites the field with the plus-prefixed code of the chosen
                // country, replacing the locale-based value set by GetCountryZipCode.
                edtCountryCode.setText(ccp.getSelectedCountryCodeWithPlus());
            }
        });

        /*
         * onCLick of selectCounrty Code
         */
        edtCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field opens the picker dialog, and the chosen country comes back
                // through onCountrySelected above.
                CountryCodeDialog.openCountryCodeDialog(ccp);
            }
        });

        btnConfirmSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                // The button is disabled before validating so repeated taps cannot start a second
                // check or request. Each failing path in ValidationForEditText, the network
                // callbacks and the OTP callbacks turns it back on.
                btnConfirmSignup.setEnabled(false);
                ValidationForEditText();
            }
        });
        txtAlreadySignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the launch container's content with the fragment tagged LoginFragment,
                // using the slide animation.
                Utils.switchContent(R.id.frame_launch_container, "LoginFragment", getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);

            }
        });
        /*
         * Back button function
         */
        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                backButtonFunction();

            }
        });
    }

    /**
     * Links a clear button to a field. The button shows when the field gains focus or gets text,
     * and hides when the field becomes empty or loses focus, so the last of these events decides.
     * Tapping the button empties the field.
     */
    private void onClearViews(final CustomEditText customEditText, final ImageButton imgBtnClear) {
        customEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the old text; onTextChanged below sets the visibility
                // again from the new text, and that value is the one that stays.
                if (s.length() == 0) {
                    imgBtnClear.setVisibility(View.GONE);
                } else {
                    imgBtnClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    imgBtnClear.setVisibility(View.GONE);
                } else {
                    imgBtnClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imgBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher above, which hides this button again.
                customEditText.setText("");
            }
        });
        customEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e(TAG, "onFocusChange: ~~~~" + hasFocus);
                if (!hasFocus) {
                    imgBtnClear.setVisibility(View.GONE);
                } else {
                    imgBtnClear.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /*
     * Validation for edittext's
     */

    private void ValidationForEditText() {
        // The rules are registered at submit time, and validate() then checks every registered
        // field at once. The name rules accept only ASCII letters and whitespace, so 'Anne Marie'
        // passes and 'Anne-Marie' fails on the hyphen.
        Validation.addValidation(getActivity(), R.id.edt_firstname, "[a-zA-Z\\s]+", R.string.register_error_firstname);
        Validation.addValidation(getActivity(), R.id.edt_lastname, "[a-zA-Z\\s]+", R.string.register_error_lastname);
        // Allows an optional plus sign and digits, followed by digits, spaces, parentheses and
        // hyphens; '(12) 345-678' passes, and any letter fails.
        Validation.addValidation(getActivity(), R.id.edt_mobile, "(^\\+\\d+)?[0-9\\s()-]*", R.string.register_error_enter_validnum);
        Validation.addValidation(getActivity(), R.id.edt_email, android.util.Patterns.EMAIL_ADDRESS, R.string.register_error_email);
        // Needs at least eight characters, including a lowercase letter and a digit: 'abcdefg1'
        // passes, while 'ABCDEFG1' fails because it has no lowercase letter.
        Validation.addValidation(getActivity(), R.id.edt_password, "(?=.*[a-z])(?=.*[0-9]).{8,}", R.string.log_in_error_password);
        // The phone, country code and libphonenumber checks run only after all field rules pass.
        // They are nested, so the first failure decides which error and message the user sees.
        if (Validation.validate()) {

            if (validatePhone()) {

                if (validateCountryCode()) {

                    if (validateUsing_libphonenumber()) {
                        // These trimmed values replace the untrimmed ones that
                        // validateUsing_libphonenumber set. verifyOTP also reuses them
                        // after sign-in, so they must hold the exact number that was checked.
                        strEmail = edtEmail.getText().toString();
                        strCountyCode = edtCountryCode.getText().toString().trim();
                        strMobile = edtMobile.getText().toString().trim();
                        // Removes any literal %40 and %20 sequences from the typed email before it
                        // goes to the server; an address without them is sent unchanged.
                        strEmail = strEmail.replaceAll("%40", "");
                        strEmail = strEmail.replaceAll("%20", "");

                        // The terms box is checked last, after every format check, and only then
                        // is the server asked whether the email or phone is already taken.
                        if (cbIAgree.isChecked()) {
                            callMobileEmailChecking(strCountyCode, strMobile, strEmail);
                        } else {
                            btnConfirmSignup.setEnabled(true);
                            showSnackbar(getString(R.string.register_terms_condition), "warning");
                        }
                    } else {
                        edtMobile.setError(getString(R.string.register_error_invalid_mobile_number));
                        btnConfirmSignup.setEnabled(true);
                    }
                } else {
                    edtCountryCode.setError(getString(R.string.register_error_enter_validcountry_code));
                    showSnackbar(getString(R.string.error_all_fields_required), "Field");
                    btnConfirmSignup.setEnabled(true);
                }
            } else {
                showSnackbar(getString(R.string.error_all_fields_required), "Field");
                btnConfirmSignup.setEnabled(true);
            }

        } else {
            btnConfirmSignup.setEnabled(true);
            // After a failed validation the root view asks for focus again, so the back-key
            // listener keeps receiving key events.
            onBackButton(view);
        }
    }

    //validation for phone number using library libphonenumber
    private boolean validateUsing_libphonenumber() {

        // A number of one character fails here without a message, and a number starting with 0
        // fails with a field error, both before any parsing.
        if (edtMobile.getText().toString().length() <= 1) {
            return false;
        } else if (edtMobile.getText().toString().substring(0, 1).matches("0")) {

            edtMobile.setError(getString(R.string.register_error_enter_validnum));
            return false;
        }

        // The parser below works on these copies of the field text as typed; the caller replaces
        // them with trimmed copies after a pass.
        strCountyCode = edtCountryCode.getText().toString();
        strMobile = edtMobile.getText().toString();

        // The number check only runs when phone and country code fields are filled in
        if (!validatePhone()) {
            return true;
        }
        if (!validateCountryCode()) {
            return true;
        }

        System.out.println("CountryCode==>" + strCountyCode);

        // Below API 21 the plus sign is removed before parsing. Otherwise the text reaches
        // Integer.parseInt with its plus, which Java treats as a sign, so '+94' and '94' both give
        // 94.
        if (Build.VERSION.SDK_INT < 21) {
            strCountyCode = strCountyCode.replace("+", "");
        }

        System.out.println("SDK_VERSION==>" + android.os.Build.VERSION.SDK_INT);
        System.out.println("SDK_VERSION_RELEASE" + Build.VERSION.RELEASE);
        System.out.println("CountryCode1==>" + strCountyCode);

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // Maps the numeric code to a region, so 44 gives GB. For a code it does not know,
        // libphonenumber returns ZZ, and parsing against ZZ succeeds only for numbers written with
        // a leading plus.
        String isoCode = phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(strCountyCode));
        Phonenumber.PhoneNumber phoneNumber = null;
        try {
            phoneNumber = phoneUtil.parse(strMobile, isoCode);
            // isValidNumber checks the number's length and prefix patterns for the region, so a
            // number that parses but has the wrong length still fails here with a field error.
            if (phoneUtil.isValidNumber(phoneNumber)) {
                phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                return true;
            } else {
                edtMobile.setError(getString(R.string.register_error_enter_a_valid_mobile_number));
                return false;
            }
        } catch (NumberParseException e) {
            // A parse failure is printed and falls through to return false, with no field error
            // set; the caller then sets its own invalid-number error.
            System.err.println(e);
        }
        return false;
    }

    /**
     * Validating form
     */

    private boolean validateCountryCode() {

        // An empty field and the literal text CC both count as missing. On success any earlier
        // error on the field is cleared.
        if (edtCountryCode.getText().toString().trim().isEmpty()) {
            edtCountryCode.setError(getString(R.string.register_error_enter_country_code));
            return false;
        } else if (edtCountryCode.getText().toString().equals("CC")) {
            edtCountryCode.setError(getString(R.string.register_error_enter_country_code));
            return false;
        } else {
            edtCountryCode.setError(null);
        }

        return true;
    }

    /**
     * Checks presence and the first digit. An empty mobile field gets an error, an empty country
     * code fails with no message here, and a number starting with 0 is rejected: '0712' fails
     * while '712' passes.
     */
    private boolean validatePhone() {
        if (edtMobile.getText().toString().trim().isEmpty()) {
            edtMobile.setError(getString(R.string.register_error_enter_mobile_number));
            return false;
        } else if (edtCountryCode.getText().toString().trim().isEmpty()) {
            return false;
        } else if (!edtMobile.getText().toString().trim().isEmpty()) {
            if (edtMobile.getText().toString().substring(0, 1).matches("0")) {
                edtMobile.setError(getString(R.string.register_error_enter_validnum));
                return false;
            } else {

                // A pass also caps the mobile field at 15 characters from then on; setFilters
                // replaces any filters the field had before.
                edtMobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                edtMobile.setError(null);
            }
        }
        return true;
    }



    /**
     * Asks the backend whether the email or phone is already registered. Only the exact message
     * saying neither exists goes on to CallRegisterDetails. The phone-exists and email-exists
     * messages get their own warning, and any other message gets the combined one.
     */
    private void callMobileEmailChecking(final String countryCode, final String mobileNumber, final String strEmail) {
        // HashMap for Sending the params
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("phone_number", mobileNumber);
        jsonParams.put("email", strEmail);
        jsonParams.put("mode", "customer");
        Log.i("callMobileEmailChecking", "~~~~" + jsonParams);


        Call<EmailMobileCheckingModel> registerModelCall = APIClient.getClient().create(APIInterface.class).doGetEmailMobileChecking(jsonParams);
        // The progress dialog shown here is hidden first in both callbacks, before any branch
        // runs.
        BaseActivity.showProgressDialog(getActivity());
        registerModelCall.enqueue(new Callback<EmailMobileCheckingModel>() {
            @Override
            public void onResponse(Call<EmailMobileCheckingModel> call, Response<EmailMobileCheckingModel> response) {
                BaseActivity.hideProgressDialog();


                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    // Messages are compared ignoring case but otherwise word for word, final
                    // period included, so any change to the server text lands in the last branch.
                    if (response.body().getMessage().equalsIgnoreCase("Email or Phone Number not exists in our db.")) {
                        CallRegisterDetails(countryCode, mobileNumber, strEmail);

                    } else if (response.body().getMessage().equalsIgnoreCase("Phone Number already exists.")) {
                        btnConfirmSignup.setEnabled(true);
                        showSnackbar(getString(R.string.register_mobile_already_exist), "warning");
                    } else if (response.body().getMessage().equalsIgnoreCase("Email already exists.")) {
                        btnConfirmSignup.setEnabled(true);
                        showSnackbar(getString(R.string.register_email_already_exist), "warning");
                    } else {
                        btnConfirmSignup.setEnabled(true);
                        showSnackbar(getString(R.string.register_email_mobile_already_exist), "warning");
                    }
                } else {
                    btnConfirmSignup.setEnabled(true);
                    showSnackbar(getString(R.string.try_again), "warning");
                }
            }

            @Override
            public void onFailure(Call<EmailMobileCheckingModel> call, Throwable t) {
                // A network failure only hides the progress dialog and turns the button back on;
                // the user sees no message.
                call.cancel();
                BaseActivity.hideProgressDialog();
                btnConfirmSignup.setEnabled(true);
            }
        });

    }


    /**
     * Sends the whole sign-up form. Country code, number and email come from the arguments, while
     * the names, password and referral code are read from the fields when the request is built.
     */
    private void CallRegisterDetails(final String countryCode, final String mobileNumber, final String email) {
        boolSignupBtnClick = true;

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("first_name", edtFirstName.getText().toString());
        jsonParams.put("last_name", edtLastName.getText().toString());
        jsonParams.put("email", email);
        jsonParams.put("country_code", countryCode);
        jsonParams.put("phone_number", mobileNumber);
        jsonParams.put("password", edtPassword.getText().toString());
        jsonParams.put("device_token", deviceId);
        jsonParams.put("referral_code", edtReferralcode.getText().toString());
        // Only the key names are logged, so values such as the password do not appear in the log.
        Log.i("CallRegisterDetails", "~~~~" + jsonParams.keySet());


        Call<RegisterModel> registerModelCall = APIClient.getClient().create(APIInterface.class).doGetRegisterDetails(jsonParams);
        BaseActivity.showProgressDialog(getActivity());
        registerModelCall.enqueue(new Callback<RegisterModel>() {
            @Override
            public void onResponse(Call<RegisterModel> call, Response<RegisterModel> response) {

                // Success needs a 200 or 201 code and the exact message Registered Successfully.
                // Any other message from the server is shown as is in a red snackbar.
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    if (response.body().getMessage().equalsIgnoreCase("Registered Successfully")) {
                        String strUserId = String.valueOf(response.body().getRegisterData().getId());
                        String strFname = response.body().getRegisterData().getFirstName();
                        String strLName = response.body().getRegisterData().getLastName();
                        String strEmail = response.body().getRegisterData().getEmail();
                        String strAvatar = String.valueOf(response.body().getRegisterData().getAvatar());
                        String strMobile = String.valueOf(response.body().getRegisterData().getPhoneNumber());
                        String strCountyCode = String.valueOf(response.body().getRegisterData().getCountryCode());
                        // The progress dialog is hidden inside each branch rather than at the top
                        // of onResponse, so it stays up until the outcome is known.
                        BaseActivity.hideProgressDialog();
                        // The Firebase writes, the blanked remember-me values and the success
                        // dialog run in this order. The button is not turned back on, because the
                        // dialog leads away to login.
                        saveInFirebase(strUserId, strFname, strLName, strEmail, strCountyCode, strMobile, strAvatar);
                        removeRememberme();
                        showProfileUpdateAlertDialog(getActivity(), getResources().getString(R.string.register_successfully));

                    } else {
                        BaseActivity.hideProgressDialog();
                        btnConfirmSignup.setEnabled(true);
                        showSnackbar(response.body().getMessage(), "warning");
                    }
                } else {
                    BaseActivity.hideProgressDialog();
                    btnConfirmSignup.setEnabled(true);
                    showSnackbar(getString(R.string.try_again), "warning");
                }
            }

            @Override
            public void onFailure(Call<RegisterModel> call, Throwable t) {
                call.cancel();
                BaseActivity.hideProgressDialog();
                btnConfirmSignup.setEnabled(true);
            }
        });

    }

    /**
     * Not cancelable, so the only way out is the OK button, which switches to the login fragment.
     * The message and the button label are both drawn in the app font through CustomTFSpan.
     */
    private void showProfileUpdateAlertDialog(final Activity mActivity, String strMessage) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        alertDialogBuilder.setCancelable(false);
        Typeface myTypeface = Typeface.createFromAsset(mActivity.getAssets(), getString(R.string.App_Font));


        BaseActivity.CustomTFSpan tfSpan = new BaseActivity.CustomTFSpan(myTypeface);

        SpannableString messageText = new SpannableString(strMessage);
        messageText.setSpan(tfSpan, 0, messageText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ok = new SpannableString(getString(R.string.ok));
        ok.setSpan(tfSpan, 0, ok.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialogBuilder.setMessage(messageText).setPositiveButton(ok, (arg0, arg1) -> {
            arg0.dismiss();

            Utils.switchContent(R.id.frame_launch_container, "LoginFragment", getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
        }).show();
    }

    /**
     * Blanks the saved remember-me email and password and stores the checked flag as the string
     * false rather than a boolean, so readers have to compare text.
     */
    public void removeRememberme() {
        SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME_REMEMBER, Context.MODE_PRIVATE).edit();
        editor.putString(Utils.SP_USER_EMAIL_REMEMBERME, "");
        editor.putString(Utils.SP_USER_PASS_REMEMBERME, "");
        editor.putString(Utils.SP_CHECKED_REMEMBERME, "false");
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    /**
     * Writes the new user under FIREBASE_USER_HEADER/userId with the profile fields, empty
     * currency and language, and zeroed status, wallet, balance and rating, all stored as strings.
     * It then writes a trip child with accept_status and booking_id set to 0. Completion results
     * are only printed.
     */
    private void saveInFirebase(String strUserId, String strFname, String strLName, String strEmail, final String strCountyCode, String strMobile, String strAvatar) {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child(Utils.FIREBASE_USER_HEADER).child(strUserId);

        final Map userData = new HashMap();
        userData.put(Utils.FIREBASE_USER_FNAME, strFname);
        userData.put(Utils.FIREBASE_USER_LNAME, strLName);
        userData.put(Utils.FIREBASE_USER_EMAIL, strEmail);
        userData.put(Utils.FIREBASE_USER_CC, strCountyCode);
        userData.put(Utils.FIREBASE_USER_MOBILE, strMobile);

        userData.put(Utils.FIREBASE_USER_PRO_PIC, strAvatar);
        userData.put("currency", "");
        userData.put("language", "");
        userData.put("status", "0");
        userData.put("wallet", "0");
        userData.put("balance_amount", "0");
        userData.put("rating", "0");

        // Same path as databaseReference plus the trip child, so this second write lands inside
        // the node that the first write sets.
        DatabaseReference mPostCurrUserTripDatabase = FirebaseDatabase.getInstance().getReference().child(Utils.FIREBASE_USER_HEADER).child(strUserId).child(Utils.FIREBASE_TRIP_HEADER);
        Map tripData = new HashMap();
        tripData.put("accept_status", "0");
        tripData.put("booking_id", "0");

        databaseReference.setValue(userData, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                System.out.println("DATA SAVED SUCCESSFULLY");
                if (databaseError != null) {
                    System.out.println("DATA SAVED SUCCESSFULLY");
                }
            }
        });

        // This write is issued after the user-node write above. That write replaces the whole
        // user node, trip child included. Firebase applies writes from one client in the order
        // they are issued, so the trip data written here is not wiped by the first write.
        mPostCurrUserTripDatabase.setValue(tripData, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference ref) {
                System.out.println("DATA SAVED SUCCESSFULLY");
                if (error != null) {
                    System.out.println("DATA SAVED SUCCESSFULLY");
                }
            }
        });
    }


    //**************************************************************************************************************
    //Firebase Verification here

    //method to send the verification code
    private void sentVerificationCode(final String mobile, final String code, final String email) {
        // Joins the two values with no separator, mobile first and code second, and passes that
        // string to verifyPhoneNumber with a 60-second timeout.
        Log.e("sentVerificationCode~~", mobile + code);

        String codeNumber = mobile + code;
        Logger.printDebug("codeeee___" + codeNumber);
        // The callbacks must exist before verifyPhoneNumber receives mCallbacks; each call
        // replaces them with a new set bound to these arguments.
        callback_verificvation(mobile, code, email);
        // Needs an attached activity; requireNonNull throws if the fragment has been detached.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(codeNumber, 60, TimeUnit.SECONDS, Objects.requireNonNull(getActivity()), mCallbacks);
    }


    /*
     * Callbacks for the phone verification state
     * */
    private void callback_verificvation(final String mobile, final String code, final String email) {

        // onVerificationCompleted only shows a toast and turns the button back on, without signing
        // in. onVerificationFailed chooses a toast by exception type. onCodeSent stores the id and
        // opens the OTP dialog on the first send.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                Logger.printDebug("Verification_complete");
                Toast.makeText(getActivity(), "Your mobile number already verified", Toast.LENGTH_SHORT).show();
                BaseActivity.hideProgressDialog();
                btnConfirmSignup.setEnabled(true);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {

                Logger.printDebug(e.getMessage());

                System.out.println("enter the exeption otp verfication" + e.getMessage());

                // Invalid-credential and too-many-requests failures each get their own toast text
                // and all others a generic one; every branch turns the submit button back on.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Utility.showToastMessage(getContext(), "failed Sending OTP_InvalidRequest");

                    btnConfirmSignup.setEnabled(true);
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Utility.showToastMessage(getContext(), "failed Sending OTP_ManyRequest");
                    btnConfirmSignup.setEnabled(true);
                } else {
                    Utility.showToastMessage(getContext(), "verification message Sending failed..");
                    btnConfirmSignup.setEnabled(true);
                }
            }

            @Override
            public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                Logger.printDebug("code send");
                Logger.printDebug(s);

                // Kept so that the verify button can build the credential from this id and
                // the typed code.
                verificationID = s;

                // On a resend the dialog is already open, so only the stored id is refreshed.
                if (!resend)
                    showVerifyOTPDialog(mobile, code, email);
            }
        };


    }

    /**
     * Builds the OTP dialog. It shows the number, a 30-second resend countdown, a back image that
     * closes the dialog and turns the submit button back on, and a verify button that signs in
     * with the typed code.
     */
    private void showVerifyOTPDialog(final String mobile, final String code, final String email) {

        dialogBuilder = new Dialog(getActivity(), R.style.AppTheme);
        dialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBuilder.setContentView(R.layout.layout_account_verification);

        dialogBuilder.setCancelable(true);
        dialogBuilder.getWindow().setWindowAnimations(R.style.DialogAnimationLR);
        CustomEditText etOTP = dialogBuilder.findViewById(R.id.edt_otp);
        CustomTextView btnVerify = dialogBuilder.findViewById(R.id.btn_confirmsignupotp);
        ImageView imgBack = dialogBuilder.findViewById(R.id.imgbtn_back);
        TextView etResend = dialogBuilder.findViewById(R.id.txt_resendotp);
        TextView etMobileNumber = dialogBuilder.findViewById(R.id.txt_mobilenum);
        etMobileNumber.setText(mobile + code);

        // Counts down 30 seconds in 1-second ticks: with 25000 ms left, seconds is 25, minutes is
        // 0 and the text reads 00:25. The resend link stays disabled until onFinish.
        new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                etResend.setText("" + String.format("%02d", minutes)
                        + ":" + String.format("%02d", seconds));
                etResend.setEnabled(false);
            }

            public void onFinish() {
                etResend.setText("RESEND CODE");
                etResend.setEnabled(true);
            }
        }.start();
        // This overrides the earlier setCancelable(true), so the back key no longer closes the
        // dialog and the back image is the way out.
        dialogBuilder.setCancelable(false);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnConfirmSignup.setEnabled(true);
                dialogBuilder.dismiss();
            }
        });
        etResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the next onCodeSent as a resend so it will not open another dialog,
                // restarts the countdown and asks for a new code.
                resend = true;

                new CountDownTimer(30000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        int seconds = (int) (millisUntilFinished / 1000);
                        int minutes = seconds / 60;
                        seconds = seconds % 60;
                        etResend.setText("" + String.format("%02d", minutes)
                                + ":" + String.format("%02d", seconds));
                        etResend.setEnabled(false);
                    }

                    public void onFinish() {
                        etResend.setText("RESEND CODE");
                        etResend.setEnabled(true);
                    }
                }.start();

                sentVerificationCode(mobile, code, email);
            }
        });
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("verificationID--" + verificationID);
                System.out.println("etOTP--" + etOTP.getText().toString().trim());

                if (etOTP.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please Enter Verification Code", Toast.LENGTH_SHORT).show();
                } else {


                    // The dialog closes before sign-in, so a wrong code means starting again from
                    // the form; verifyOTP's failure branch turns the submit button back on.
                    dialogBuilder.dismiss();
                    PhoneAuthCredential phoneAuthCredential = PhoneAuthProvider.getCredential(verificationID, etOTP.getText().toString().trim());
                    System.out.println("credential--" + phoneAuthCredential);
                    verifyOTP(phoneAuthCredential);
                }
            }
        });
        BaseActivity.hideProgressDialog();
        dialogBuilder.show();
    }

    /**
     * Signs in with the credential, and the listener is bound to the activity so it is dropped
     * when the activity stops. On success the stored country code, number and email go to
     * CallRegisterDetails.
     */
    private void verifyOTP(PhoneAuthCredential phoneAuthCredential) {

        System.out.println("credential----" + phoneAuthCredential);

        auth.signInWithCredential(phoneAuthCredential).addOnCompleteListener(Objects.requireNonNull(getActivity()), new OnCompleteListener<AuthResult>() {

            @Override

            public void onComplete(Task<AuthResult> task) {



                if (task.isSuccessful()) {

                    // Sign in success, register the user

                    Logger.printDebug("signInWithCredential:success");
                    resend = false;
                    CallRegisterDetails(strCountyCode, strMobile, strEmail);


                } else {

                    // Sign in failed, display a message and update the UI

                    btnConfirmSignup.setEnabled(true);
                    Logger.printDebug(Objects.requireNonNull(task.getException()).toString());


                    // Only an invalid-code failure shows a toast, using the exception message;
                    // other failures are just logged after the button is turned back on.
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {

                        // The verification code entered was invalid

                        Logger.printDebug("Invalid");
                        System.out.println("error" + task.getException().getMessage());

                        Utility.showToastMessage(getActivity(), task.getException().getMessage());

                    }

                }
            }
        });
    }

    /*
     * Show Snack bar
     * @Params headerMessage .. "warning" shows a red bar, anything else a grey one
     * @take Message which have to display
     *
     * */
    private void showSnackbar(String message, String headerMessage) {

        // Needs an attached activity, because the bar is placed on the activity's content view and
        // the font is loaded from its assets. The bar is stretched to full width.
        TSnackbar snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), message, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        TextView textView;
        snackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The comparison ignores case, so Warning or WARNING also give red, while values such as
        // Field give grey.
        if (headerMessage.equalsIgnoreCase("warning")) {
            snackbarView.setBackgroundColor(Color.RED);
        } else {
            snackbarView.setBackgroundColor(Color.GRAY);
        }
        textView = snackbarView.findViewById(R.id.snackbar_text);

        Typeface ublTypefaceMedium = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));


        textView.setTextColor(Color.WHITE);
        textView.setTypeface(ublTypefaceMedium, Typeface.BOLD);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The 30 is in pixels, so the gap above the text changes with screen density.
        params.setMargins(0, 30, 0, 0);
        textView.setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Focus in touch mode lets the root view receive key events. The listener returns true for
     * every key, so no key event that reaches this view is passed on.
     */
    public void onBackButton(View contentView) {
        contentView.setFocusableInTouchMode(true);
        contentView.requestFocus();
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(android.view.View v, int keyCode,
                                 KeyEvent event) {
                Log.e("Onbackpressed", String.valueOf(event));
                // Acting only on ACTION_UP runs the removal once per press, because the down event
                // for the same key also reaches this listener.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.e("Onbackpressed~~~", String.valueOf(event));
                    backButtonFunction();
                }

                return true;
            }
        });
    }

    /**
     * Removes this fragment by the tag RegisterFragment, so it works only if the fragment was
     * added under exactly that tag.
     */
    public void backButtonFunction() {
        removeFragment("RegisterFragment");
    }

    /**
     * It is common method used to remove the particular fragment based on tag
     *
     * @param tag
     */
    public void removeFragment(String tag) {
        // Clears the shared current-tag value before the fragment is looked up and removed.
        Utils.CURRENT_TAG = null;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag(tag);
        trans.remove(fragment);
        // commit() is asynchronous, so the fragment is removed on a later pass of the main thread,
        // not before this method returns.
        trans.commit();

    }

    /**
     * Uses the window token of whichever view has focus; when nothing has focus the keyboard is
     * left as it is.
     */
    public void hideKeyBoard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
