/*
 * Read-only Gson holder for the support-pages response. Data is null when missing and empty for an
 * empty array.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of doGetSupportDetails: the support pages.
 */
public class AppSupportPagesModel {

    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<AppSupportPagesData> data;

    public String getMessage() {
        return message;
    }

    public List<AppSupportPagesData> getData() {
        return data;
    }
}
