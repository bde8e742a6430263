/*
 * Mutable list-row holder for one transaction. Every value is a String set through a setter, and
 * isSelected is the only non-text state. The selection flag lives on each row, so keeping just one
 * row selected is up to whoever calls setIsSelected; nothing here clears the others.
 */
package com.tordaLix.user.Models;

/**
 * A wallet transaction as shown in the money in / money out lists; the selected one is
 * highlighted.
 */
public class TransactionModel {

    private String transactionType;
    /**
     * The amount is text as given. Any sum or sign check needs a parse first, which throws on null
     * or non-numeric text.
     */
    private String transactionAmount;
    private String transactionDate;
    /**
     * Two notes fields sit side by side: transactionNotes and transactionNotesAr are set
     * separately, and nothing keeps them in step.
     */
    private String transactionNotes;
    private String transactionNotesAr;
    private String transactionMode;
    private boolean isSelected;

    public TransactionModel() {
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTransactionNotes() {
        return transactionNotes;
    }

    public void setTransactionNotes(String transactionNotes) {
        this.transactionNotes = transactionNotes;
    }

    public String getTransactionNotesAr() {
        return transactionNotesAr;
    }

    public void setTransactionNotesAr(String transactionNotesAr) {
        this.transactionNotesAr = transactionNotesAr;
    }

    public String getTransactionMode() {
        return transactionMode;
    }

    public void setTransactionMode(String transactionMode) {
        this.transactionMode = transactionMode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
