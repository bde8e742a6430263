/*
 * Exercises the customer app's wallet screens under Robolectric against a local backend: the
 * balance and preset amounts, the add-money limits in rupees and in dollars, card top-up through a
 * Stripe test mode, the transaction tabs and the wallet terms. Tests sign in, open My wallet from
 * the drawer, and act through tap, addMoney and selectTab, each of which settles queued work
 * before the asserts. The main field holds the signed-in activity used by every view-reading
 * helper, so a helper that sets it must run first. Results are checked on views, toasts, dialogs,
 * Firebase values, shared preferences and backend call counts.
 */
package com.tordaLix.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.stripe.android.StripeTestMode;
import com.stripe.android.view.CardInputWidget;
import com.tordaLix.user.AppHarness;
import com.tordaLix.user.Fragments.YourWalletTransMoneyInFragment;
import com.tordaLix.user.Fragments.YourWalletTransMoneyOutFragment;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** J16-J18: My wallet (balance, presets, add-money checks), card top-up, transactions and wallet terms. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * The refusal toast's prefix; tests append the balance in the active currency, such as "60.0"
     * rupees for a stored balance of 0.2.
     */
    private static final String REFUSED_BALANCE = "Please enter an amount greater than your wallet balance: ";
    /**
     * The minimum is always stated in dollars, whatever currency is shown.
     */
    private static final String REFUSED_MINIMUM = "The amount must be more than $0.50";

    private BackendServer server;
    /**
     * Set by openWallet or directly after sign-in; helpers that read views dereference it, so it
     * must be set before they run.
     */
    private FragmentActivity main;

    @Before
    public void setUp() {
        server = AppHarness.startBackend();
    }

    @After
    public void tearDown() {
        // The paid flag is static, so it is reset to keep one test's successful charge from
        // leaking into the next.
        StripeTestMode.setPaid(false);
        server.stop();
    }

    @Test
    public void myWalletShowsTheBalanceAndStartsATopUp() {
        openWallet();
        // The wallet holds 25 (asserted later in Firebase) and shows 7500.0; writing 30 shows
        // 9000.0, so the expected texts imply 300 rupees per wallet unit.
        assertEquals("Rs  7500.0", text(R.id.txt_walletamount));

        // A Firebase write changes the shown balance while the screen is open, through the
        // screen's listener.
        FirebaseDatabase.getInstance().getReference().child("users/1/wallet").setValue("30");
        AppHarness.settle(300);
        assertEquals("Rs  9000.0", text(R.id.txt_walletamount));

        // The third preset fills in 200 and takes the highlighted border, while the other presets
        // keep the plain one.
        tap(R.id.txt_addmoney_three);
        assertEquals("200", text(R.id.edt_recharge_amt));
        assertEquals(R.drawable.bg_wallet_border_color, backgroundRes(R.id.txt_addmoney_three));
        assertEquals(R.drawable.bg_wallet_border, backgroundRes(R.id.txt_addmoney_one));
        assertEquals(R.drawable.bg_wallet_border, backgroundRes(R.id.txt_addmoney_two));

        tap(R.id.btn_addmoney);
        Fragment payment = fragment("StripePaymentFragment");
        // 200 rupees / 300 = 0.666… is passed to the payment screen as the string "0.67".
        assertEquals("0.67", payment.getArguments().getString(Utils.B_WALLET_RECHARGE_AMOUNT));
    }

    @Test
    public void addMoneyChecksInRupees() {
        // The balance is seeded before sign-in, so the wallet already sees it when it opens.
        FirebaseDatabase.getInstance().getReference().child("users/1/balance_amount").setValue("0.2");
        openWallet();

        tap(R.id.btn_addmoney);
        // An empty field is reported as an error on the field itself, not as a toast.
        assertEquals("Please enter the recharge amount", ((EditText) main.findViewById(R.id.edt_recharge_amt)).getError().toString());

        addMoney("50");
        // 50 is refused because it is not greater than 0.2 × 300 = 60.0 rupees.
        assertEquals(REFUSED_BALANCE + "60.0", ShadowToast.getTextOfLatestToast());
        addMoney("100");
        // 100 passes the balance check, but 100 / 300 ≈ 0.33 dollars is under the 0.50 minimum.
        assertEquals(REFUSED_MINIMUM, ShadowToast.getTextOfLatestToast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("StripePaymentFragment"));

        addMoney("250");
        // 250 / 300 = 0.833… gives "0.83", which clears both checks and opens the payment screen.
        assertEquals("0.83", fragment("StripePaymentFragment").getArguments().getString(Utils.B_WALLET_RECHARGE_AMOUNT));
    }

    @Test
    public void addMoneyChecksInDollars() {
        FirebaseDatabase.getInstance().getReference().child("users/1/balance_amount").setValue("0.2");
        main = (FragmentActivity) AppHarness.signInAsCustomer();
        // The customer picks US dollars: the app keeps the code, the symbol and the ratio in its currency prefs.
        main.getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE).edit()
                .putString(Utils.SP_CURRENCY, "USD").putString(Utils.SP_CURRENCY_SYMBOL, "$")
                .putString(Utils.SP_CURRENCY_COMMON_VALUES, "1").apply();
        openWalletFromDrawer();
        // At ratio 1 the balance of 25 shows unchanged, with a single space after the symbol.
        assertEquals("$ 25.0", text(R.id.txt_walletamount));

        addMoney("0.2");
        // An amount equal to the balance, 0.2, is refused, so it must be strictly greater.
        assertEquals(REFUSED_BALANCE + "0.2", ShadowToast.getTextOfLatestToast());
        addMoney("0.5");
        // 0.5 is refused too, so the amount must strictly exceed 0.50.
        assertEquals(REFUSED_MINIMUM, ShadowToast.getTextOfLatestToast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("StripePaymentFragment"));

        addMoney("150");
        // At ratio 1 the amount passes through as 150, formatted with one decimal instead of the
        // two seen for rupees.
        assertEquals("150.0", fragment("StripePaymentFragment").getArguments().getString(Utils.B_WALLET_RECHARGE_AMOUNT));
    }

    @Test
    public void cardPaymentDeclinedOrIncompleteCreditsNothing() {
        openPaymentFor200Rupees();
        CardInputWidget card = main.findViewById(R.id.credit_card_module_stripe);
        enterCard(card);

        // With the paid flag off the charge is declined, and the pay button is enabled again for a
        // retry.
        tap(R.id.pay_button);
        AppHarness.settle(1000);
        assertEquals("Your card was declined.", ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.pay_button).isEnabled());

        // A one-digit CVC produces the invalid-details toast instead of a charge result.
        card.setCvcCode("1");
        tap(R.id.pay_button);
        AppHarness.settle(300);
        assertEquals("Invalid card details", ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.pay_button).isEnabled());

        // Neither attempt changed the wallet, neither in Firebase nor in the copy kept in
        // preferences.
        assertEquals("25.0", firebaseValue("users/1/wallet").toString());
        assertEquals("25.0", walletPref());
    }

    @Test
    public void paidTopUpCreditsTheWalletAndShowsIt() {
        StripeTestMode.setPaid(true);
        openPaymentFor200Rupees();
        enterCard(main.findViewById(R.id.credit_card_module_stripe));

        tap(R.id.pay_button);
        AppHarness.settle(2000);
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The money has been added to your wallet.", shadowOf(success).getMessage().toString());
        // 25 + 0.67 = 25.67, written both to Firebase and to the preferences copy.
        assertEquals("25.67", firebaseValue("users/1/wallet").toString());
        assertEquals("25.67", walletPref());

        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.settle(1000);
        assertNotNull(fragment("MyWalletFragment"));
        // Back on My wallet, 25.67 × 300 = 7701.0 rupees.
        assertEquals("Rs  7701.0", text(R.id.txt_walletamount));
    }

    @Test
    public void transactionsShowInTheirTabsWithTheNewestMarked() {
        openTransactions();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("All", tabs.getTabAt(0).getText().toString());
        assertEquals("Money in", tabs.getTabAt(1).getText().toString());
        assertEquals("Money out", tabs.getTabAt(2).getText().toString());
        RecyclerView all = main.findViewById(R.id.rv_wallet_all);
        // The All tab lists all four transactions, the expected newest first.
        assertEquals(4, all.getAdapter().getItemCount());
        assertEquals("Payment for booking #1009", notes(all).get(0));

        selectTab(tabs, 1);
        RecyclerView moneyIn = page(YourWalletTransMoneyInFragment.class).findViewById(R.id.rv_pastjobs);
        // Money in holds only the two incoming rows, and only its first row carries the marker
        // colour.
        assertEquals(List.of("Referral bonus", "Wallet top-up by card ending 4242"), notes(moneyIn));
        assertEquals(List.of(true, false), marked(moneyIn));

        selectTab(tabs, 2);
        RecyclerView moneyOut = page(YourWalletTransMoneyOutFragment.class).findViewById(R.id.rv_pastjobs);
        assertEquals(List.of("Payment for booking #1009", "Payment for booking #1007"), notes(moneyOut));
        assertEquals(List.of(true, false), marked(moneyOut));
    }

    @Test
    public void noTransactionsShowTheEmptyViews() {
        // Empties user 1's transactions before the screen opens, so every list comes back empty.
        server.clearTransactions(1);
        openTransactions();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_emptyview).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rv_wallet_all).getVisibility());
        View moneyIn = page(YourWalletTransMoneyInFragment.class);
        assertEquals(View.VISIBLE, moneyIn.findViewById(R.id.rl_emptyview).getVisibility());
        assertEquals(View.GONE, moneyIn.findViewById(R.id.rv_pastjobs).getVisibility());
    }

    @Test
    public void walletTermsOpenFromMyWalletAndGoBack() {
        openWallet();
        tap(R.id.txt_terms);
        AppHarness.settle(1000);
        assertNotNull(fragment("WalletTermsFragment"));
        // The terms text is the backend's reply to the terms request, not a bundled string.
        assertEquals("Wallet money can be used for any booking. Top-ups are not refundable as cash. The smallest top-up is $0.50.",
                text(R.id.txt_description));

        tap(R.id.imgbtn_back);
        AppHarness.settle(500);
        // Back removes the terms fragment entirely rather than hiding it.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("WalletTermsFragment"));
        assertNotNull(fragment("MyWalletFragment"));
    }

    @Test
    public void j20MyWalletWaitsForItsDataAndStopsListeningWhenLeft() {
        main = (FragmentActivity) AppHarness.signInAsCustomer();
        ((NavigationView) main.findViewById(R.id.navigationview)).getMenu().performIdentifierAction(R.id.nav_mywallet, 0);
        // The wallet view is created without settling, so the balance and conversion data have not
        // arrived yet.
        main.getSupportFragmentManager().executePendingTransactions();
        ((EditText) main.findViewById(R.id.edt_recharge_amt)).setText("250");
        main.findViewById(R.id.btn_addmoney).performClick();   // before the balance and the USD value arrive
        // With that data missing, add money opens nothing.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("StripePaymentFragment"));

        AppHarness.settle(500);
        // The view reference is kept so it can still be read after its fragment is gone.
        TextView balance = main.findViewById(R.id.txt_walletamount);
        tap(R.id.imgbtn_back);
        FirebaseDatabase.getInstance().getReference().child("users/1/wallet").setValue("30");
        AppHarness.settle(300);
        // The write after leaving does not reach the old view, which shows that the balance
        // listener was removed.
        assertEquals("Rs  7500.0", balance.getText().toString());
    }

    @Test
    public void j20FailedWalletUpdateFreesThePayButton() {
        StripeTestMode.setPaid(true);
        openPaymentFor200Rupees();
        // The wallet-update call fails after a paid charge.
        server.answer("doUpdateWalletAmount", 404, "Not found.");
        enterCard(main.findViewById(R.id.credit_card_module_stripe));
        tap(R.id.pay_button);
        AppHarness.settle(1000);
        // The toast includes the failed call's status code, and the pay button is freed for
        // another try.
        assertEquals("Response Error 404", ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.pay_button).isEnabled());
    }

    @Test
    public void j20TermsAndTransactionsShowAnUnexpectedReplyOnce() {
        openWallet();
        // A baseline, because sign-in and opening the wallet may already have refreshed the token.
        int refreshes = server.calls("doGetRefreshToken");
        server.answer("doGetAppSupportDetails", 200, "No records Found.");
        tap(R.id.txt_terms);
        AppHarness.settle(1000);
        // The unexpected terms reply is shown on screen.
        assertTrue(AppHarness.visibleTexts(main.getWindow().getDecorView()).contains("No records Found."));

        server.answer("doWalletTransactionAll", 200, "Service paused.");
        tap(R.id.imgbtn_back);
        AppHarness.settle(500);
        tap(R.id.btn_viewtransactions);
        AppHarness.settle(1000);
        selectTab(main.findViewById(R.id.tabs), 2);
        assertEquals("Service paused.", ShadowToast.getTextOfLatestToast());
        // Three calls, one per tab, each toasting the message once, and no extra refresh.
        assertEquals(3, server.calls("doWalletTransactionAll"));
        assertEquals(refreshes, server.calls("doGetRefreshToken"));

        AppHarness.advance(700);   // the progress dialog's delayed hide
        server.answer("doWalletTransactionAll", 404, "Not found.");
        selectTab(main.findViewById(R.id.tabs), 0);
        AppHarness.advance(700);
        // A 404 still lets the progress dialog's delayed hide close it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j20TransactionsRefusedAfterARenewedTokenEndTheSession() {
        openWallet();
        int refreshes = server.calls("doGetRefreshToken");
        server.answer("doWalletTransactionAll", 401, "Unauthenticated.");
        tap(R.id.btn_viewtransactions);
        AppHarness.settle(1000);
        selectTab(main.findViewById(R.id.tabs), 2);
        AppHarness.settle(1000);
        assertEquals(6, server.calls("doWalletTransactionAll"));   // three tabs, each asks again once
        // One refresh per tab; each retried call gets a 401 again, and that ends the session with
        // the timeout alert.
        assertEquals(refreshes + 3, server.calls("doGetRefreshToken"));
        assertEquals("Your session has timed out. Please sign in again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // ---- helpers ----

    private void openWallet() {
        main = (FragmentActivity) AppHarness.signInAsCustomer();
        openWalletFromDrawer();
    }

    private void openWalletFromDrawer() {
        NavigationView drawer = main.findViewById(R.id.navigationview);
        drawer.getMenu().performIdentifierAction(R.id.nav_mywallet, 0);
        AppHarness.settle(800);
        // Asserts the wallet fragment is shown, so a failed navigation stops the test here.
        fragment("MyWalletFragment");
    }

    private void openPaymentFor200Rupees() {
        openWallet();
        tap(R.id.txt_addmoney_three);
        tap(R.id.btn_addmoney);
        // Gives the payment fragment time to open before asserting it is there.
        AppHarness.settle(800);
        fragment("StripePaymentFragment");
    }

    private void openTransactions() {
        openWallet();
        tap(R.id.btn_viewtransactions);
        AppHarness.settle(1500);
        fragment("YourWalletTransactionFragment");
    }

    private void addMoney(String amount) {
        ((EditText) main.findViewById(R.id.edt_recharge_amt)).setText(amount);
        tap(R.id.btn_addmoney);
        // The wait lets a toast or a fragment transaction from the click complete.
        AppHarness.settle(300);
    }

    private static void enterCard(CardInputWidget card) {
        card.setCardNumber("4242424242424242");
        card.setExpiryDate(12, 2035);
        card.setCvcCode("123");
    }

    private void selectTab(TabLayout tabs, int index) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        AppHarness.settle(1000);
    }

    private View page(Class<? extends Fragment> type) {
        // Pages are child fragments of the transaction fragment and are found by class; a page not
        // yet created is not found.
        for (Fragment f : fragment("YourWalletTransactionFragment").getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static List<String> notes(RecyclerView list) {
        List<String> notes = new ArrayList<>();
        // Only attached children are read, that is the rows currently laid out, in on-screen
        // order.
        for (int i = 0; i < list.getChildCount(); i++) {
            notes.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_trans_notes)).getText().toString());
        }
        return notes;
    }

    private static List<Boolean> marked(RecyclerView list) {
        List<Boolean> marked = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ColorDrawable background = (ColorDrawable) list.getChildAt(i).findViewById(R.id.ll_trans_parent).getBackground();
            // A row counts as marked only when its background is a ColorDrawable of exactly this
            // colour.
            marked.add(background.getColor() == 0xFFE3F2FD);
        }
        return marked;
    }

    private Fragment fragment(String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is not shown", f);
        return f;
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        AppHarness.settle(200);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int backgroundRes(int id) {
        // The shadow reports the resource the drawable was created from, so presets are compared
        // by resource id.
        return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private String walletPref() {
        // The wallet copy lives in MY_PREFS_NAME, not in the currency preferences.
        return main.getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).getString(Utils.SP_USER_WALLET_AMT, null);
    }

    private static Object firebaseValue(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        AppHarness.settle(100);
        // A missing value fails here with the path as its message, instead of later as a null.
        assertNotNull(path, value[0]);
        return value[0];
    }
}
