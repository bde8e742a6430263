/*
 * Holds the parsed reply listing wallet transactions: a message and a list of WalletAllData
 * entries.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of doWalletTransactionAll: the wallet transactions.
 */
public class WalletAllModel {

    @SerializedName("message")
    private String message;
    /**
     * Null when the wallet_all_data key is absent.
     */
    @SerializedName("wallet_all_data")
    private List<WalletAllData> walletAllData;

    public String getMessage() {
        return message;
    }

    public List<WalletAllData> getWalletAllData() {
        return walletAllData;
    }
}
