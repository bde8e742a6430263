/*
 * Shows one row per currency, with its name and short name, and puts a check icon on the row whose
 * short name matches the stored currency. onCreateViewHolder reads the stored currency, symbol and
 * language from shared preferences into adapter-wide fields, using "USD" and "English" when
 * nothing is stored. onBindViewHolder then compares each row against those fields. RecyclerView
 * always creates a holder before it binds one, so the fields are filled by the time any row is
 * bound.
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
import com.tordaLix.user.Models.AppSettingCurrencyModel;
import com.tordaLix.user.R;

import java.util.HashMap;
import java.util.List;

public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.MyViewHolder> {

    int i = 1;
    private Context mContext;
    String strCurrency, strCurrencySymbol,strLanguage;
    private List<AppSettingCurrencyModel> currencyList;
    private static CurrencyAdapter.SuccessResponse successResponse;
    SharedPreferences spCurrency;
    SharedPreferences prefs;

    public CurrencyAdapter(Context context, List<AppSettingCurrencyModel> currencies) {
        this.mContext = context;
        this.currencyList = currencies;
    }


    @NonNull
    @Override
    public CurrencyAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_currency, parent, false);
        // Preferences are read again each time a holder is created, and the fields are shared by
        // every row, so all later binds use the most recent read.
        spCurrency = mContext.getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        strCurrency = spCurrency.getString(Utils.SP_CURRENCY, null);
        strCurrencySymbol = spCurrency.getString(Utils.SP_CURRENCY_SYMBOL, null);
         strLanguage = spCurrency.getString(Utils.SP_LANGUAGE,null);
        if (strLanguage==null){
            strLanguage="English";
        }

        // With nothing stored, the row whose short name is exactly "USD" gets the check.
        if (strCurrency == null) {
            strCurrency = "USD";
        }
        CurrencyAdapter.MyViewHolder vh = new CurrencyAdapter.MyViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull CurrencyAdapter.MyViewHolder holder, int position) {
        final AppSettingCurrencyModel model = currencyList.get(position);
        // Two spaces separate the name from the bracketed code, so a currency with name "US
        // Dollar" and short name "USD" shows as "US Dollar  (USD)".
        holder.txtCurrency.setText(model.getCurrency()+"  "+"("+model.getShortName()+")");
        // set selected currency according to current position
        if (strCurrency != null) {
            // Exact, case-sensitive match of the stored short name with the row's short name. Both
            // branches set visibility so a recycled row never keeps a check from its previous position.
            if (strCurrency.equals(String.valueOf(model.getShortName()))) {
                holder.imgActive.setVisibility(View.VISIBLE);
            } else {
                holder.imgActive.setVisibility(View.GONE);
            }
        } else {
            if (String.valueOf(model.getShortName()).equals("USD")) {
                holder.imgActive.setVisibility(View.VISIBLE);
            } else {
                holder.imgActive.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // The row count comes from the list passed to the constructor, which is held directly
        // rather than copied.
        return currencyList.size();
    }

    // an interface for response data
    public interface SuccessResponse {
        void onSuccess(HashMap<String, Object> data);
    }


    /**
     * Looks up the row's views once so each bind reuses them.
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
