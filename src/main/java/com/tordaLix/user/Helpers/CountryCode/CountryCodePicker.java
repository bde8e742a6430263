package com.tordaLix.user.Helpers.CountryCode;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.os.ConfigurationCompat;

import com.tordaLix.user.R;

import java.util.Locale;

/**
 * Shows the selected country as "+code ISO" (e.g. "+94 LK") and opens CountryCodeDialog when tapped.
 * The countries are the "calling code,ISO2" entries of R.array.CountryCodes; the first selection is
 * the device's country when it is listed, else the first entry.
 */
public class CountryCodePicker extends AppCompatTextView {

    /** The language the dialog names the countries in. */
    public enum Language {
        ENGLISH("en"), SINHALA("si"), ARABIC("ar");

        private final String code;

        Language(String code) {
            this.code = code;
        }
    }

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }

    private String selectedCountryCode = "";
    private String selectedCountryIso = "";
    private Language language = Language.ENGLISH;
    private OnCountryChangeListener onCountryChangeListener;

    public CountryCodePicker(Context context) {
        super(context);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        String deviceCountry = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getCountry();
        String[] entries = getResources().getStringArray(R.array.CountryCodes);
        for (String entry : entries) {
            String[] fields = entry.split(",");
            if (fields[1].trim().equals(deviceCountry)) {
                showCountry(fields[0].trim(), fields[1].trim());
                break;
            }
        }
        if (selectedCountryIso.isEmpty() && entries.length > 0) {
            String[] fields = entries[0].split(",");
            showCountry(fields[0].trim(), fields[1].trim());
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryCodeDialog.openCountryCodeDialog(CountryCodePicker.this);
            }
        });
    }

    public void changeLanguage(Language language) {
        this.language = language;
    }

    public void setOnCountryChangeListener(OnCountryChangeListener onCountryChangeListener) {
        this.onCountryChangeListener = onCountryChangeListener;
    }

    /** The selected calling code with a plus, e.g. "+94". */
    public String getSelectedCountryCodeWithPlus() {
        return "+" + selectedCountryCode;
    }

    /** Selects a country (calling code without plus, ISO2 code) and tells the listener. */
    public void setSelectedCountry(String countryCode, String countryIso) {
        showCountry(countryCode, countryIso);
        if (onCountryChangeListener != null) {
            onCountryChangeListener.onCountrySelected();
        }
    }

    /** The name of a country (ISO2 code) in the picker's language. */
    String getCountryName(String countryIso) {
        return new Locale("", countryIso).getDisplayCountry(new Locale(language.code));
    }

    private void showCountry(String countryCode, String countryIso) {
        selectedCountryCode = countryCode;
        selectedCountryIso = countryIso;
        setText("+" + countryCode + " " + countryIso);
    }
}
