/*
 * Edits the signed-in user's profile. onCreateView starts two requests that don't wait for each
 * other, one for the app-settings lists and one for the profile, and selectProfileValues runs
 * after each so whichever finishes last selects the profile's language and currency. Saving
 * validates the fields and sends only the id plus the fields that differ from the loaded profile;
 * on success the changes are mirrored into shared preferences and the Firebase user node. A 401
 * leads to a token refresh that repeats the pending request, and a refused refresh clears the
 * preferences and restarts at HomeActivity.
 */
package com.tordaLix.user.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tordaLix.user.Activities.BaseActivity;
import com.tordaLix.user.Activities.HomeActivity;
import com.tordaLix.user.Activities.MainActivity;
import com.tordaLix.user.CustomViews.CustomButton;
import com.tordaLix.user.CustomViews.CustomEditText;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.AppSettingCurrencyModel;
import com.tordaLix.user.Models.AppSettingLanguageModel;
import com.tordaLix.user.Models.AppSettingWebModel;
import com.tordaLix.user.Models.ProfileModel;
import com.tordaLix.user.Models.ProfileUpdateModel;
import com.tordaLix.user.Models.RefreshTokenModel;
import com.tordaLix.user.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Opened from SettingsFragment's edit menu item in frame_mainactivity. Shows the profile
 * (doGetprofileDetails) in editable fields with the app-settings languages and currencies, and
 * saves the changed fields with doGetprofileUpdateDetails, then returns to SettingsFragment. A
 * changed language is reported to MainActivity through successResponseEditProfile.
 */
public class EditSettingsFragment extends Fragment {

    /**
     * Static and set from outside, so it is shared by every instance and outlives this fragment;
     * onProfileUpdated calls it only when a new language was saved, and skips it when null.
     */
    public static EditSettingsFragment.SuccessResponseEditProfile successResponseEditProfile;

    public String TAG = "EditSettingsFragment";
    View view;
    ImageButton imgbtnBack;
    CustomEditText edtFname, edtLname, edtEmail, edtMobile;
    CustomTextView txtCountryCode;
    Spinner spLanguage, spCurrency;
    CustomButton btnSave;

    /**
     * getState edits MY_PREFS_NAME (user fields and tokens); getStateCurrency edits the separate
     * PREFS_NAME_CURRENCY file.
     */
    SharedPreferences spPrefs;
    SharedPreferences.Editor getState, getStateCurrency;
    String userId, userAccessToken;

    /**
     * Null until the profile loads; validateAndSave refuses to save while it is null and diffs the
     * edited fields against it.
     */
    ProfileModel.ProfileData profileData;
    /**
     * Null until the app settings load, and an empty list when the response leaves one out, so
     * spinner positions index straight into these lists.
     */
    List<AppSettingLanguageModel> languageList;
    List<AppSettingCurrencyModel> currencyList;
    // Spinner positions that match the loaded profile; -1 when the profile value is not listed.
    int initialLanguagePosition = -1, initialCurrencyPosition = -1;

    public EditSettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Receives the language name, its short locale code, its country code and the caller tag
     * "editprofile".
     */
    public interface SuccessResponseEditProfile {
        void onSuccessEditProfile(String languageName, String languageShortName, String languageCountry, String type);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_edit_settings, container, false);

