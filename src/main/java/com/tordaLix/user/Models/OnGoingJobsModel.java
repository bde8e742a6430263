/*
 * Gson target for the ongoing jobs reply: the message, plus the service_request array mapped to
 * OnGoingJobsData elements.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of doCustomerOnGoingJobs: the customer's ongoing jobs.
 */
public class OnGoingJobsModel {

    @SerializedName("message")
    private String message;
    /**
     * Null when the key is absent, which is not the same as an empty array.
     */
    @SerializedName("service_request")
    private List<OnGoingJobsData> serviceRequest;

    public String getMessage() {
        return message;
    }

    public List<OnGoingJobsData> getServiceRequest() {
        return serviceRequest;
    }
}
