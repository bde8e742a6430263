/*
 * Binds each OnGoingJobsData to a row_ongoing_jobs row. The adapter keeps the caller's list itself
 * and reads it on every bind and count, so changes to that list appear once the caller notifies
 * the adapter. The status is reduced to two labels, depending only on whether the service status
 * is "21".
 */
package com.tordaLix.user.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Models.OnGoingJobsData;
import com.tordaLix.user.R;

import java.util.HashMap;
import java.util.List;

/**
 * The customer's ongoing jobs: booking id, status, service, provider, date and time, address. Row
 * taps are handled by the fragment's touch listener.
 */
public class OnGoingJobsAdapter extends RecyclerView.Adapter<OnGoingJobsAdapter.MyViewHolder> {

    private Context context;
    /**
     * The caller's list, held by reference; this code does not copy it.
     */
    private List<OnGoingJobsData> jobsList;

    public OnGoingJobsAdapter(Context context, List<OnGoingJobsData> jobsList) {
        this.context = context;
        this.jobsList = jobsList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_ongoing_jobs, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        OnGoingJobsData data = jobsList.get(position);
        holder.txtBookingId.setText("Booking ID: " + data.getBookingId());
        // Status "21": the provider did not answer in time and the job can be cancelled.
        if (String.valueOf(data.getServiceStatus()).equals("21")) {
            holder.txtStatus.setText("Timed out");
            // Both branches set the text and color, so a recycled row never keeps the other
            // state's red or blue. For example, 21 and "21" both give "Timed out", while 4 gives
            // "Ongoing".
            holder.txtStatus.setTextColor(0xFFE53935);
        } else {
            holder.txtStatus.setText("Ongoing");
            holder.txtStatus.setTextColor(0xFF1E88E5);
        }
        holder.txtServiceName.setText(data.getServiceName());
        holder.txtProviderName.setText(data.getProviderName());
        // Date and time are separated by two spaces; a null part prints as "null".
        holder.txtDateTime.setText(data.getJobDate() + "  " + data.getRequestTime());
        holder.txtAddress.setText(data.getCustomerLocation());
    }

    @Override
    public int getItemCount() {
        return jobsList.size();
    }

    // an interface for response data
    public interface SuccessResponse {
        void onSuccess(HashMap<String, Object> result);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txtBookingId, txtStatus, txtServiceName, txtProviderName, txtDateTime, txtAddress;

        /**
         * Views are looked up once per holder, so each bind only sets text.
         */
        MyViewHolder(View view) {
            super(view);
            txtBookingId = view.findViewById(R.id.txt_job_booking_id);
            txtStatus = view.findViewById(R.id.txt_job_status);
            txtServiceName = view.findViewById(R.id.txt_job_service_name);
            txtProviderName = view.findViewById(R.id.txt_job_provider_name);
            txtDateTime = view.findViewById(R.id.txt_job_date_time);
            txtAddress = view.findViewById(R.id.txt_job_address);
        }
    }
}
