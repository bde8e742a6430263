/*
 * Holds the parsed reply listing a customer's scheduled jobs. Gson fills the private fields from
 * the JSON keys named in SerializedName, and callers only read them through the getters. Each
 * nested ServiceRequest carries one job's booking, service, provider, date, time and location, all
 * as unparsed strings.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of doCustomerUpcomingJobs: the customer's scheduled jobs.
 */
public class UpcomingJobsModel {

    @SerializedName("message")
    private String message;
    /**
     * Gson leaves this null, not empty, when the service_request key is absent, so callers must
     * check before iterating.
     */
    @SerializedName("service_request")
    private List<ServiceRequest> serviceRequest;

    public String getMessage() {
        return message;
    }

    public List<ServiceRequest> getServiceRequest() {
        return serviceRequest;
    }

    /**
     * A scheduled job.
     */
    public static class ServiceRequest {

        @SerializedName("booking_id")
        private String bookingId;
        @SerializedName("service_name")
        private String serviceName;
        @SerializedName("provider_name")
        private String providerName;
        /**
         * The date and time arrive as strings and are never parsed here, so their format is
         * whatever the server sends.
         */
        @SerializedName("job_date")
        private String jobDate;
        @SerializedName("request_time")
        private String requestTime;
        @SerializedName("customer_location")
        private String customerLocation;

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
    }
}
