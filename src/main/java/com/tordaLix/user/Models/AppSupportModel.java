/*
 * Gson holder for the support-details response: a message plus the page content list.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of doGetAppSupportDetails: the content of a support page.
 */
public class AppSupportModel {

    @SerializedName("message")
    private String message;
    /**
     * Null when the key is missing; an empty array gives an empty list.
     */
    @SerializedName("app_support_data_model")
    private List<AppSupportDataModel> appSupportDataModel;

    public String getMessage() {
        return message;
    }

    public List<AppSupportDataModel> getAppSupportDataModel() {
        return appSupportDataModel;
    }
}
