package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * A currency of doGetAppSettings; also built locally and kept in prefs as Gson JSON. The ratio is
 * the value of one unit of the base currency.
 */
public class AppSettingCurrencyModel {

    @SerializedName("id")
    private Integer id;
    @SerializedName("short_name")
    private String shortName;
    @SerializedName("currency")
    private String currency;
    @SerializedName("symbol")
    private String symbol;
    @SerializedName("converions_ratio")
    private String converionsRatio;

    public AppSettingCurrencyModel() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getConverionsRatio() {
        return converionsRatio;
    }
}
