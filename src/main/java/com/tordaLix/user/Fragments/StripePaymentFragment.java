/*
 * Lets a signed-in user top up their wallet by card. The amount and the page it came from arrive
 * as fragment arguments. The card typed into the widget is turned into a payment token by the
 * Stripe SDK, and the token is posted with the amount to the wallet-update endpoint. The user id,
 * access token and publishable key are read from the shared preferences file. If no key is stored,
 * a fallback key is used and the key is fetched from app settings. On success, the new balance
 * goes to preferences and to the user's Firebase node, and a dialog leads back to the wallet
 * screen. A 401 triggers a token refresh that repeats the update once the new token is saved.
 */
package com.tordaLix.user.Fragments;

import static android.content.Context.MODE_PRIVATE;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tordaLix.user.Activities.BaseActivity;
import com.tordaLix.user.Activities.HomeActivity;
import com.tordaLix.user.CustomViews.CustomButton;
import com.tordaLix.user.Helpers.Creditcard.fields.CreditCardModule;
import com.tordaLix.user.Helpers.DecimalUtils;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.AppSettingWebModel;
import com.tordaLix.user.Models.RefreshTokenModel;
import com.tordaLix.user.Models.WalletAddMoneyModel;
import com.tordaLix.user.R;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.Stripe;
import com.stripe.android.model.CardParams;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StripePaymentFragment extends Fragment {
    View view;
    ImageView backButton;
    CustomButton btnPayStripe;
    CardInputWidget creditCardModuleStripe;
    /**
     * Set by the tokenizing callback and read by callWalletupdatewithStripe. It is kept after the
     * request, so a retry after a token refresh sends the same token again.
     */
    String stripeTokenID;
    /**
     * userId is sent as customer_id and used as the Firebase child key. userAccessToken is re-read
     * from preferences before each wallet request.
     */
    String userId, userAccessToken;
    private int STRIPE_REQUEST_CODE = 5;
    String status, message;
    private String TAG = "StripePaymentFragment";
    /**
     * Both come only from the fragment arguments and stay null when none were given. The amount is
     * sent to the server exactly as received.
     */
    String strWalletRechargeAmt, strWalletPage;
    /**
     * Both handles point at the same MY_PREFS_NAME file. The one editor is shared by the success,
     * token-refresh and app-settings callbacks.
     */
    SharedPreferences getUpdateStripeWallet;
    SharedPreferences.Editor putUpdateStripeWallet;
    ImageButton imgbtnBack;
    String stripeKey;
    String creditCardNumber, creditCardCvv, creditCardMonth, creditCardYear;
    CreditCardModule creditCardModule;
    /**
     * Held after tokenizing so the wallet request can read the card's last four digits from it.
     */
    CardParams cardToSave;
    /**
     * STRIPE_PUBLISHKEY starts as the stored key. It is replaced by the Utils fallback in initView
     * when nothing is stored, and later by the key from app settings.
     */
    String STRIPE_PUBLISHKEY, STRIPE_SECRETKEY;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the amount and page fields stay null.
        if (getArguments() != null) {
            strWalletRechargeAmt = getArguments().getString(Utils.B_WALLET_RECHARGE_AMOUNT);
            strWalletPage = getArguments().getString(Utils.B_WALLET_PAGE);
            Log.e(TAG, "Recharge Amount & page: " + strWalletRechargeAmt + " " + strWalletPage);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stripe_payment, container, false);
        // requireNonNull throws here if the fragment is not attached to an activity.
        putUpdateStripeWallet = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE).edit();
        getUpdateStripeWallet = getActivity().getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE);
        userId = getUpdateStripeWallet.getString(Utils.SP_USERID, null);
        userAccessToken = getUpdateStripeWallet.getString(Utils.SP_USER_ACCESSTOKEN, null);
        // The null default matters: initView treats a null key as "not stored yet".
        STRIPE_PUBLISHKEY = getUpdateStripeWallet.getString(Utils.SP_COMMON_STRIPE_PUBLISH_KEY, null);
        STRIPE_SECRETKEY = getUpdateStripeWallet.getString(Utils.SP_COMMON_STRIPE_SECRET_KEY, null);
        Log.e("userId~~StripePaymentFragment~~", String.valueOf(userId));
        Log.e("userId~~StripePaymentFragment~~", String.valueOf(STRIPE_PUBLISHKEY));
        // initView runs after the preference reads because it checks STRIPE_PUBLISHKEY to decide
        // whether to fall back and fetch the settings.
        initView(view);
        onBackButton(view);
        return view;
    }

    void initView(View v) {
        imgbtnBack = v.findViewById(R.id.imgbtn_back);
        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButtonFunction();
            }
        });

        // Whatever BASE_CODE holds, the same Utils constant is chosen, so a tap can tokenize
        // before the settings call returns. The Stripe instance built at tap time uses whichever
        // key the field holds at that moment.
        if (STRIPE_PUBLISHKEY == null) {
            if (Utils.BASE_CODE.equals("_Demo")) {
                STRIPE_PUBLISHKEY = Utils.com_stripe_publishable_key;
            } else if (Utils.BASE_CODE.equals("_Live")) {
                STRIPE_PUBLISHKEY = Utils.com_stripe_publishable_key;
            } else {
                STRIPE_PUBLISHKEY = Utils.com_stripe_publishable_key;
            }
            // This runs only on a first opening with no stored key. Once the response saves the
            // key, later openings skip this branch.
            callAppSettings();
        }


        creditCardModule = v.findViewById(R.id.credit_card_module);

        creditCardModuleStripe = v.findViewById(R.id.credit_card_module_stripe);
        // With the postal code field turned off, getCardParams needs only the number, expiry and
        // CVC.
        creditCardModuleStripe.setPostalCodeEnabled(false);


        btnPayStripe = v.findViewById(R.id.pay_button);
        btnPayStripe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first stops a second tap from starting a parallel charge. The failure
                // paths below turn the button back on so the user can retry.
                callClickAction(btnPayStripe, false);/*FOR DISABLE THE CONTINUOUS CLICK*/
                stripePayment();
            }
        });
    }

    /**
     * Sets all four flags together. With false, the view neither takes focus nor reacts to clicks,
     * and true restores it.
     */
    private void callClickAction(View view, Boolean action) {
        view.setEnabled(action);
        view.setFocusableInTouchMode(action);
        view.setFocusable(action);
        view.setClickable(action);
    }

    private void stripePayment() {
        // The dialog is hidden on every exit of this method: an invalid card, token success or
        // token error.
        BaseActivity.showProgressDialog(getActivity());
        // The Stripe widget returns null when its entry is not a complete, valid card. Nothing is
        // sent in that case.
        cardToSave = creditCardModuleStripe.getCardParams();
        if (cardToSave == null) {
            BaseActivity.hideProgressDialog();
            Toast.makeText(getActivity(), R.string.invalid_card_details, Toast.LENGTH_SHORT).show();
            callClickAction(btnPayStripe, true);
            return;
        }

        // A new client is built on each tap, so a key saved by callAppSettings in the meantime is
        // used.
        Stripe stripe = new Stripe(requireActivity(), STRIPE_PUBLISHKEY);
        // The two nulls are the idempotency key and the connected account id. The callback fires
        // asynchronously with either a token or an exception.
        stripe.createCardToken(cardToSave, null, null, new ApiResultCallback<Token>() {
            @Override
            public void onSuccess(@NonNull Token token) {
                // Only the token id leaves the device in the wallet request; the raw card details
                // are not sent.
                stripeTokenID = token.getId();
                BaseActivity.hideProgressDialog();
                callWalletupdatewithStripe();
            }

            @Override
            public void onError(@NonNull Exception e) {
                BaseActivity.hideProgressDialog();
                callClickAction(btnPayStripe, true);
                Log.d("Stripe error", Objects.requireNonNull(e.getLocalizedMessage()));
                Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }

    private void callWalletupdatewithStripe() {
        // The language code is kept in a separate preferences file and defaults to "en" when
        // unset.
        SharedPreferences getlanguagecode = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.PREFS_NAME_CURRENCY, MODE_PRIVATE);
        String languageCode = getlanguagecode.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        if (languageCode == null) {
            languageCode = "en";
        }
        Log.i(TAG, "callWalletupdatewithStripe: stripeTokenID-->" + stripeTokenID);
        // This is re-read rather than taken from the field. After a 401, savesharedpreference has
        // just stored the new token, and apply updates the in-memory values at once.
        userAccessToken = getUpdateStripeWallet.getString(Utils.SP_USER_ACCESSTOKEN, null);
        Map<String, Object> mapWalletUpdate = new HashMap<>();
        mapWalletUpdate.put("customer_id", userId);
        mapWalletUpdate.put("transaction_amount", strWalletRechargeAmt);
        mapWalletUpdate.put("transaction_token", stripeTokenID);
        mapWalletUpdate.put("transaction_mode", "card");
        mapWalletUpdate.put("language", languageCode);
        try {
            // The token stands for the card: send only the last 4 digits, which name it in the transactions.
            String cardNumber = cardToSave.getNumber$payments_core_release();
            // For "4242424242424242", the length is 16 and substring(12) gives "4242". A null
            // number, or one shorter than four characters, throws and falls to the catch, which
            // sends the cardholder name instead.
            mapWalletUpdate.put("card_number", cardNumber.substring(cardNumber.length() - 4));
        } catch (Exception e) {
            e.printStackTrace();
            mapWalletUpdate.put("card_number", cardToSave.getName());
        }
        Log.i("callWalletupdatewithStripe", "~~~~" + mapWalletUpdate.keySet());
        BaseActivity.showProgressDialog(getActivity());
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // The token is sent as a Bearer Authorization header, and the map forms the request body.
        Call<WalletAddMoneyModel> call = apiInterface.doUpdateWalletAmount("Bearer " + userAccessToken, mapWalletUpdate);
        call.enqueue(new Callback<WalletAddMoneyModel>() {
            @Override
            public void onResponse(@NonNull Call<WalletAddMoneyModel> call, @NonNull Response<WalletAddMoneyModel> response) {
                // Both 200 and 201 count as a handled reply. Inside, the body's message text,
                // compared ignoring case, chooses what the user sees.
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Money added in wallet successfully.")) {
                        /*FOR ENABLE THE CLICK*/
                        callClickAction(btnPayStripe, true);
                        // walletsp is the unrounded balance string shown in the dialog. dWallet
                        // and balanceamount are rounded to two decimals by DecimalUtils for
                        // storage.
                        String walletsp = String.valueOf((Objects.requireNonNull(response.body()).getWalletBalance()));
                        double dWallet = DecimalUtils.round(Objects.requireNonNull(response.body()).getWalletBalance(), 2);
                        double balanceamount = DecimalUtils.round(Objects.requireNonNull(response.body()).getBalanceAmount(), 2);
                        putUpdateStripeWallet.putString(Utils.SP_USER_WALLET_AMT, String.valueOf(dWallet));
                        putUpdateStripeWallet.apply();
                        //update wallet amount to firebase
                        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                        // Both values are written under FIREBASE_USER_HEADER/userId, as the
                        // children "wallet" and "balance_amount".
                        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(userId).child("wallet").setValue(dWallet);
                        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(userId).child("balance_amount").setValue(balanceamount);
                        BaseActivity.hideProgressDialog();
                        hideKeyBoard();

                        showAlertSuccess(walletsp);


                    } else if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Credit Amount should be grater than 50Cents")) {
                        callClickAction(btnPayStripe, true);
                        Toast.makeText(getActivity(), getResources().getString(R.string.please_recharge_valid_amount), Toast.LENGTH_SHORT).show();
                    } else if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Amount must be at least $0.50 usd")) {
                        callClickAction(btnPayStripe, true);
                        Toast.makeText(getActivity(), getResources().getString(R.string.please_recharge_valid_amount), Toast.LENGTH_SHORT).show();
                    } else if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Amount must be at least $0.50 USD")) {
                        callClickAction(btnPayStripe, true);
                        Toast.makeText(getActivity(), getResources().getString(R.string.please_recharge_valid_amount), Toast.LENGTH_SHORT).show();
                    } else {
                        callClickAction(btnPayStripe, true);
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    BaseActivity.hideProgressDialog();

                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // The refresh runs asynchronously. If it succeeds, callRefreshToken repeats
                    // this whole method with the same token, amount and card.
                    callRefreshToken("wallet");
                    BaseActivity.hideProgressDialog();
                    /*FOR ENABLE THE CLICK*/
                    callClickAction(btnPayStripe, true);
                } else if (response.code() == Utils.RESPONSECODE_500) {
                    BaseActivity.hideProgressDialog();
                    Log.i(TAG, "onResponse: success");
                    /*FOR ENABLE THE CLICK*/
                    callClickAction(btnPayStripe, true);
                    Toast.makeText(getActivity(), "Response Error 500", Toast.LENGTH_SHORT).show();
                } else {
                    BaseActivity.hideProgressDialog();
                    /*FOR ENABLE THE CLICK*/
                    callClickAction(btnPayStripe, true);
                    Toast.makeText(getActivity(), "Response Error " + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<WalletAddMoneyModel> call, @NonNull Throwable t) {
                call.cancel();
                BaseActivity.hideProgressDialog();
                /*FOR ENABLE THE CLICK*/
                callClickAction(btnPayStripe, true);
                Log.e(TAG, "onFailure: " + "~~~~~" + t.toString());
            }
        });
    }

    /**
     * Sends the user id and the expired token to the refresh endpoint. strPage names what to
     * repeat afterwards, and only "wallet" is acted on.
     */
    private void callRefreshToken(String strPage) {
        Map<String, Object> mapRefresh = new HashMap<>();
        mapRefresh.put("id", userId);
        mapRefresh.put("token", userAccessToken);
        Log.e("Logout~~Refresh~~~", "Refresh~~~" + mapRefresh.keySet());
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<RefreshTokenModel> call = apiInterface.doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, mapRefresh);
        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(@NonNull Call<RefreshTokenModel> call, @NonNull Response<RefreshTokenModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    //getting token details & expires
                    String strAccesstoken = Objects.requireNonNull(response.body()).getAccessToken();
                    String strTokenType = Objects.requireNonNull(response.body()).getTokenType();
                    String strExpire = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());
                    // Saving before the retry lets callWalletupdatewithStripe read the new token
                    // from preferences.
                    savesharedpreference(strAccesstoken, strTokenType, strExpire);
                    if (strPage.equalsIgnoreCase("wallet")) {
                        callWalletupdatewithStripe();
                    }

                } else if (response.code() == Utils.RESPONSECODE_401) {
                    showTimeOut();
                }
            }

            @Override
            public void onFailure(@NonNull Call<RefreshTokenModel> call, @NonNull Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * apply writes to disk in the background, but the new values can be read from the same
     * preferences at once.
     */
    private void savesharedpreference(String strAccesstoken, String strTokenType, String strExpire) {
        putUpdateStripeWallet.putString(Utils.SP_USER_ACCESSTOKEN, strAccesstoken);
        putUpdateStripeWallet.putString(Utils.SP_USER_TOKENTYPE, strTokenType);
        putUpdateStripeWallet.putString(Utils.SP_USER_TOKENEXPTIME, strExpire);
        putUpdateStripeWallet.apply();
    }

    public void showTimeOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog cannot be dismissed, so OK is the only way out, and OK logs the user out.
        builder.setCancelable(false);
        Typeface font = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan tfSpan = new BaseActivity.CustomTFSpan(font);
        SpannableString Title = new SpannableString(getString(R.string.timeout_title));
        Title.setSpan(tfSpan, 0, Title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString Message = new SpannableString(getString(R.string.your_session_time_out_content));
        Message.setSpan(tfSpan, 0, Message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString btnText1 = new SpannableString(getString(R.string.ok));
        btnText1.setSpan(tfSpan, 0, btnText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setMessage(Message);
        builder.setPositiveButton(btnText1, (dialog1, which) -> clearSPmodePrivate());
        builder.show();
    }

    /**
     * Clears the whole MY_PREFS_NAME file, including user id, tokens and stored payment keys. It
     * then starts HomeActivity on a cleared stack and finishes this activity.
     */
    private void clearSPmodePrivate() {
        SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The root view must be focusable and focused to receive key events. onKey returns true for
     * every event, so the back key's ACTION_DOWN never reaches the activity and only the ACTION_UP
     * branch navigates.
     */
    public void onBackButton(View v) {
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        backButtonFunction();
                        return true;
                    }
                }
                return true;
            }
        });
    }

    /**
     * The keyboard is hidden first so it does not stay open over the wallet screen. No bundle is
     * passed, so that fragment gets no amount.
     */
    public void backButtonFunction() {
        hideKeyBoard();
        Utils.switchContent(R.id.frame_mainactivity, "MyWalletFragment", Objects.requireNonNull(getActivity()), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
    }

    public void hideKeyBoard() {
        // With no focused view there is no window token to close the keyboard with, so nothing is
        // done.
        View view1 = Objects.requireNonNull(getActivity()).getCurrentFocus();
        if (view1 != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        }
    }

    public void removeFragment(String id) {
        // Resets the shared current-tag marker before removing the fragment found under the given
        // tag.
        Utils.CURRENT_TAG = null;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(id);
        fragmentManager.beginTransaction().remove(fragment).commit();
    }

    private void callAppSettings() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<AppSettingWebModel> call = apiInterface.doGetAppSettings();
        call.enqueue(new Callback<AppSettingWebModel>() {
            @Override
            public void onResponse(@NonNull Call<AppSettingWebModel> call, @NonNull Response<AppSettingWebModel> response) {
                // Any progress dialog is hidden as soon as a reply arrives, whatever its status.
                BaseActivity.hideProgressDialog();
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {

                    // This replaces the fallback key in the field, so taps after this point
                    // tokenize with the key from settings.
                    STRIPE_PUBLISHKEY = Objects.requireNonNull(response.body()).getAppSetting().getPaymentPublisherKey();

                    Log.e(TAG, "onResponse: StripeKeys Admin" + STRIPE_PUBLISHKEY);
                    putUpdateStripeWallet.putString(Utils.SP_COMMON_STRIPE_PUBLISH_KEY, STRIPE_PUBLISHKEY);
                    // Nothing on the device uses the secret key: keep no copy of it.
                    putUpdateStripeWallet.remove(Utils.SP_COMMON_STRIPE_SECRET_KEY);
                    putUpdateStripeWallet.apply();


                }
            }

            @Override
            public void onFailure(@NonNull Call<AppSettingWebModel> call, @NonNull Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * On OK, the new balance string goes to MyWalletFragment under the recharge-amount key, with
     * the page set to "wallet".
     */
    public void showAlertSuccess(String strAmount) {
        // requireActivity throws if the fragment has detached before the payment reply arrives.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        Typeface font = Typeface.createFromAsset(Objects.requireNonNull(requireActivity()).getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan tfSpan = new BaseActivity.CustomTFSpan(font);
        SpannableString Title = new SpannableString(getString(R.string.my_wallet_add_money_btn_text));
        Title.setSpan(tfSpan, 0, Title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString Message = new SpannableString(getString(R.string.add_money_description));
        Message.setSpan(tfSpan, 0, Message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString btnText1 = new SpannableString(getString(R.string.ok));
        btnText1.setSpan(tfSpan, 0, btnText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setMessage(Message);
        builder.setPositiveButton(btnText1, (dialog1, which) -> {
            Bundle bundle = new Bundle();
            bundle.putString(Utils.B_WALLET_RECHARGE_AMOUNT, strAmount);
            bundle.putString(Utils.B_WALLET_PAGE, "wallet");
            Utils.switchContent(R.id.frame_mainactivity, "MyWalletFragment", Objects.requireNonNull(getActivity()), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
        });

        builder.show();
    }
}
