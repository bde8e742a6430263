/*
 * Only the message key is mapped; a reply without it leaves getMessage() returning null.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of doGetDeleteEmergencyDetails.
 */
public class EmergencyDeleteModel {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
