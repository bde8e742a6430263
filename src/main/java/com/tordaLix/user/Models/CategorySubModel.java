/*
 * Plain mutable holder for one service of a category: every value, the fares included, is kept as
 * text, and the only non-text state is the selection flag. Nothing is computed or checked here.
 * Each value is set on its own through a setter, and each getter returns what the matching setter
 * last stored, or null if that setter never ran.
 */
package com.tordaLix.user.Models;

/**
 * A service of a category with its fares, as shown in the services grid.
 */
public class CategorySubModel {

    /**
     * Three name fields sit side by side. Nothing here keeps subCategoryName, subCategoryEnName
     * and subCategoryArName in step, so each one must be set separately.
     */
    private String subCategoryName;
    private String subCategoryEnName;
    private String subCategoryArName;
    private String subCategoryId;
    private String subCategoryImage;
    /**
     * Fares are Strings, so any arithmetic needs a parse first. Double.parseDouble throws
     * NumberFormatException on non-numeric text, and NullPointerException when the field was never
     * set.
     */
    private String subCategoryBasefare;
    private String subCategoryAdminComm;
    /**
     * A second id is held beside subCategoryId. The two are set independently, and neither is
     * checked against the other.
     */
    private String subMainCategoryId;
    private String subCategoryPricePerKm;
    private String subCategoryVistiPrice;
    private boolean isSelected;

    public CategorySubModel() {
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getSubCategoryEnName() {
        return subCategoryEnName;
    }

    public void setSubCategoryEnName(String subCategoryEnName) {
        this.subCategoryEnName = subCategoryEnName;
    }

    public String getSubCategoryArName() {
        return subCategoryArName;
    }

    public void setSubCategoryArName(String subCategoryArName) {
        this.subCategoryArName = subCategoryArName;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getSubCategoryImage() {
        return subCategoryImage;
    }

    public void setSubCategoryImage(String subCategoryImage) {
        this.subCategoryImage = subCategoryImage;
    }

    public String getSubCategoryBasefare() {
        return subCategoryBasefare;
    }

    public void setSubCategoryBasefare(String subCategoryBasefare) {
        this.subCategoryBasefare = subCategoryBasefare;
    }

    public void setSubCategoryAdminComm(String subCategoryAdminComm) {
        this.subCategoryAdminComm = subCategoryAdminComm;
    }

    public String getSubMainCategoryId() {
        return subMainCategoryId;
    }

    public void setSubMainCategoryId(String subMainCategoryId) {
        this.subMainCategoryId = subMainCategoryId;
    }

    public String getSubCategoryPricePerKm() {
        return subCategoryPricePerKm;
    }

    public void setSubCategoryPricePerKm(String subCategoryPricePerKm) {
        this.subCategoryPricePerKm = subCategoryPricePerKm;
    }

    public String getSubCategoryVistiPrice() {
        return subCategoryVistiPrice;
    }

    public void setSubCategoryVistiPrice(String subCategoryVistiPrice) {
        this.subCategoryVistiPrice = subCategoryVistiPrice;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
