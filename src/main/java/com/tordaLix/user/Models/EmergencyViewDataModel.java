/*
 * Read-only once Gson builds it: there are no setters, so the values come solely from the JSON
 * keys, and any key missing from an element leaves its getter returning null.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * An emergency contact.
 */
public class EmergencyViewDataModel {

    @SerializedName("id")
    private String id;
    @SerializedName("customer_id")
    private String customerId;
    @SerializedName("contact_name")
    private String contactName;
    @SerializedName("phone_number")
    private String phoneNumber;

    public String getId() {
        return id;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
