/*
 * Gson reads only the message key here, and any other key in the reply is ignored during parsing.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of doAddemergencyContactCustomer.
 */
public class EmergencyAddModel {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
