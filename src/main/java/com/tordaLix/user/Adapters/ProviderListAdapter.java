/*
 * Binds nearby providers to row_provider_list rows and turns taps into a HashMap sent to the
 * static successResponse. Each bind sets three click listeners that capture that row's data, so a
 * recycled row reports the provider it currently shows. sendClick copies the provider's fields
 * into the map and adds a "click" value telling the receiver which action was taken. If no
 * receiver is set, the tap is dropped.
 */
package com.tordaLix.user.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.ProviderListData;
import com.tordaLix.user.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Providers near the pickup point with picture, name, rating, description and distance. A tap on
 * the row or picture reports the provider with click "profileimage" (booking summary), a tap on
 * "More info" with click "moreinfo" (provider details).
 */
public class ProviderListAdapter extends RecyclerView.Adapter<ProviderListAdapter.MyViewHolder> {

    private Context context;
    /**
     * The caller's list, held by reference and read on every bind and count.
     */
    private ArrayList<ProviderListData> providerList;
    /**
     * Static, set by the provider list screen; it receives the taps of every instance.
     */
    public static ProviderListAdapter.SuccessResponse successResponse;

    public ProviderListAdapter(Context context, ArrayList<ProviderListData> providerList) {
        this.context = context;
        this.providerList = providerList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_provider_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final ProviderListData data = providerList.get(position);

        holder.txtProviderName.setText(data.getFname() + " " + data.getLname());
        holder.txtProviderRating.setText("★ " + data.getRating());
        holder.txtProviderDesc.setText(data.getServiceDes());
        // Miles are shown exactly as the data gives them; no unit is added here.
        holder.txtProviderMiles.setText(data.getMiles());
        // The picture path is relative to the backend; Firebase gives "null" when there is none.
        String proPic = data.getPropic();
        if (proPic != null && !proPic.isEmpty() && !proPic.equals("null")) {
            // For example, "uploads/p1.jpg" becomes BASE_URL followed directly by
            // "uploads/p1.jpg". No separator is inserted, so the slash must come from one side.
            holder.imgProviderPic.setImageURI(Utils.BASE_URL + proPic);
        } else {
            // Clearing with null keeps a recycled row from showing the previous provider's
            // picture. The cast selects the String overload, since a bare null would match more
            // than one.
            holder.imgProviderPic.setImageURI((String) null);
        }

        // The row and the picture both report "profileimage"; only the More info text reports
        // "moreinfo".
        holder.itemView.setOnClickListener(v -> sendClick(data, "profileimage"));
        holder.imgProviderPic.setOnClickListener(v -> sendClick(data, "profileimage"));
        holder.txtProviderMoreInfo.setOnClickListener(v -> sendClick(data, "moreinfo"));
    }

    private void sendClick(ProviderListData data, String click) {
        // With no receiver set, the tap does nothing.
        if (successResponse == null) {
            return;
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("id", data.getId());
        result.put("fname", data.getFname());
        // The first name is stored under both "fname" and "strFname", so a receiver may read
        // either key.
        result.put("strFname", data.getFname());
        result.put("lname", data.getLname());
        // Date and time are the provider data's current date and time, passed through unchanged.
        result.put("date", data.getCurrentDate());
        result.put("time", data.getCurrentTime());
        result.put("miles", data.getMiles());
        result.put("pro_pic", data.getPropic());
        result.put("service_desc", data.getServiceDes());
        result.put("rating", data.getRating());
        // For example, tapping More info sends the same provider fields with click = "moreinfo".
        result.put("click", click);
        successResponse.onSuccess(result);
    }

    @Override
    public int getItemCount() {
        return providerList.size();
    }

    // an interface for the tapped provider
    public interface SuccessResponse {
        void onSuccess(HashMap<String, Object> result);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Picture view loaded by URL; the text views are set directly on each bind.
         */
        SimpleDraweeView imgProviderPic;
        CustomTextView txtProviderName, txtProviderRating, txtProviderDesc, txtProviderMiles, txtProviderMoreInfo;

        MyViewHolder(View view) {
            super(view);
            imgProviderPic = view.findViewById(R.id.img_provider_pic);
            txtProviderName = view.findViewById(R.id.txt_provider_name);
            txtProviderRating = view.findViewById(R.id.txt_provider_rating);
            txtProviderDesc = view.findViewById(R.id.txt_provider_desc);
            txtProviderMiles = view.findViewById(R.id.txt_provider_miles);
            txtProviderMoreInfo = view.findViewById(R.id.txt_provider_more_info);
        }
    }
}
