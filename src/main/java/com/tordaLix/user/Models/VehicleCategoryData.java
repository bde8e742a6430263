/*
 * Holds one service category as parsed by Gson from the category list reply. Every field is a
 * string read through its getter, including the level amount, which is never converted to a number
 * here.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * A service category.
 */
public class VehicleCategoryData {

    @SerializedName("id")
    private String id;
    @SerializedName("category_name")
    private String categoryName;
    /**
     * A second name for the same category under category_name_spanish, kept beside the default
     * name so a caller can pick either.
     */
    @SerializedName("category_name_spanish")
    private String categoryNameSpanish;
    @SerializedName("category_image")
    private String categoryImage;
    @SerializedName("category_type")
    private String categoryType;
    @SerializedName("level_type")
    private String levelType;
    /**
     * Kept as text; a caller that computes with it must parse it and handle null or non-numeric
     * values.
     */
    @SerializedName("level_amount")
    private String levelAmount;

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryNameSpanish() {
        return categoryNameSpanish;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getLevelType() {
        return levelType;
    }

    public String getLevelAmount() {
        return levelAmount;
    }
}