        // requireNonNull throws if the fragment is already detached; the user id is read once, but
        // the token is reread before each request because a refresh may replace it.
        spPrefs = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        getState = spPrefs.edit();
        getStateCurrency = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE).edit();
        userId = spPrefs.getString(Utils.SP_USERID, null);
        userAccessToken = spPrefs.getString(Utils.SP_USER_ACCESSTOKEN, null);

        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        edtFname = view.findViewById(R.id.edt_firstname);
        edtLname = view.findViewById(R.id.edt_lastname);
        edtEmail = view.findViewById(R.id.edt_email);
        edtMobile = view.findViewById(R.id.edt_mobile);
        txtCountryCode = view.findViewById(R.id.txt_editsettings_country_code);
        spLanguage = view.findViewById(R.id.sp_editsettings_language);
        spCurrency = view.findViewById(R.id.sp_editsettings_currency);
        btnSave = view.findViewById(R.id.btn_editsettings_save);

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                backButtonFunction();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                validateAndSave();
            }
        });

        // Both calls are enqueued at once and their callbacks may arrive in either order, which
        // selectProfileValues handles.
        callAppSettings();
        CallViewProfileDetails();
        // Back-key handling needs the root view to hold focus.
        onBackButton(view);
        return view;
    }

    /**
     * Fills the language and currency pickers from the app settings.
     */
    private void callAppSettings() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<AppSettingWebModel> call = apiInterface.doGetAppSettings();
        call.enqueue(new Callback<AppSettingWebModel>() {
            @Override
            public void onResponse(@NonNull Call<AppSettingWebModel> call, @NonNull Response<AppSettingWebModel> response) {
                // The callback can arrive after the fragment is removed, when its views and
                // getActivity() are no longer usable, so the result is dropped.
                if (!isAdded()) {
                    return;
                }
                // Only a 200 or 201 with a body fills the pickers; any other code or a failure
                // leaves them empty and languageList null, so validateAndSave sends no language or
                // currency change.
                if ((response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) && response.body() != null) {
                    languageList = response.body().getLanguage() != null ? response.body().getLanguage() : new ArrayList<>();
                    currencyList = response.body().getCurrency() != null ? response.body().getCurrency() : new ArrayList<>();

                    List<String> languageNames = new ArrayList<>();
                    for (AppSettingLanguageModel language : languageList) {
                        languageNames.add(language.getLanguageName());
                    }
                    List<String> currencyNames = new ArrayList<>();
                    for (AppSettingCurrencyModel currency : currencyList) {
                        // For example, short name USD with symbol " $ " shows as "USD ($)";
                        // String.valueOf turns a null symbol into the text "null" instead of
                        // throwing.
                        currencyNames.add(currency.getShortName() + " (" + String.valueOf(currency.getSymbol()).trim() + ")");
                    }
                    ArrayAdapter<String> languageAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, languageNames);
                    languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spLanguage.setAdapter(languageAdapter);
                    ArrayAdapter<String> currencyAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, currencyNames);
                    currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spCurrency.setAdapter(currencyAdapter);
                    // Also runs here in case the profile arrived first.
                    selectProfileValues();
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppSettingWebModel> call, @NonNull Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Loads the profile into the fields, as SettingsFragment does.
     */
    private void CallViewProfileDetails() {
        userAccessToken = spPrefs.getString(Utils.SP_USER_ACCESSTOKEN, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", userId);
        map.put("token", userAccessToken);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<ProfileModel> call = apiInterface.doGetprofileDetails("Bearer " + userAccessToken, Utils.POST_ACCEPT_CONTENT_TYPE, map);
        // The dialog stays up through a refresh: a 401 or an unexpected message skips
        // hideProgressDialog, and the refresh callback hides it.
        BaseActivity.showProgressDialog(getActivity());
        call.enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(@NonNull Call<ProfileModel> call, @NonNull Response<ProfileModel> response) {
                if (!isAdded()) {
                    BaseActivity.hideProgressDialog();
                    return;
                }
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    BaseActivity.hideProgressDialog();
                    // Success is recognised only by this exact message, ignoring case; any other
                    // message on a 200 is handled like an expired token, and a successful refresh
                    // reloads the profile.
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Profile listed successfully.")) {
                        profileData = response.body().getProfileData();
                        edtFname.setText(profileData.getFirstName());
                        edtLname.setText(profileData.getLastName());
                        edtEmail.setText(profileData.getEmail());
                        txtCountryCode.setText(profileData.getCountryCode());
                        edtMobile.setText(profileData.getPhoneNumber());
                        // Also runs here in case the lists arrived first.
                        selectProfileValues();
                    } else {
                        callRefreshToken("viewprofile");
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    callRefreshToken("viewprofile");
                } else {
                    BaseActivity.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ProfileModel> call, @NonNull Throwable t) {
                BaseActivity.hideProgressDialog();
                call.cancel();
            }
        });
    }

    /**
     * Once both the profile and the lists are loaded, selects the profile's language (by name) and
     * currency (by short name).
     */
    private void selectProfileValues() {
        // Returns until both callbacks have run; the second to finish does the selection.
        if (profileData == null || languageList == null || currencyList == null) {
            return;
        }
        // Reset so a repeated call, such as after a refresh reloads the profile, cannot keep an
        // old position.
        initialLanguagePosition = -1;
        for (int i = 0; i < languageList.size(); i++) {
            // String.valueOf on both sides keeps a null from throwing; the case-insensitive match
            // lets a profile value "arabic" select the entry "Arabic".
            if (String.valueOf(languageList.get(i).getLanguageName()).equalsIgnoreCase(String.valueOf(profileData.getLanguage()))) {
                initialLanguagePosition = i;
                // The recorded position is the baseline validateAndSave compares with to tell
                // whether the user changed the pick.
                spLanguage.setSelection(i);
                break;
            }
        }
        initialCurrencyPosition = -1;
        for (int i = 0; i < currencyList.size(); i++) {
            // Currency is matched by short name, not by the "code (symbol)" display text.
            if (String.valueOf(currencyList.get(i).getShortName()).equalsIgnoreCase(String.valueOf(profileData.getCurrency()))) {
                initialCurrencyPosition = i;
                spCurrency.setSelection(i);
                break;
            }
        }
    }

    /**
     * All four checks run before returning, so every invalid field shows its error at once.
     */
    private void validateAndSave() {
        if (profileData == null) {
            Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
            return;
        }
        String fname = edtFname.getText().toString().trim();
        String lname = edtLname.getText().toString().trim();
        String email = edtEmail.getText().toString().trim();
        String mobile = edtMobile.getText().toString().trim();
        boolean valid = true;
        if (fname.isEmpty()) {
            edtFname.setError(getString(R.string.register_error_firstname));
            valid = false;
        }
        if (lname.isEmpty()) {
            edtLname.setError(getString(R.string.register_error_lastname));
            valid = false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            edtEmail.setError(getString(R.string.register_error_email));
            valid = false;
        }
        // Digits only, 6 to 15 of them: "123456" passes, while "12345" (too short) and "123-456"
        // (a dash) fail.
        if (!mobile.matches("[0-9]{6,15}")) {
            edtMobile.setError(getString(R.string.register_error_enter_a_valid_mobile_number));
            valid = false;
        }
        if (!valid) {
            return;
        }

        // The map starts with the id alone and each field is added only when it differs, so its
        // size shows whether anything changed.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", userId);
        if (!fname.equals(profileData.getFirstName())) {
            map.put("first_name", fname);
        }
        if (!lname.equals(profileData.getLastName())) {
            map.put("last_name", lname);
        }
        // Email is compared ignoring case, so a change of letter case alone is not sent.
        if (!email.equalsIgnoreCase(String.valueOf(profileData.getEmail()))) {
            map.put("email", email);
        }
        if (!mobile.equals(profileData.getPhoneNumber())) {
            map.put("phone_number", mobile);
        }
        AppSettingLanguageModel language = null;
        // getSelectedItemPosition is -1 when the spinner has no items, and the bounds check
        // rejects that.
        int languagePosition = spLanguage.getSelectedItemPosition();
        // A language is sent only when the pick differs from the recorded position; if the
        // profile's language was not listed (-1), any valid selection, including the spinner's
        // default first item, counts as a change.
        if (languageList != null && languagePosition >= 0 && languagePosition < languageList.size()
                && languagePosition != initialLanguagePosition) {
            // language stays non-null only for a changed pick, and onProfileUpdated uses that to
            // decide whether to notify the listener.
            language = languageList.get(languagePosition);
            // The backend takes the language's id, as MainActivity's language dialog sends it.
            map.put("language", String.valueOf(language.getId()));
        }
        int currencyPosition = spCurrency.getSelectedItemPosition();
        if (currencyList != null && currencyPosition >= 0 && currencyPosition < currencyList.size()
                && currencyPosition != initialCurrencyPosition) {
            map.put("currency", currencyList.get(currencyPosition).getShortName());
        }

        // For example, with nothing edited the map is {id}, size 1, so the screen returns without
        // a request.
        if (map.size() == 1) {
            // Nothing changed.
            backButtonFunction();
            return;
        }
        callUpdateDetails(map, language);
    }

    private void callUpdateDetails(HashMap<String, String> map, AppSettingLanguageModel language) {
        // Reread so a token stored by a refresh is used; callRefreshToken also sends this value as
        // the old token.
        userAccessToken = spPrefs.getString(Utils.SP_USER_ACCESSTOKEN, null);
        Log.i(TAG, "callUpdateDetails: " + map);
        BaseActivity.showProgressDialog(getActivity());
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<ProfileUpdateModel> call = apiInterface.doGetprofileUpdateDetails("Bearer " + userAccessToken, map);
        call.enqueue(new Callback<ProfileUpdateModel>() {
            @Override
            public void onResponse(@NonNull Call<ProfileUpdateModel> call, @NonNull Response<ProfileUpdateModel> response) {
                if (!isAdded()) {
                    BaseActivity.hideProgressDialog();
                    return;
                }
                // An accepted status with any other message, such as a duplicate email, is shown
                // as a toast and the fields stay as they are for editing.
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    BaseActivity.hideProgressDialog();
                    String message = Objects.requireNonNull(response.body()).getMessage();
                    if (message.equalsIgnoreCase("Customer updated successfully.")) {
                        onProfileUpdated(map, language, response.body().getProfileUpdateData());
                    } else {
                        // e.g. "Email already exists."
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // The map and language travel with the refresh so the same save is repeated
                    // once a new token is stored.
                    callRefreshToken("update", map, language);
                } else {
                    BaseActivity.hideProgressDialog();
                    Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ProfileUpdateModel> call, @NonNull Throwable t) {
                BaseActivity.hideProgressDialog();
                call.cancel();
                if (isAdded()) {
                    Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Keeps prefs and the Firebase user node in step with the saved fields, goes back to
     * SettingsFragment and, for a new language, lets MainActivity switch the locale.
     */
    private void onProfileUpdated(HashMap<String, String> map, AppSettingLanguageModel language, ProfileUpdateModel.ProfileUpdateData data) {
        // The Firebase node is keyed by the user id; each saved name, email or phone field is
        // written both to the preferences and to this node.
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child(Utils.FIREBASE_USER_HEADER).child(userId);
        if (map.containsKey("first_name")) {
            getState.putString(Utils.SP_USER_FNAME, map.get("first_name"));
            userRef.child(Utils.FIREBASE_USER_FNAME).setValue(map.get("first_name"));
        }
        if (map.containsKey("last_name")) {
            getState.putString(Utils.SP_USER_LNAME, map.get("last_name"));
            userRef.child(Utils.FIREBASE_USER_LNAME).setValue(map.get("last_name"));
        }
        if (map.containsKey("email")) {
            getState.putString(Utils.SP_USER_EMAIL, map.get("email"));
            userRef.child(Utils.FIREBASE_USER_EMAIL).setValue(map.get("email"));
        }
        if (map.containsKey("phone_number")) {
            getState.putString(Utils.SP_USER_MOBILE, map.get("phone_number"));
            userRef.child(Utils.FIREBASE_USER_MOBILE).setValue(map.get("phone_number"));
        }
        // One apply commits all the name, email and phone edits together, asynchronously.
        getState.apply();

        // The stored currency uses the code and symbol the server returned rather than the picked
        // entry, and nothing is stored when the response carries no data.
        if (map.containsKey("currency") && data != null) {
            String currency = data.getCurrency();
            String currencySymbol = data.getCurrencySymbol();
            // Code and symbol are joined by a colon, for example "USD:$".
            userRef.child("currency").setValue(currency + ":" + currencySymbol);
            getStateCurrency.putString(Utils.SP_CURRENCY, currency);
            getStateCurrency.putString(Utils.SP_CURRENCY_SYMBOL, currencySymbol);
            getStateCurrency.apply();
            MainActivity.searchCurrencyPrice(currency);
        }

        Toast.makeText(getActivity(), R.string.editsettings_updated, Toast.LENGTH_SHORT).show();
        // The return to SettingsFragment is requested before the language listener is called.
        backButtonFunction();

        if (language != null) {
            if (data != null) {
                // Firebase gets the language value the server returned, not the picked name.
                userRef.child(Utils.FIREBASE_USER_LANGUAGE).setValue(data.getLanguage());
            }
            String languageName = String.valueOf(language.getLanguageName());
            // The same name -> locale mapping as MainActivity's language dialog.
            String shortName, country;
            // Only three names get their own locale, and any other name falls to en/US; for
            // example "Finnish" gives fi and FI. String.valueOf above keeps a null name from
            // throwing in the switch.
            switch (languageName) {
                case "Sinhala":
                    shortName = "si";
                    country = "LK";
                    break;
                case "Finnish":
                    shortName = "fi";
                    country = "FI";
                    break;
                case "Arabic":
                    shortName = "ar";
                    country = "AE";
                    break;
                default:
                    shortName = "en";
                    country = "US";
                    break;
            }
            if (successResponseEditProfile != null) {
                successResponseEditProfile.onSuccessEditProfile(languageName, shortName, country, "editprofile");
            }
        }
    }

    /**
     * Used by the profile load, which has nothing to repeat beyond reloading.
     */
    private void callRefreshToken(String tag) {
        callRefreshToken(tag, null, null);
    }

    /**
     * "viewprofile" reloads the profile and "update" repeats the save once a new token is stored.
     * A 401 from the refresh ends the session through showTimeOut.
     */
    private void callRefreshToken(String tag, HashMap<String, String> updateMap, AppSettingLanguageModel language) {
        // The refresh sends the current, possibly expired, token together with the id.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", userId);
        map.put("token", userAccessToken);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<RefreshTokenModel> call = apiInterface.doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, map);
        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(@NonNull Call<RefreshTokenModel> call, @NonNull Response<RefreshTokenModel> response) {
                // Hides the caller's dialog before the isAdded check, so it closes even if the
                // fragment is gone.
                BaseActivity.hideProgressDialog();
                if (!isAdded()) {
                    return;
                }
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    getState.putString(Utils.SP_USER_ACCESSTOKEN, Objects.requireNonNull(response.body()).getAccessToken());
                    getState.putString(Utils.SP_USER_TOKENTYPE, response.body().getTokenType());
                    getState.putString(Utils.SP_USER_TOKENEXPTIME, String.valueOf(response.body().getExpiresIn()));
                    getState.apply();
                    // Any other tag only stores the new token.
                    if (tag.equalsIgnoreCase("viewprofile")) {
                        CallViewProfileDetails();
                    } else if (tag.equalsIgnoreCase("update")) {
                        callUpdateDetails(updateMap, language);
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // Other status codes and failures end without a retry or a message.
                    showTimeOut();
                }
            }

            @Override
            public void onFailure(@NonNull Call<RefreshTokenModel> call, @NonNull Throwable t) {
                BaseActivity.hideProgressDialog();
                call.cancel();
            }
        });
    }

    /**
     * Not cancelable, so the only way out is OK, which signs the user out.
     */
    public void showTimeOut() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        // The message and button text get a span in the app font so the dialog matches the custom
        // views.
        Typeface face = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan tfSpan = new BaseActivity.CustomTFSpan(face);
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
        // Clears every key in MY_PREFS_NAME, including the user id and tokens; the currency
        // preferences are left as they are.
        SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        // CLEAR_TOP removes activities above an existing HomeActivity in the task, and finish
        // removes this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    public void onBackButton(View view) {
        // The listener on the root only sees keys while the root itself is focused; once a child
        // such as an edit field takes focus, back goes to that child instead.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
                // Returning true consumes every key delivered to this view, so the activity's own
                // back handling never runs for it; back acts on key release only.
                return true;
            }
        });
    }

    public void backButtonFunction() {
        Utils.switchContent(R.id.frame_mainactivity, "SettingsFragment", Objects.requireNonNull(getActivity()), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
    }

    public void hideKeyBoard() {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        View focused = Objects.requireNonNull(getActivity()).getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
