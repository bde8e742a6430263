// Stand-in for Stripe (stripe-android, not served here; it would charge real cards through Stripe's servers):
// card tokens are refused as a declined card ("Your card was declined.") unless a test has switched the stand-in
// to paid (only test code can: the switch is package-private, set by the tests' StripeTestMode); then the token's id is "tok_" + the card's last four digits + "_" + a
// random suffix. The answer comes on the main looper.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.CardParams;
import com.stripe.android.model.Token;

import java.security.SecureRandom;

public class Stripe {
    static volatile boolean testModePaid;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    public Stripe(Context context, String publishableKey) {
    }

    public void createCardToken(CardParams cardParams, String idempotencyKey, String stripeAccountId,
                                ApiResultCallback<Token> callback) {
        boolean paid = testModePaid;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) {
                String number = cardParams.getNumber$payments_core_release();
                callback.onSuccess(new Token("tok_" + number.substring(number.length() - 4) + "_" + randomSuffix()));
            } else {
                callback.onError(new Exception("Your card was declined."));
            }
        });
    }

    private static String randomSuffix() {
        StringBuilder suffix = new StringBuilder();
        for (int i = 0; i < 14; i++) {
            suffix.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return suffix.toString();
    }
}
