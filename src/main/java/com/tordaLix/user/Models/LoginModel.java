/*
 * Gson target for the sign-in reply. The token fields sit at the top level, and the customer's
 * profile is nested under user_data as UserData. Every leaf value, expires_in included, is kept as
 * a String and exposed only through getters, so an instance is read-only once parsed. When the
 * reply has no user_data key, getUserData() returns null, and any profile read must check for that
 * first.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of doGetLoginDetails: the token and the signed-in customer.
 */
public class LoginModel {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("token_type")
    private String tokenType;
    /**
     * Held as a String here, while RefreshTokenModel reads the same key as an int. Code that uses
     * it as a number must parse it, and Integer.parseInt throws NumberFormatException on
     * non-numeric text.
     */
    @SerializedName("expires_in")
    private String expiresIn;
    /**
     * Gson builds UserData from the user_data JSON object and leaves this field null when the key
     * is absent.
     */
    @SerializedName("user_data")
    private UserData userData;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public UserData getUserData() {
        return userData;
    }

    /**
     * The signed-in customer's profile.
     */
    public static class UserData {

        @SerializedName("id")
        private String id;
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        @SerializedName("email")
        private String email;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("birth_date")
        private String birthDate;
        @SerializedName("state_id")
        private String stateId;
        @SerializedName("country_id")
        private String countryId;
        @SerializedName("address")
        private String address;
        @SerializedName("phone_number")
        private String phoneNumber;
        @SerializedName("country_code")
        private String countryCode;
        /**
         * The verification flags are text, not booleans, so comparisons must match the exact
         * string the backend sends.
         */
        @SerializedName("phone_verified")
        private String phoneVerified;
        @SerializedName("email_verified")
        private String emailVerified;
        /**
         * The wallet balance is text as received. It needs a parse before any sum, and it is null
         * when the key is missing.
         */
        @SerializedName("wallet_balance")
        private String walletBalance;
        @SerializedName("referral_code")
        private String referralCode;
        @SerializedName("invite_code")
        private String inviteCode;
        @SerializedName("language")
        private String language;
        @SerializedName("currency")
        private String currency;
        /**
         * currency and currency_symbol come from separate keys, so they can disagree; nothing here
         * ties one to the other.
         */
        @SerializedName("currency_symbol")
        private String currencySymbol;

        public String getId() {
            return id;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public String getStateId() {
            return stateId;
        }

        public String getCountryId() {
            return countryId;
        }

        public String getAddress() {
            return address;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getPhoneVerified() {
            return phoneVerified;
        }

        public String getEmailVerified() {
            return emailVerified;
        }

        public String getWalletBalance() {
            return walletBalance;
        }

        public String getReferralCode() {
            return referralCode;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public String getLanguage() {
            return language;
        }

        public String getCurrency() {
            return currency;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }
    }
}
