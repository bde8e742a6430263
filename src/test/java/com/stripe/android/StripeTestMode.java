package com.stripe.android;

/** Test code alone switches the Stripe stand-in from its unpaid default to paid (card tokens succeed). */
public final class StripeTestMode {
    private StripeTestMode() {
    }

    public static void setPaid(boolean paid) {
        Stripe.testModePaid = paid;
    }
}
