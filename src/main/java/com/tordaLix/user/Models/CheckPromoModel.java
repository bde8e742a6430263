/*
 * Gson target for the promo check reply: the top-level message, plus the code's details nested
 * under the result key, all read through getters only. A reply without a result object leaves
 * getResult() null, so callers must test it before reading the code.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of doCheckPromoCode: the promo code when it is valid.
 */
public class CheckPromoModel {

    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private Result result;

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    /**
     * A promo code.
     */
    public static class Result {

        @SerializedName("coupon_code")
        private String couponCode;
        @SerializedName("description")
        private String description;
        @SerializedName("discount")
        private String discount;
        /**
         * The expiry stays as the raw text received; no date parsing happens here.
         */
        @SerializedName("expiry_date")
        private String expiryDate;

        public String getCouponCode() {
            return couponCode;
        }

        public String getDescription() {
            return description;
        }

        public String getDiscount() {
            return discount;
        }

        public String getExpiryDate() {
            return expiryDate;
        }
    }
}
