/*
 * Gson target for the profile reply: a message, the rating, and the profile nested under
 * profile_data, all read through getters only. The rating is a String, so anything numeric done
 * with it needs a parse first. The nested ProfileData carries fewer keys than LoginModel.UserData
 * and has no id or currency_symbol. The getter for any key absent from the reply returns null.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of doGetprofileDetails: the customer's profile and rating.
 */
public class ProfileModel {

    @SerializedName("message")
    private String message;
    @SerializedName("rating")
    private String rating;
    /**
     * Null when profile_data is absent from the reply, so check getProfileData() before reading
     * any of its fields.
     */
    @SerializedName("profile_data")
    private ProfileData profileData;

    public String getMessage() {
        return message;
    }

    public String getRating() {
        return rating;
    }

    public ProfileData getProfileData() {
        return profileData;
    }

    /**
     * The customer's profile.
     */
    public static class ProfileData {

        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        @SerializedName("email")
        private String email;
        @SerializedName("country_code")
        private String countryCode;
        @SerializedName("phone_number")
        private String phoneNumber;
        @SerializedName("avatar")
        private String avatar;
        /**
         * The wallet balance is text as received. It needs a parse before arithmetic, and
         * Double.parseDouble throws on null or non-numeric text.
         */
        @SerializedName("wallet_balance")
        private String walletBalance;
        @SerializedName("language")
        private String language;
        @SerializedName("currency")
        private String currency;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getWalletBalance() {
            return walletBalance;
        }

        public String getLanguage() {
            return language;
        }

        public String getCurrency() {
            return currency;
        }
    }
}
