package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of doForgotPassword: the backend's message (sent, or email not found).
 */
public class ForgotPasswordModel {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
