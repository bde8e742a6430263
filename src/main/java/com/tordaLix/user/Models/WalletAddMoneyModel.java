/*
 * Holds the parsed reply to a wallet top-up: a message and two balances that Gson reads into
 * doubles.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of doUpdateWalletAmount: the wallet after the top-up.
 */
public class WalletAddMoneyModel {

    @SerializedName("message")
    private String message;
    /**
     * Primitive doubles default to 0.0, so a missing key reads as a zero balance rather than null.
     */
    @SerializedName("wallet_balance")
    private double walletBalance;
    @SerializedName("balance_amount")
    private double balanceAmount;

    public String getMessage() {
        return message;
    }

    public double getWalletBalance() {
        return walletBalance;
    }

    public double getBalanceAmount() {
        return balanceAmount;
    }
}
