/*
 * Gson target for the finished jobs reply: a message and the past_jobs_data array, with each
 * element built as the nested PastJobsData. Unlike most values in these models, the amount is a
 * double, so Gson converts it while parsing instead of leaving it as text.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of doCustomerPastJobs: the customer's finished jobs.
 */
public class PastJobsModel {

    @SerializedName("message")
    private String message;
    /**
     * Null when the key is missing; an empty array gives an empty list.
     */
    @SerializedName("past_jobs_data")
    private List<PastJobsData> pastJobsData;

    public String getMessage() {
        return message;
    }

    public List<PastJobsData> getPastJobsData() {
        return pastJobsData;
    }

    /**
     * A finished job; the amount is in the base currency and the status is display text.
     */
    public static class PastJobsData {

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
         * A primitive, so a missing key leaves 0.0 rather than null, and a 0.0 cannot tell a real
         * zero from an absent amount. A value that Gson cannot read as a number makes the whole
         * parse fail with JsonSyntaxException.
         */
        @SerializedName("total_amount")
        private double totalAmount;
        @SerializedName("job_status")
        private String jobStatus;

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

        public double getTotalAmount() {
            return totalAmount;
        }

        public String getJobStatus() {
            return jobStatus;
        }
    }
}
