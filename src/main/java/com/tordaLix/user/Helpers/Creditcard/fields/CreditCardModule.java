package com.tordaLix.user.Helpers.Creditcard.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The card-entry area of the payment layouts: a plain container (the card itself is entered in Stripe's CardInputWidget). */
public class CreditCardModule extends FrameLayout {

    public CreditCardModule(Context context) {
        super(context);
    }

    public CreditCardModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
