/*
 * Shows the signed-in user's wallet balance and turns a preset or typed recharge amount into a
 * bundle for the payment fragment. onCreate reads the recharge amount and page from the arguments.
 * onCreateView reads the user id, cached wallet amount and currency symbol from shared
 * preferences, wires the click handlers, and then attaches two Firebase value listeners. One, on
 * the user's node, fills strWalletAmt, strWalletBalAmt and the balance text; the other, on the
 * database root, fills strUsdValue. The add-money handler needs both listeners to have delivered.
 * Back either relaunches MainActivity or removes this fragment by tag, depending on strWalletPage.
 */
package com.tordaLix.user.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidadvance.topsnackbar.TSnackbar;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tordaLix.user.Activities.MainActivity;
import com.tordaLix.user.CustomViews.CustomButton;
import com.tordaLix.user.CustomViews.CustomEditText;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.DecimalUtils;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.R;

import java.util.Objects;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MyWalletFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class MyWalletFragment extends Fragment {
    public String TAG = "MyWalletFragment";
    ImageButton imgbtnBack;
    CustomTextView txtYourBalance, txtWalletAmount, txtAddMoneyTag, txtAddmoneyOne, txtAddmoneyTwo, txtAddmoneyThree,
            txtPolicyline, txtTermsPolicy;
    CustomEditText edtRechargeAmt;
    CustomButton btnViewTransaction, btnAddMoney;
    CustomTextView txtAddMoney;
    View view;
    Toolbar toolbarSignin;
    SharedPreferences getUpdateWallet;
    SharedPreferences getspCurrency;
    SharedPreferences.Editor putUpdateWallet;
    private AwesomeValidation Validation;
    /**
     * strWalletBalAmt holds balance_amount from the user's node and stays null until the first
     * snapshot arrives; strWalletAmt is the figure shown on screen and cached in preferences.
     */
    String userId, deviceId, strWalletAmt, strWalletBalAmt, strCurrencySymbol;

    /**
     * strWalletPage is forwarded to the payment bundle and decides what back does; "provider_list"
     * is the only value checked.
     */
    String strWalletRechargeAmt, strWalletPage;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Each listener is kept beside its reference so it can be detached before re-adding and in
     * onDestroyView.
     */
    DatabaseReference customerWalletDatabaseBRef;
    ValueEventListener customerWalletValueEventListener;

    DatabaseReference currencyDatabaseBRef;
    ValueEventListener currencyValueEventListener;

    /**
     * Rate string read from currency/USD or currency/usd; it falls back to "1" when absent or on
     * error, and is null before the first callback.
     */
    String strUsdValue;

    public MyWalletFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the strings under ARG_PARAM1 and ARG_PARAM2, while onCreate reads only the Utils
     * wallet keys, so a fragment built here starts with strWalletPage null and back removes it by
     * tag.
     */
    public static MyWalletFragment newInstance(String param1, String param2) {
        MyWalletFragment fragment = new MyWalletFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both wallet strings stay null: the bundle sent to payment then carries
        // a null page and back takes the remove-by-tag path.
        if (getArguments() != null) {
            strWalletRechargeAmt = getArguments().getString(Utils.B_WALLET_RECHARGE_AMOUNT);
            strWalletPage = getArguments().getString(Utils.B_WALLET_PAGE);
            Log.e(TAG, "Recharge Amount & page: " + strWalletRechargeAmt + " " + strWalletPage);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_wallet, container, false);
        putUpdateWallet = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        getUpdateWallet = getActivity().getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        getspCurrency = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        userId = getUpdateWallet.getString(Utils.SP_USERID, null);
        strWalletAmt = getUpdateWallet.getString(Utils.SP_USER_WALLET_AMT, null);
        // When no symbol is stored this stays null and the add-money handler stops after hiding
        // the keyboard.
        strCurrencySymbol = getspCurrency.getString(Utils.SP_CURRENCY_SYMBOL, null);
        Log.e(TAG, "strWalletAmt~~ " + strWalletAmt);
        toolbarSignin = view.findViewById(R.id.toolbar_wallet);
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        txtYourBalance = view.findViewById(R.id.txt_yourbalance);
        txtWalletAmount = view.findViewById(R.id.txt_walletamount);
        txtAddMoney = view.findViewById(R.id.txt_addmoney);
        txtAddMoneyTag = view.findViewById(R.id.txt_addmoney_tag);
        txtAddmoneyOne = view.findViewById(R.id.txt_addmoney_one);
        txtAddmoneyTwo = view.findViewById(R.id.txt_addmoney_two);
        txtAddmoneyThree = view.findViewById(R.id.txt_addmoney_three);
        txtPolicyline = view.findViewById(R.id.txt_policy);
        txtTermsPolicy = view.findViewById(R.id.txt_terms);
        edtRechargeAmt = view.findViewById(R.id.edt_recharge_amt);
        btnViewTransaction = view.findViewById(R.id.btn_viewtransactions);
        btnAddMoney = view.findViewById(R.id.btn_addmoney);

        // Swallow clicks on the root layout.
        view.findViewById(R.id.rl_parent_lyt_wallet).setOnClickListener(view -> {

        });

        Validation = new AwesomeValidation(ValidationStyle.BASIC);
        txtPolicyline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the content of frame_mainactivity with the fragment known by this tag
                // name, passing no bundle.
                Utils.switchContent(R.id.frame_mainactivity, "SupportFragment", Objects.requireNonNull(getActivity()), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
            }
        });
        txtTermsPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchContent(R.id.frame_mainactivity, "WalletTermsFragment", Objects.requireNonNull(getActivity()), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
            }
        });
        btnViewTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchContent(R.id.frame_mainactivity, "YourWalletTransactionFragment", Objects.requireNonNull(getActivity()), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
            }
        });

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // backButtonFunction hides the keyboard again, so this first call only matters in
                // order: the keyboard closes before the fragment goes.
                hideKeyBoard();
                backButtonFunction();
            }
        });
        // Each preset puts its fixed amount in the field, gives its own chip the coloured border
        // and resets the other two; typing into the field afterwards does not clear the highlight.
        txtAddmoneyOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtRechargeAmt.setText("100");
                txtAddmoneyOne.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_wallet_border_color));
                txtAddmoneyTwo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_wallet_border));
                txtAddmoneyThree.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_wallet_border));
            }
        });
        txtAddmoneyTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtRechargeAmt.setText("150");
                txtAddmoneyOne.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_wallet_border));
                txtAddmoneyTwo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_wallet_border_color));
                txtAddmoneyThree.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_wallet_border));
            }
        });
        txtAddmoneyThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtRechargeAmt.setText("200");
                txtAddmoneyOne.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_wallet_border));
                txtAddmoneyTwo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_wallet_border));
                txtAddmoneyThree.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_wallet_border_color));
            }
        });

        btnAddMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches below read strUsdValue and strWalletBalAmt, which are set only by
                // the Firebase callbacks, so a tap before both have delivered does nothing.
                if (strUsdValue == null || strWalletBalAmt == null) return;
                // Trimmed first, so input of only spaces counts as empty and shows the field
                // error; non-numeric text would make parseDouble below throw
                // NumberFormatException.
                String amount = edtRechargeAmt.getText().toString().trim();
                if (amount.length() == 0) {
                    edtRechargeAmt.setError(getString(R.string.error_wallet_enter_rechrge_amount));
                } else {
                    hideKeyBoard();
                    if (strCurrencySymbol != null) {
                        // In the "$" branch the typed amount is taken as already in the rate's
                        // currency: it is multiplied by strUsdValue directly, and the raw balance
                        // is compared with it.
                        if (strCurrencySymbol.equals("$")) {
                            Log.i(TAG, "onClick: in the edtRechargeAmount-->" + amount);
                            Log.i(TAG, "onClick: in the btnAddmoney-->" + convertCurrencyDividePrice(amount));
                            // Example: typed "10" with strUsdValue "1" gives 10.0 after
                            // DecimalUtils.round(…, 2), which passes the 0.5 check below.
                            double current_currency_amount_to_currency = DecimalUtils.round(Double.parseDouble(amount) * Double.parseDouble(strUsdValue), 2);
                            System.out.println("onClick: ~~~~~~~~~~~~" + String.valueOf(current_currency_amount_to_currency));
                            // The amount must exceed the balance strictly: with balance "20",
                            // typing 20 shows the toast and typing 25 continues.
                            if (Double.parseDouble(strWalletBalAmt) >= Double.parseDouble(amount)) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.please_greater_than_wallet_bal) + " " + strWalletBalAmt, Toast.LENGTH_LONG).show();
                            } else {
                                // Values of 0.5 or less are refused, e.g. typed 0.4 at rate 1
                                // gives 0.4 and the short toast.
                                if (current_currency_amount_to_currency > 0.5) {
                                    Bundle bundle = new Bundle();
                                    // The bundle carries the typed amount divided by the stored
                                    // rate, not the typed text: 150 at a stored rate of 1.5
                                    // becomes "100.0", and with rate 1 it is "150.0".
                                    bundle.putString(Utils.B_WALLET_RECHARGE_AMOUNT, convertCurrencyDividePrice(amount));
                                    bundle.putString(Utils.B_WALLET_PAGE, strWalletPage);
                                    Utils.switchContent(R.id.frame_mainactivity, "StripePaymentFragment", Objects.requireNonNull(getActivity()), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.amt_must_greater_than), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Log.i(TAG, "onClick: in the edtRechargeAmount-->" + amount);
                            Log.i(TAG, "onClick: in the btnAddmoney-->" + convertCurrencyDividePrice(amount));
                            // Here the typed amount is first divided by the stored rate, then
                            // multiplied by strUsdValue: typed 300, stored rate 3 and strUsdValue
                            // 0.5 give 100 × 0.5 = 50.0.
                            double current_currency_amount_to_currency = DecimalUtils.round(Double.parseDouble(convertCurrencyDividePrice(amount)) * Double.parseDouble(strUsdValue), 2);
                            // The balance converted by the rate is compared with the typed amount, both
                            // in the display currency, as in the "$" branch.
                            if (Double.parseDouble(convertCurrencyPrice(strWalletBalAmt)) >= Double.parseDouble(amount)) {
                                // The toast shows the balance in the display currency, the same
                                // figure the comparison used.
                                Toast.makeText(getActivity(), getResources().getString(R.string.please_greater_than_wallet_bal) + " " + convertCurrencyPrice(strWalletBalAmt), Toast.LENGTH_LONG).show();
                            } else {
                                System.out.println("amount-->" + current_currency_amount_to_currency);
                                System.out.println("edtTextconvertamount-->" + Double.parseDouble(convertCurrencyDividePrice(amount)));
                                System.out.println("edtTextamount-->" + Double.parseDouble(amount));
                                System.out.println("basevalue-->" + Double.parseDouble(strUsdValue));
                                if (current_currency_amount_to_currency > 0.5) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(Utils.B_WALLET_RECHARGE_AMOUNT, convertCurrencyDividePrice(amount));
                                    bundle.putString(Utils.B_WALLET_PAGE, strWalletPage);
                                    Utils.switchContent(R.id.frame_mainactivity, "StripePaymentFragment", Objects.requireNonNull(getActivity()), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.amt_must_greater_than), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            }
        });
        // Both listeners deliver asynchronously, so the handlers above are already in place and
        // rely on the null guard until data arrives.
        getCustomerWalletAmount();
        callUSDCurrencyValue();
        onBackButton(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The root view must be focusable and focused so that hardware key events reach this listener
     * at all.
     */
    public void onBackButton(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of back acts, so one press runs backButtonFunction once, not on
                // both down and up.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
                // Returns true for every key, so all key events reaching this view are consumed,
                // not just back.
                return true;
            }
        });
    }

    public void backButtonFunction() {
        hideKeyBoard();
        // "provider_list" starts a fresh MainActivity with a fade and finishes the current
        // activity; any other value, or null, only removes this fragment.
        if (strWalletPage != null) {
            if (strWalletPage.equals("provider_list")) {
                startActivity(new Intent(requireActivity(), MainActivity.class));
                requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                requireActivity().finish();
            } else {
                removeFragment("MyWalletFragment");
            }
        } else {
            removeFragment("MyWalletFragment");
        }
    }

    public void removeFragment(String removedstackname) {


        // Clears the shared current-fragment tag before removing, so code that reads
        // Utils.CURRENT_TAG no longer sees this screen as current.
        if (Utils.CURRENT_TAG != null) {
            Utils.CURRENT_TAG = null;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Relies on this fragment having been added under the tag passed in, "MyWalletFragment" at
        // both call sites; commit schedules the removal, it does not run it at once.
        Fragment myFragment = fm.findFragmentByTag(removedstackname);
        fm.beginTransaction().remove(myFragment).commit();
    }

    private void showSnackbar(String message, String alert_type) {
        TSnackbar snackbar = null;
        snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), message, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        snackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(Toolbar.LayoutParams.MATCH_PARENT);
        if (alert_type.equalsIgnoreCase("warning")) {
            snackbarView.setBackgroundColor(Color.RED);
        } else {
            snackbarView.setBackgroundColor(Color.GRAY);
        }
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(myCustomFont, Typeface.BOLD);
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutParams);
        params.setMargins(0, 30, 0, 0);
        textView.setLayoutParams(params);
        snackbar.show();
    }

    public void hideKeyBoard() {
        // Only acts when some view in the activity holds focus; otherwise there is no window token
        // to hide the keyboard from.
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private void getCustomerWalletAmount() {
        // Detaches a previous listener first so repeated calls keep one active listener, not a
        // growing set.
        if (customerWalletDatabaseBRef != null) {
            customerWalletDatabaseBRef.removeEventListener(customerWalletValueEventListener);
        }
        // The user's node is found under FIREBASE_USER_HEADER by the id read from preferences; the
        // listener fires once with current data and again on each change.
        customerWalletDatabaseBRef = FirebaseDatabase.getInstance().getReference().child(Utils.FIREBASE_USER_HEADER).child(userId);
        customerWalletValueEventListener = customerWalletDatabaseBRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // If the user node is absent nothing is updated: strWalletBalAmt stays null and
                // add money does nothing.
                if (dataSnapshot.getValue() != null) {
                    Object wallet = dataSnapshot.child("wallet").getValue();
                    Object balance_amount = dataSnapshot.child("balance_amount").getValue();
                    // A missing wallet or balance_amount child is treated as "0", so a node
                    // without these children still enables add money with a zero balance.
                    if (wallet != null) {
                        strWalletAmt = wallet.toString();
                    } else {
                        strWalletAmt = "0";
                    }
                    if (balance_amount != null) {
                        strWalletBalAmt = balance_amount.toString();
                    } else {
                        strWalletBalAmt = "0";
                    }
                    Log.i(TAG, "onDataChange in walletAmount: -->" + strWalletAmt);
                    // apply writes asynchronously; the cached value seeds strWalletAmt on the next
                    // onCreateView before Firebase answers.
                    putUpdateWallet.putString(Utils.SP_USER_WALLET_AMT, strWalletAmt);
                    putUpdateWallet.apply();
                    if (strWalletAmt != null) {
                        // The stored amount is shown multiplied by the stored rate, e.g. "20" at
                        // rate 1.5 is shown as "30.0" after the symbol.
                        txtWalletAmount.setText(strCurrencySymbol + " " + convertCurrencyPrice(strWalletAmt));
                    } else {
                        txtWalletAmount.setText(strCurrencySymbol + "0");
                    }
                }
            }

            // On a failed read nothing is set, so strWalletBalAmt stays null and the add-money
            // button stays inert.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }


    /**
     * Multiplies by the rate kept under SP_CURRENCY_COMMON_VALUES, default "1", and rounds to two
     * places: "20" at "1.5" returns "30.0"; non-numeric input throws NumberFormatException.
     */
    public String convertCurrencyPrice(String strJobAmount) {
        double currencyAmount = Double.parseDouble(getspCurrency.getString(Utils.SP_CURRENCY_COMMON_VALUES, "1")) * Double.parseDouble(strJobAmount);
        return String.valueOf(DecimalUtils.round(currencyAmount, 2));
    }

    /**
     * Inverse of convertCurrencyPrice: "30" at "1.5" returns "20.0"; a stored rate of "0" divides
     * to Infinity under double arithmetic, and that value is passed on.
     */
    public String convertCurrencyDividePrice(String strJobAmount) {
        String strCurrency = getspCurrency.getString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
        double currencyAmount = Double.parseDouble(strJobAmount) / Double.parseDouble(strCurrency);
        return String.valueOf(DecimalUtils.round(currencyAmount, 2));
    }

    private void callUSDCurrencyValue() {
        if (currencyDatabaseBRef != null) {
            currencyDatabaseBRef.removeEventListener(currencyValueEventListener);
        }
        // The listener sits on the database root, so it receives the whole tree and fires on a
        // change anywhere in it, not only under currency.
        currencyDatabaseBRef = FirebaseDatabase.getInstance().getReference();
        currencyValueEventListener = currencyDatabaseBRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.child("currency").getValue() != null) {
                    // Upper-case USD is tried before lower-case usd; if neither is present, or
                    // currency is missing, the rate defaults to "1", leaving amounts unscaled.
                    if (dataSnapshot.child("currency").child("USD").getValue() != null) {
                        strUsdValue = dataSnapshot.child("currency").child("USD").getValue().toString();
                    } else if (dataSnapshot.child("currency").child("usd").getValue() != null) {
                        strUsdValue = dataSnapshot.child("currency").child("usd").getValue().toString();
                    } else {
                        strUsdValue = "1";
                    }
                } else {
                    strUsdValue = "1";
                }
                System.out.println("onDataChange: ~~~~~~~USD currency~~~~" + strUsdValue);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.i("", "onCancelled: error occur " + databaseError);
                // A cancelled read still sets the rate, so add money can work at rate 1 once the
                // balance has arrived.
                strUsdValue = "1";
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listeners are added with the view in onCreateView: removed with it.
        if (customerWalletDatabaseBRef != null) {
            customerWalletDatabaseBRef.removeEventListener(customerWalletValueEventListener);
        }
        if (currencyDatabaseBRef != null) {
            currencyDatabaseBRef.removeEventListener(currencyValueEventListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
