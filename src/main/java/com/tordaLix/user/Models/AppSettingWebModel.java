/*
 * Read-only Gson holder for the settings response. It carries a message, a nested settings object
 * and three lists, and each is left null when the response lacks its key.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of doGetAppSettings: app settings, currencies, languages and SMS templates.
 */
public class AppSettingWebModel {

    @SerializedName("message")
    private String message;
    /**
     * Null when app_setting is absent, so callers must check it before reading any limit or key.
     */
    @SerializedName("app_setting")
    private AppSetting appSetting;
    /**
     * A missing key gives null, while an empty JSON array gives an empty list; the same applies to
     * the two lists below.
     */
    @SerializedName("currency")
    private List<AppSettingCurrencyModel> currency;
    @SerializedName("language")
    private List<AppSettingLanguageModel> language;
    @SerializedName("sms_templates")
    private List<AppSettingSmsTemplate> smsTemplates;

    public String getMessage() {
        return message;
    }

    public AppSetting getAppSetting() {
        return appSetting;
    }

    public List<AppSettingCurrencyModel> getCurrency() {
        return currency;
    }

    public List<AppSettingLanguageModel> getLanguage() {
        return language;
    }

    public List<AppSettingSmsTemplate> getSmsTemplates() {
        return smsTemplates;
    }

    /**
     * Payment keys and the provider search limits.
     */
    public static class AppSetting {

        @SerializedName("payment_publisher_key")
        private String paymentPublisherKey;
        @SerializedName("payment_secret_key")
        private String paymentSecretKey;
        /**
         * Distance, delay and wallet values arrive as strings. Callers must parse them and handle
         * null or non-numeric text.
         */
        @SerializedName("distance_unit")
        private String distanceUnit;
        @SerializedName("distance_limit")
        private String distanceLimit;
        @SerializedName("timedelay_accept")
        private String timedelayAccept;
        @SerializedName("wallet_minimum")
        private String walletMinimum;

        public String getPaymentPublisherKey() {
            return paymentPublisherKey;
        }

        public String getPaymentSecretKey() {
            return paymentSecretKey;
        }

        public String getDistanceUnit() {
            return distanceUnit;
        }

        public String getDistanceLimit() {
            return distanceLimit;
        }

        public String getTimedelayAccept() {
            return timedelayAccept;
        }

        public String getWalletMinimum() {
            return walletMinimum;
        }
    }
}
