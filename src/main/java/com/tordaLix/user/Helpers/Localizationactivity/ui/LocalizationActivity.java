package com.tordaLix.user.Helpers.Localizationactivity.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

/**
 * Base activity that keeps the app in the language the user chose: the choice is stored in its own
 * SharedPreferences and applied to every LocalizationActivity as it is attached.
 */
public class LocalizationActivity extends AppCompatActivity {
    private static final String PREFS_NAME = "LocalizationActivity";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs = newBase.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String language = prefs.getString(KEY_LANGUAGE, null);
        if (language != null) {
            applyLocale(newBase, new Locale(language, prefs.getString(KEY_COUNTRY, "")));
        }
        super.attachBaseContext(newBase);
    }

    /** Switches the app to the given language code (e.g. "si") and recreates this screen in it. */
    public void setLanguage(String language) {
        changeLocale(new Locale(language));
    }

    /** Switches the app to the given language and country (e.g. "si", "LK") and recreates this screen in it. */
    public void setLanguageBelow23(String language, String country) {
        changeLocale(new Locale(language, country == null ? "" : country));
    }

    private void changeLocale(Locale locale) {
        Locale current = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LANGUAGE, locale.getLanguage())
                .putString(KEY_COUNTRY, locale.getCountry())
                .apply();
        applyLocale(this, locale);
        if (!locale.equals(current)) {
            // Posted so that a caller that goes on to replace this screen (finish()) is not recreated first.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        recreate();
                    }
                }
            });
        }
    }

    private static void applyLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        Context app = context.getApplicationContext();
        if (app != null) {
            updateResources(app.getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
