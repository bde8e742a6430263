/*
 * Holds the parsed reply listing the services of one category: the server's message and a list of
 * VehicleSubCategoryData.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of doGetVehicleSubcategoryDetails: the services of a category.
 */
public class VehicleSubCategoryModel {

    @SerializedName("message")
    private String message;
    /**
     * Null when the vehicle_sub_category_data key is missing.
     */
    @SerializedName("vehicle_sub_category_data")
    private List<VehicleSubCategoryData> vehicleSubCategoryData;

    public String getMessage() {
        return message;
    }

    public List<VehicleSubCategoryData> getVehicleSubCategoryData() {
        return vehicleSubCategoryData;
    }
}
