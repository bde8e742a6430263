/*
 * Holds the parsed category list reply: the server's message and the categories, each a
 * VehicleCategoryData, exposed read-only.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of doGetVehiclecategoryUpdateDetails: the service categories.
 */
public class VehicleCategoryModel {

    @SerializedName("message")
    private String message;
    /**
     * Null when the vehicle_category_data key is absent from the reply.
     */
    @SerializedName("vehicle_category_data")
    private List<VehicleCategoryData> vehicleCategoryData;

    public String getMessage() {
        return message;
    }

    public List<VehicleCategoryData> getVehicleCategoryData() {
        return vehicleCategoryData;
    }
}
