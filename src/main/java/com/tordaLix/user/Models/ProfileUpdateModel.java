/*
 * Gson target for the update reply, where profile_update_data carries the currency, its symbol and
 * the language as saved. Either level may be missing: a missing object makes
 * getProfileUpdateData() null, and a missing key inside it leaves that getter null.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of doGetprofileUpdateDetails: the saved currency or language.
 */
public class ProfileUpdateModel {

    @SerializedName("message")
    private String message;
    @SerializedName("profile_update_data")
    private ProfileUpdateData profileUpdateData;

    public String getMessage() {
        return message;
    }

    public ProfileUpdateData getProfileUpdateData() {
        return profileUpdateData;
    }

    /**
     * The customer's currency and language after the update.
     */
    public static class ProfileUpdateData {

        @SerializedName("currency")
        private String currency;
        /**
         * The symbol comes from its own key and is not derived from currency here.
         */
        @SerializedName("currency_symbol")
        private String currencySymbol;
        @SerializedName("language")
        private String language;

        public String getCurrency() {
            return currency;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }

        public String getLanguage() {
            return language;
        }
    }
}
