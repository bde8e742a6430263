/*
 * Gson fills message from the answer's "message" key.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of doScheduleRequesting.
 */
public class ScheduleRequestModel {

    @SerializedName("message")
    private String message;

    /**
     * Stays null if the key is absent.
     */
    public String getMessage() {
        return message;
    }
}
