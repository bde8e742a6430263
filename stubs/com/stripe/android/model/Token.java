// Stand-in for Stripe's Token model (stripe-android, not served here): a token standing for a card.
package com.stripe.android.model;

public class Token {
    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
