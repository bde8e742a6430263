package com.tordaLix.user.Models.Banner;

import com.google.gson.annotations.SerializedName;

/**
 * A banner slide; images is the file name under the uploads folder.
 */
public class BannerData {

    @SerializedName("images")
    private String images;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;

    public String getImages() {
        return images;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
