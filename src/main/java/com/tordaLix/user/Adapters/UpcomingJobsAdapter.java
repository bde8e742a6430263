/*
 * Binds scheduled jobs to row_upcoming_jobs rows with a fixed "Scheduled" status, and wires each
 * row's cancel button to the static successResponse. The click lambda captures the row's data at
 * bind time, so a recycled row reports the booking it currently shows. The receiver gets a
 * one-entry map and decides what cancelling does; nothing here changes the list.
 */
package com.tordaLix.user.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Models.UpcomingJobsModel;
import com.tordaLix.user.R;

import java.util.HashMap;
import java.util.List;

/**
 * The customer's scheduled jobs; the cancel button reports the booking id under "book_id".
 */
public class UpcomingJobsAdapter extends RecyclerView.Adapter<UpcomingJobsAdapter.MyViewHolder> {

    private Context context;
    /**
     * The caller's list, held by reference and read on every bind and count.
     */
    private List<UpcomingJobsModel.ServiceRequest> jobsList;
    /**
     * Static, set by the upcoming jobs screen; it receives the cancel taps of every instance.
     */
    public static UpcomingJobsAdapter.SuccessResponse successResponse;

    public UpcomingJobsAdapter(Context context, List<UpcomingJobsModel.ServiceRequest> jobsList) {
        this.context = context;
        this.jobsList = jobsList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_upcoming_jobs, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final UpcomingJobsModel.ServiceRequest data = jobsList.get(position);
        holder.txtBookingId.setText("Booking ID: " + data.getBookingId());
        // The status is not read from the data; every row shows "Scheduled".
        holder.txtStatus.setText("Scheduled");
        holder.txtServiceName.setText(data.getServiceName());
        holder.txtProviderName.setText(data.getProviderName());
        // Date and time are separated by two spaces; a null part prints as "null".
        holder.txtDateTime.setText(data.getJobDate() + "  " + data.getRequestTime());
        holder.txtAddress.setText(data.getCustomerLocation());

        // Set again on every bind, replacing the listener a recycled button had for its previous
        // row.
        holder.btnCancel.setOnClickListener(v -> {
            // With no receiver set, the tap is ignored.
            if (successResponse != null) {
                HashMap<String, Object> message = new HashMap<>();
                // For example, a booking with id "B12" sends {book_id=B12}; the value keeps
                // whatever type getBookingId returns.
                message.put("book_id", data.getBookingId());
                successResponse.onSuccess(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return jobsList.size();
    }

    // an interface for the cancel taps
    public interface SuccessResponse {
        void onSuccess(HashMap<String, Object> message);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txtBookingId, txtStatus, txtServiceName, txtProviderName, txtDateTime, txtAddress;
        /**
         * The only control in the row; the other views are text.
         */
        Button btnCancel;

        MyViewHolder(View view) {
            super(view);
            txtBookingId = view.findViewById(R.id.txt_job_booking_id);
            txtStatus = view.findViewById(R.id.txt_job_status);
            txtServiceName = view.findViewById(R.id.txt_job_service_name);
            txtProviderName = view.findViewById(R.id.txt_job_provider_name);
            txtDateTime = view.findViewById(R.id.txt_job_date_time);
            txtAddress = view.findViewById(R.id.txt_job_address);
            btnCancel = view.findViewById(R.id.btn_cancel_job);
        }
    }
}
