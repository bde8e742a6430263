// Stand-in for Stripe's CardInputWidget (stripe-android, not served here): a row of fields for the card number,
// the expiry date (MM/YY), the CVC and, when enabled, the postal code. getCardParams() gives the card only when
// the number passes the Luhn check (13-19 digits), the expiry month is 1-12 and not past, and the CVC has 3-4
// digits. Tests fill it with setCardNumber / setExpiryDate / setCvcCode or type into the fields' EditTexts.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.CardParams;

import java.util.Calendar;
import java.util.Locale;

/**
 * Lays out four plain text fields in a weighted row and builds CardParams only when the number,
 * expiry and CVC all pass their checks; the postal code is only shown or hidden and never read.
 * Unlike Stripe's widget, which checks the number's length and the CVC's size against the card
 * brand, this stub accepts any 13-19 digit number that passes Luhn together with any 3-4 digit
 * CVC.
 */
public class CardInputWidget extends LinearLayout {
    private final EditText cardNumberEditText;
    private final EditText expiryDateEditText;
    private final EditText cvcEditText;
    private final EditText postalCodeEditText;

    public CardInputWidget(Context context) {
        this(context, null);
    }

    public CardInputWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardInputWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        cardNumberEditText = addField(context, "Card number", 3f);
        expiryDateEditText = addField(context, "MM/YY", 1f);
        cvcEditText = addField(context, "CVC", 1f);
        postalCodeEditText = addField(context, "Postal code", 1f);
        postalCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    private EditText addField(Context context, String hint, float weight) {
        EditText field = new EditText(context);
        field.setId(View.generateViewId());
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    public void setPostalCodeEnabled(boolean enabled) {
        postalCodeEditText.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setCardNumber(String cardNumber) {
        cardNumberEditText.setText(cardNumber);
    }

    public void setExpiryDate(int month, int year) {
        expiryDateEditText.setText(String.format(Locale.US, "%02d/%02d", month, year % 100));
    }

    public void setCvcCode(String cvcCode) {
        cvcEditText.setText(cvcCode);
    }

    public EditText getCardNumberEditText() {
        return cardNumberEditText;
    }

    public EditText getExpiryDateEditText() {
        return expiryDateEditText;
    }

    public EditText getCvcEditText() {
        return cvcEditText;
    }

    /** The card entered, or null while it is incomplete or invalid. */
    public CardParams getCardParams() {
        String number = cardNumberEditText.getText().toString().replaceAll("[\\s-]", "");
        if (!number.matches("\\d{13,19}") || !passesLuhn(number)) {
            return null;
        }
        String expiry = expiryDateEditText.getText().toString().replaceAll("[\\s/]", "");
        if (!expiry.matches("\\d{4}")) {
            return null;
        }
        int month = Integer.parseInt(expiry.substring(0, 2));
        int year = 2000 + Integer.parseInt(expiry.substring(2));
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        if (month < 1 || month > 12 || year < thisYear || (year == thisYear && month < thisMonth)) {
            return null;
        }
        String cvc = cvcEditText.getText().toString().trim();
        if (!cvc.matches("\\d{3,4}")) {
            return null;
        }
        return new CardParams(number, month, year, cvc);
    }

    private static boolean passesLuhn(String number) {
        int sum = 0;
        boolean doubled = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
