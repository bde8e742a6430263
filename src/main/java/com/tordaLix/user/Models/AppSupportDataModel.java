/*
 * Read-only Gson holder for one support entry. Its id is kept as a string, and description holds
 * the page text.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * The content of a support page (HTML).
 */
public class AppSupportDataModel {

    @SerializedName("id")
    private String id;
    @SerializedName("description")
    private String description;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
