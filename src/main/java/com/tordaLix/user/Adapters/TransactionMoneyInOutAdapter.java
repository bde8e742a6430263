/*
 * Binds either the credit list or the debit list of the wallet to row_transaction_money_in_out
 * rows; which one depends only on the list passed in. The symbol, rate and language come from the
 * currency preferences once, at construction. The amount is formatted by
 * TransactionAllAdapter.showAmount, so its sign and color follow each item's own type, not the
 * list it is in. Each item's selected flag sets the row background.
 */
package com.tordaLix.user.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.TransactionModel;
import com.tordaLix.user.R;

import java.util.ArrayList;

/**
 * The credits (money in) or debits (money out) of the wallet: notes (Arabic ones for "ar"),
 * date, mode and the amount in the chosen currency. The row marked selected (the newest
 * transaction) gets a tinted background.
 */
public class TransactionMoneyInOutAdapter extends RecyclerView.Adapter<TransactionMoneyInOutAdapter.MyViewHolder> {

    private Context context;
    /**
     * The caller's list, held by reference; its selected flags are read on each bind.
     */
    private ArrayList<TransactionModel> transactionList;
    private String strCurrencySymbol;
    private String strCurrencyRatio;
    private String strLanguage;

    public TransactionMoneyInOutAdapter(Context context, ArrayList<TransactionModel> transactionList) {
        this.context = context;
        this.transactionList = transactionList;
        SharedPreferences spCurrency = context.getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        strCurrencySymbol = spCurrency.getString(Utils.SP_CURRENCY_SYMBOL, "");
        strCurrencyRatio = spCurrency.getString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
        // Same keys and defaults as TransactionAllAdapter, so both lists show the same currency
        // and language.
        strLanguage = spCurrency.getString(Utils.SP_LANGUAGE_SHORT_NAME, "en");
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_transaction_money_in_out, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TransactionModel data = transactionList.get(position);
        // Only the exact code "ar" selects the Arabic notes.
        holder.txtNotes.setText(strLanguage.equals("ar") ? data.getTransactionNotesAr() : data.getTransactionNotes());
        holder.txtDate.setText(data.getTransactionDate());
        holder.txtMode.setText(data.getTransactionMode());
        // Uses the shared helper, so a bad amount or rate throws here too. A credit item in this
        // list still shows green with "+".
        TransactionAllAdapter.showAmount(holder.txtAmount, data.getTransactionAmount(), data.getTransactionType(), strCurrencySymbol, strCurrencyRatio);
        // Both branches set the background so a recycled row does not keep the highlight.
        if (data.isSelected()) {
            // Every item whose flag is set gets the tint; nothing here limits it to one row.
            holder.llParent.setBackgroundColor(0xFFE3F2FD);
        } else {
            holder.llParent.setBackgroundColor(0xFFFFFFFF);
        }
    }

    @Override
    public int getItemCount() {
        return transactionList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llParent;
        CustomTextView txtNotes, txtDate, txtMode, txtAmount;

        /**
         * The parent layout is kept so onBindViewHolder can recolor the whole row.
         */
        MyViewHolder(View view) {
            super(view);
            llParent = view.findViewById(R.id.ll_trans_parent);
            txtNotes = view.findViewById(R.id.txt_trans_notes);
            txtDate = view.findViewById(R.id.txt_trans_date);
            txtMode = view.findViewById(R.id.txt_trans_mode);
            txtAmount = view.findViewById(R.id.txt_trans_amount);
        }
    }
}
