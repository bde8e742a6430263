package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * A support page (its name is the page_name of doGetAppSupportDetails).
 */
public class AppSupportPagesData {

    @SerializedName("page_name")
    private String pageName;

    public String getPageName() {
        return pageName;
    }
}
