/*
 * Gson target for the registration reply: a message, plus the new customer nested under
 * register_data as RegisterData. RegisterData carries only identity and contact keys, with no
 * token, wallet, language or currency, so none of those can be read from this reply.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of doGetRegisterDetails: the new customer.
 */
public class RegisterModel {

    @SerializedName("message")
    private String message;
    /**
     * Null when the reply has no register_data object, so check it before reading any field.
     */
    @SerializedName("register_data")
    private RegisterData registerData;

    public String getMessage() {
        return message;
    }

    public RegisterData getRegisterData() {
        return registerData;
    }

    /**
     * The customer just registered.
     */
    public static class RegisterData {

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
        /**
         * The phone number and the country code are separate keys; nothing here joins them into
         * one number.
         */
        @SerializedName("phone_number")
        private String phoneNumber;
        @SerializedName("country_code")
        private String countryCode;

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

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getCountryCode() {
            return countryCode;
        }
    }
}
