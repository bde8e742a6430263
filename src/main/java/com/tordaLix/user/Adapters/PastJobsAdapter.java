/*
 * Binds past jobs to row_past_jobs rows. The currency symbol and conversion rate are read from the
 * currency preferences once, in the constructor, so a change of currency shows only in a new
 * adapter. Each bind multiplies the job's total by that rate and rounds to two places.
 */
package com.tordaLix.user.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.DecimalUtils;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.PastJobsModel;
import com.tordaLix.user.R;

import java.util.List;

/**
 * The customer's finished jobs with their status and amount in the chosen currency.
 */
public class PastJobsAdapter extends RecyclerView.Adapter<PastJobsAdapter.MyViewHolder> {

    private Context context;
    private List<PastJobsModel.PastJobsData> jobsList;
    private String strCurrencySymbol;
    private String strCurrencyRatio;

    public PastJobsAdapter(Context context, List<PastJobsModel.PastJobsData> jobsList) {
        this.context = context;
        this.jobsList = jobsList;
        // Defaults are no symbol and a rate of "1", so without a stored currency the amount is
        // shown unconverted, with a leading space.
        SharedPreferences spCurrency = context.getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        strCurrencySymbol = spCurrency.getString(Utils.SP_CURRENCY_SYMBOL, "");
        strCurrencyRatio = spCurrency.getString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_past_jobs, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PastJobsModel.PastJobsData data = jobsList.get(position);
        holder.txtBookingId.setText("Booking ID: " + data.getBookingId());
        holder.txtStatus.setText(data.getJobStatus());
        holder.txtServiceName.setText(data.getServiceName());
        holder.txtProviderName.setText(data.getProviderName());
        holder.txtDateTime.setText(data.getJobDate() + "  " + data.getRequestTime());
        holder.txtAddress.setText(data.getCustomerLocation());
        // The amount is in the base currency; it is shown converted with the stored rate.
        double amount = DecimalUtils.round(data.getTotalAmount() * Double.parseDouble(strCurrencyRatio), 2);
        // For example, with symbol "€", a total of 10 and a rate of "0.9", the product is 9.0 and
        // the row reads "€ 9.0": a whole amount prints with one decimal. A non-numeric stored rate
        // makes parseDouble throw on every bind.
        holder.txtAmount.setText(strCurrencySymbol + " " + amount);
    }

    @Override
    public int getItemCount() {
        return jobsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * One more view than the other job rows: the amount.
         */
        CustomTextView txtBookingId, txtStatus, txtServiceName, txtProviderName, txtDateTime, txtAddress, txtAmount;

        MyViewHolder(View view) {
            super(view);
            txtBookingId = view.findViewById(R.id.txt_job_booking_id);
            txtStatus = view.findViewById(R.id.txt_job_status);
            txtServiceName = view.findViewById(R.id.txt_job_service_name);
            txtProviderName = view.findViewById(R.id.txt_job_provider_name);
            txtDateTime = view.findViewById(R.id.txt_job_date_time);
            txtAddress = view.findViewById(R.id.txt_job_address);
            txtAmount = view.findViewById(R.id.txt_job_amount);
        }
    }
}
