/*
 * Gson wraps the contact list reply here and builds one EmergencyViewDataModel for each element of
 * the emergency_view_data_model array.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of doGetViewEmergencyDetails: the customer's emergency contacts.
 */
public class EmergencyViewModel {

    @SerializedName("message")
    private String message;
    /**
     * Null, not an empty list, when the reply lacks this key; an empty array gives an empty list.
     */
    @SerializedName("emergency_view_data_model")
    private List<EmergencyViewDataModel> emergencyViewDataModel;

    public String getMessage() {
        return message;
    }

    public List<EmergencyViewDataModel> getEmergencyViewDataModel() {
        return emergencyViewDataModel;
    }
}
