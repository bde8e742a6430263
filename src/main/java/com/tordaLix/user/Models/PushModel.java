/*
 * Gson maps the JSON "message" key onto message.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of doNotifySend.
 */
public class PushModel {

    @SerializedName("message")
    private String message;

    /**
     * Null when the key is missing.
     */
    public String getMessage() {
        return message;
    }
}
