/*
 * Read-only Gson holder for the banner response. Data is null when missing and empty for an empty
 * array.
 */
package com.tordaLix.user.Models.Banner;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of doSlideBannerImages: the banner slides.
 */
public class BannerModel {

    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<BannerData> data;

    public String getMessage() {
        return message;
    }

    public List<BannerData> getData() {
        return data;
    }
}
