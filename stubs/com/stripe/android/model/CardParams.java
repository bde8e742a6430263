// Stand-in for Stripe's CardParams model (stripe-android, not served here): the card details a token is made
// from. The number's getter has the JVM name of the library's Kotlin-internal getter, which the app calls.
package com.stripe.android.model;

public class CardParams {
    private final String number;
    private final int expMonth;
    private final int expYear;
    private final String cvc;

    public CardParams(String number, int expMonth, int expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    public String getNumber$payments_core_release() {
        return number;
    }

    public int getExpMonth() {
        return expMonth;
    }

    public int getExpYear() {
        return expYear;
    }

    public String getCvc() {
        return cvc;
    }

    /** The cardholder's name: none is asked for, so null. */
    public String getName() {
        return null;
    }
}
