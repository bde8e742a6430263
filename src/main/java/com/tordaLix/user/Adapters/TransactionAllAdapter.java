/*
 * Binds wallet transactions to row_transaction_all rows. The currency symbol, rate and language
 * are read from the currency preferences once, in the constructor. Each bind picks the notes by
 * language and passes amount, type, symbol and rate to showAmount. showAmount is a package-level
 * static helper that TransactionMoneyInOutAdapter also calls, so both lists format money the same
 * way.
 */
package com.tordaLix.user.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.DecimalUtils;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.WalletAllData;
import com.tordaLix.user.R;

import java.util.List;

/**
 * All wallet transactions: notes (Arabic ones for "ar"), date, mode and the amount in the chosen
 * currency, green with "+" for credits and red with "-" for debits.
 */
public class TransactionAllAdapter extends RecyclerView.Adapter<TransactionAllAdapter.MyViewHolder> {

    private Context context;
    private List<WalletAllData> transactionList;
    private String strCurrencySymbol;
    private String strCurrencyRatio;
    /**
     * The language code is read from the same currency preferences file as the rate.
     */
    private String strLanguage;

    @SuppressWarnings("unchecked")
    public TransactionAllAdapter(Context context, List transactionList) {
        this.context = context;
        this.transactionList = transactionList;
        SharedPreferences spCurrency = context.getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        strCurrencySymbol = spCurrency.getString(Utils.SP_CURRENCY_SYMBOL, "");
        strCurrencyRatio = spCurrency.getString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
        // Defaults are no symbol, rate "1" and language "en", so missing preferences give English
        // notes and unconverted amounts.
        strLanguage = spCurrency.getString(Utils.SP_LANGUAGE_SHORT_NAME, "en");
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_transaction_all, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        WalletAllData data = transactionList.get(position);
        // Only the exact code "ar" selects the Arabic notes; any other code, such as "fr", gets
        // the default notes.
        holder.txtNotes.setText(strLanguage.equals("ar") ? data.getTransactionNotesAr() : data.getTransactionNotes());
        holder.txtDate.setText(data.getTransactionDate());
        holder.txtMode.setText(data.getTransactionMode());
        showAmount(holder.txtAmount, data.getTransactionAmount(), data.getTransactionType(), strCurrencySymbol, strCurrencyRatio);
    }

    /**
     * The amount is in the base currency; it is shown converted with the stored rate, green with "+"
     * for a credit and red with "-" for a debit. The money-in/out rows show it the same way.
     */
    static void showAmount(TextView txtAmount, String baseAmount, String type, String symbol, String ratio) {
        // Both strings are parsed on every call, and a null or non-numeric amount or rate throws.
        // For example, "50" at rate "0.5" gives 25.0.
        double amount = DecimalUtils.round(Double.parseDouble(baseAmount) * Double.parseDouble(ratio), 2);
        // Only "credit", in any letter case, counts as money in. Every other type, including
        // "debit" or an unknown word, shows as a red debit, and a null type throws.
        if (type.equalsIgnoreCase("credit")) {
            // Sign, symbol and amount are joined with single spaces, for example "+ € 25.0".
            txtAmount.setText("+ " + symbol + " " + amount);
            txtAmount.setTextColor(0xFF43A047);
        } else {
            txtAmount.setText("- " + symbol + " " + amount);
            txtAmount.setTextColor(0xFFE53935);
        }
    }

    @Override
    public int getItemCount() {
        return transactionList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txtNotes, txtDate, txtMode, txtAmount;

        MyViewHolder(View view) {
            super(view);
            txtNotes = view.findViewById(R.id.txt_trans_notes);
            txtDate = view.findViewById(R.id.txt_trans_date);
            txtMode = view.findViewById(R.id.txt_trans_mode);
            txtAmount = view.findViewById(R.id.txt_trans_amount);
        }
    }
}
