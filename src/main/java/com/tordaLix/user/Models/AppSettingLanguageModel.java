/*
 * Gson holder for one language entry from the settings response. Locally built instances can set
 * the id and name, but only Gson fills in the code.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * A language of doGetAppSettings; also built locally.
 */
public class AppSettingLanguageModel {

    @SerializedName("id")
    private Integer id;
    @SerializedName("language_name")
    private String languageName;
    /**
     * There is no setter for this field, so it stays null unless Gson reads it from the response.
     */
    @SerializedName("language_code")
    private String languageCode;

    /**
     * The no-arg constructor leaves every field null until it is set.
     */
    public AppSettingLanguageModel() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
