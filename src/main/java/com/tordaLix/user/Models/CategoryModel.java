/*
 * Plain mutable bean with no Gson annotations, holding one category's display data. Callers fill
 * it field by field through the setters, and every string stays null until set.
 */
package com.tordaLix.user.Models;

/**
 * A service category as shown in the main screen's carousel.
 */
public class CategoryModel {

    private String categoryName;
    /**
     * Stored separately from categoryName, and nothing here derives one name from another.
     */
    private String categoryEnName;
    private String categoryArName;
    private String categoryId;
    private String categoryImage;
    /**
     * Read and written through getcatType and setcatType, which start with a lower-case c.
     */
    private String catType;
    private String levelType;
    /**
     * Held as text, so callers must parse it when they need a number.
     */
    private String levelAmount;
    /**
     * Defaults to false and changes only through setIsSelected.
     */
    private boolean isSelected;

    public CategoryModel() {
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryEnName() {
        return categoryEnName;
    }

    public void setCategoryEnName(String categoryEnName) {
        this.categoryEnName = categoryEnName;
    }

    public String getCategoryArName() {
        return categoryArName;
    }

    public void setCategoryArName(String categoryArName) {
        this.categoryArName = categoryArName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public String getcatType() {
        return catType;
    }

    public void setcatType(String catType) {
        this.catType = catType;
    }

    public String getLevelType() {
        return levelType;
    }

    public void setLevelType(String levelType) {
        this.levelType = levelType;
    }

    public String getLevelAmount() {
        return levelAmount;
    }

    public void setLevelAmount(String levelAmount) {
        this.levelAmount = levelAmount;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
