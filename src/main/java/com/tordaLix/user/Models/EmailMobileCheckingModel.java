/*
 * Gson fills the one field from the reply's message key; the getter returns null when that key is
 * absent.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of doGetEmailMobileChecking.
 */
public class EmailMobileCheckingModel {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
