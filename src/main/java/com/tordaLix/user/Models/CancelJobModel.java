/*
 * Gson holder with only the server's message for a cancellation.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of doCancelJobDetails.
 */
public class CancelJobModel {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
