/*
 * Holds the parsed reply to a cancel request for an upcoming job: the server's message and the
 * affected booking id, both read-only strings.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of doCustomerUpcomingCancelJobs.
 */
public class UpcomingCancelJobsModel {

    @SerializedName("message")
    private String message;
    @SerializedName("booking_id")
    private String bookingId;

    public String getMessage() {
        return message;
    }

    public String getBookingId() {
        return bookingId;
    }
}
