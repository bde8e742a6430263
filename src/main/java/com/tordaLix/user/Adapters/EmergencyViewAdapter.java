/*
 * Shows the emergency contacts from the list passed in, one row each with the contact name and
 * number. selected() stores a position in a static field and redraws every row, but binding does
 * not read that position, so it does not change how any row looks.
 */
package com.tordaLix.user.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Models.EmergencyModel;
import com.tordaLix.user.R;

import java.util.ArrayList;

public class EmergencyViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<EmergencyModel> emergencyArrayList;
    private Context context;
    /**
     * Static, so one value is shared by every instance of this adapter and outlives any single
     * one; -1 means no row is selected.
     */
    private static int selected_pos = -1;


    public EmergencyViewAdapter(ArrayList<EmergencyModel> emergencyArrayList, Context context) {
        this.emergencyArrayList = emergencyArrayList;
        this.context = context;

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_emergencyview, parent, false);
        return new EmergencyViewAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

       // The cast holds because onCreateViewHolder only ever returns this adapter's MyViewHolder.
       final EmergencyViewAdapter.MyViewHolder holder = (EmergencyViewAdapter.MyViewHolder) viewHolder;

        // Logs each bound row's number and name at error level, with the number as the tag.
        Log.e("current position   "+emergencyArrayList.get(position).getContact_num(),"selected position   "+emergencyArrayList.get(position).getContact_name());
        holder.txtContactName.setText(emergencyArrayList.get(position).getContact_name());
        holder.txtContactNum.setText(emergencyArrayList.get(position).getContact_num());

    }

    /**
     * Stores the position and calls notifyDataSetChanged, so every visible row is bound again.
     */
    public void selected (int pos) {
        Log.i("selected", "selected: ");
        selected_pos = pos;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return emergencyArrayList.size();
    }
    /**
     * Keeps the close icon, name text and number text found in the inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivClose;
        CustomTextView txtContactName,txtContactNum;

        MyViewHolder(View view) {
            super(view);
            ivClose = view.findViewById(R.id.iv_close);
            txtContactName = view.findViewById(R.id.txt_cnt_name);
            txtContactNum = view.findViewById(R.id.txt_cnt_num);
        }
    }
}
