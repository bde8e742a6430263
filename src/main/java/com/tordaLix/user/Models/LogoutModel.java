/*
 * Gson fills message from the answer's "message" JSON key.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of doGetLogoutDetails.
 */
public class LogoutModel {

    @SerializedName("message")
    private String message;

    /**
     * Null if that key is absent.
     */
    public String getMessage() {
        return message;
    }
}
