/*
 * Shows one row per language name and puts a check icon on the row that matches the stored
 * language. It works like the currency list: onCreateViewHolder reads the stored language,
 * currency and symbol from shared preferences into adapter-wide fields, using "English" and "USD"
 * as defaults. onBindViewHolder then compares each row's name with the stored language. The rows
 * reuse the currency row layout and its view ids.
 */
package com.tordaLix.user.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.AppSettingLanguageModel;
import com.tordaLix.user.R;

import java.util.HashMap;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.MyViewHolder> {

    int i = 1;
    private Context mContext;
    String strCurrency, strCurrencySymbol, strLanguage;
    private List<AppSettingLanguageModel> languageList;
    private static LanguageAdapter.SuccessResponse successResponse;
    SharedPreferences spCurrency;
    SharedPreferences prefs;

    public LanguageAdapter(Context context, List<AppSettingLanguageModel> languages) {
        this.mContext = context;
        this.languageList = languages;
    }


    @NonNull
    @Override
    public LanguageAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_currency, parent, false);
        // The language is read from the same preferences file and key set as the currency, under
        // its own key.
        spCurrency = mContext.getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        strCurrency = spCurrency.getString(Utils.SP_CURRENCY, null);
        strCurrencySymbol = spCurrency.getString(Utils.SP_CURRENCY_SYMBOL, null);
        strLanguage = spCurrency.getString(Utils.SP_LANGUAGE, null);
        // With nothing stored, the row named exactly "English" gets the check.
        if (strLanguage == null) {
            strLanguage = "English";
        }

        if (strCurrency == null) {
            strCurrency = "USD";
        }
        LanguageAdapter.MyViewHolder vh = new LanguageAdapter.MyViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageAdapter.MyViewHolder holder, int position) {
        final AppSettingLanguageModel model = languageList.get(position);
        holder.txtCurrency.setText(String.valueOf(model.getLanguageName()));
        // set selected language according to current position
        if (strLanguage != null) {
            // The match is exact and case-sensitive. Both branches set visibility so a recycled
            // row never keeps a check from another language.
            if (strLanguage.equals(String.valueOf(model.getLanguageName()))) {
                holder.imgActive.setVisibility(View.VISIBLE);
            } else {
                holder.imgActive.setVisibility(View.GONE);
            }
        } else {
            if (String.valueOf(model.getLanguageName()).equals("English")) {
                holder.imgActive.setVisibility(View.VISIBLE);
            } else {
                holder.imgActive.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list given to the constructor.
        return languageList.size();
    }

    // an interface for response data
    public interface SuccessResponse {
        void onSuccess(HashMap<String, Object> data);
    }


    /**
     * txtCurrency holds the language name here, because the layout and ids are shared with the
     * currency rows.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txtCurrency;
        LinearLayout llPastjobsParent;
        ImageView imgActive;

        MyViewHolder(View view) {
            super(view);
            txtCurrency = view.findViewById(R.id.txt_Currency);
            imgActive = view.findViewById(R.id.img_active);
            llPastjobsParent = view.findViewById(R.id.ll_pastjobs_parent);
        }


    }
}
