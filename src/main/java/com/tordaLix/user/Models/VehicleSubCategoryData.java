/*
 * Holds one service of a category as parsed by Gson, with its names, image and fare figures. Every
 * value, including the fares and commission, is kept as a string, so any arithmetic is left to the
 * caller, who must parse it first.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * A service of a category with its fares.
 */
public class VehicleSubCategoryData {

    @SerializedName("id")
    private String id;
    /**
     * A string id in the same form as the id field of VehicleCategoryData.
     */
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("service_name")
    private String serviceName;
    @SerializedName("service_name_spanish")
    private String serviceNameSpanish;
    @SerializedName("service_image")
    private String serviceImage;
    /**
     * The base fare, commission, per-kilometre price and visit fare are all strings; parsing them,
     * for example with Double.parseDouble, fails on null or non-numeric text.
     */
    @SerializedName("base_fare")
    private String baseFare;
    @SerializedName("admin_commission")
    private String adminCommission;
    @SerializedName("price_per_km")
    private String pricePerKm;
    @SerializedName("visit_fare")
    private String visitFare;

    public String getId() {
        return id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceNameSpanish() {
        return serviceNameSpanish;
    }

    public String getServiceImage() {
        return serviceImage;
    }

    public String getBaseFare() {
        return baseFare;
    }

    public String getAdminCommission() {
        return adminCommission;
    }

    public String getPricePerKm() {
        return pricePerKm;
    }

    public String getVisitFare() {
        return visitFare;
    }
}
