/*
 * Gson element type for one ongoing job in the jobs list reply. Unlike PastJobsModel.PastJobsData,
 * it is a top-level class. It has only getters, so its values come solely from the JSON keys.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * An ongoing job; service status "21" means the provider did not answer in time.
 */
public class OnGoingJobsData {

    @SerializedName("booking_id")
    private String bookingId;
    @SerializedName("service_name")
    private String serviceName;
    @SerializedName("provider_name")
    private String providerName;
    @SerializedName("job_date")
    private String jobDate;
    @SerializedName("request_time")
    private String requestTime;
    @SerializedName("customer_location")
    private String customerLocation;
    /**
     * The status is a String code, so checks must compare text. For example,
     * "21".equals(getServiceStatus()) stays false, rather than throwing, when the key is missing.
     */
    @SerializedName("service_status")
    private String serviceStatus;

    public String getBookingId() {
        return bookingId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getJobDate() {
        return jobDate;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public String getCustomerLocation() {
        return customerLocation;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }
}
