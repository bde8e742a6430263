/*
 * Holds one wallet transaction as parsed by Gson: its type, amount, date, notes and mode. Every
 * field is a string, so the amount must be parsed by any caller that adds or compares amounts.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * A wallet transaction; the type is credit or debit, the amount in the base currency.
 */
public class WalletAllData {

    @SerializedName("transaction_type")
    private String transactionType;
    /**
     * Text, not a number; a caller summing amounts has to parse each one.
     */
    @SerializedName("transaction_amount")
    private String transactionAmount;
    @SerializedName("transaction_date")
    private String transactionDate;
    @SerializedName("transaction_notes")
    private String transactionNotes;
    /**
     * A second notes text, read from transaction_notes_ar, stored separately from
     * transaction_notes.
     */
    @SerializedName("transaction_notes_ar")
    private String transactionNotesAr;
    @SerializedName("transaction_mode")
    private String transactionMode;

    public String getTransactionType() {
        return transactionType;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionNotes() {
        return transactionNotes;
    }

    public String getTransactionNotesAr() {
        return transactionNotesAr;
    }

    public String getTransactionMode() {
        return transactionMode;
    }
}
