/*
 * Lists drivers found at the same location. Each row shows a driver information label with a
 * booking id, then a pickup location in color, with the label in blue and the value in black.
 * Tapping a row passes its booking id to the listener given at construction. The two lists are
 * read in parallel by position, and the row count comes from the pickup list.
 */
package com.tordaLix.user.Adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.R;

import java.util.ArrayList;

public class MapInfoWindowSameLocDialogAdapter extends RecyclerView.Adapter<MapInfoWindowSameLocDialogAdapter.TitleDataHolder> {

    private ArrayList<String> eArrayListBookingId;
    private ArrayList<String> eArrayListPickupLocation;
    private Context context;
    private OnEventClickListener mListener;

    public MapInfoWindowSameLocDialogAdapter(Context mContext, ArrayList<String> eArrayListBookingIds, ArrayList<String> eArrayListPickupLocation, OnEventClickListener mListener) {
        this.eArrayListBookingId = eArrayListBookingIds;
        this.eArrayListPickupLocation = eArrayListPickupLocation;
        this.mListener = mListener;
        this.context = mContext;
    }

    @Override
    public TitleDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_provider_list_map_infowindow_same_loc_adapter, parent, false);
        return new TitleDataHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TitleDataHolder holder, final int position) {
        // Builds the line as the driver information label, ":- ", then the booking id at this
        // position.
        holder.txtBookingId.setText(context.getResources().getString(R.string.driver_information)+":- "+eArrayListBookingId.get(position));

        // The fallback text is the first pickup location, or null when the list is empty.
        String pickupLocation=null;
        if (eArrayListPickupLocation.size()!=0){
           pickupLocation=eArrayListPickupLocation.get(0);
        }
        // If anything in the colored build throws, the row shows the first pickup location as
        // plain text, not this row's location.
        try {
            String customer_pickup_loc_static=context.getResources().getString(R.string.customer_pickup_loc)+":-";
            String staticText = getColoredSpanned(customer_pickup_loc_static, "#039be6");
            String normalText = getColoredSpanned(eArrayListPickupLocation.get(position), "#000000");
            holder.txtPickupLoc.setText(Html.fromHtml(staticText + " " + normalText));
        }catch (Exception e){
            holder.txtPickupLoc.setText(pickupLocation);
        }


        // The lambda keeps this bind's position, so a tap reports the booking id at that index.
        holder.llParentLyt.setOnClickListener(v ->
                mListener.onEventClick( eArrayListBookingId.get(position)));

    }

    /**
     * Only the text is escaped; the color is inserted as given, so it must already be a valid
     * color value such as "#039be6".
     */
    private String getColoredSpanned(String text, String color) {
        // Text is escaped, so it shows as typed, e.g. "<font color=#000000>text</font>".
        return "<font color=" + color + ">" + TextUtils.htmlEncode(text) + "</font>";
    }

    @Override
    public int getItemCount() {
        // The row count is the pickup list size, so binding reads the booking id list at the same
        // indexes.
        return eArrayListPickupLocation.size();
    }


    public static class TitleDataHolder extends RecyclerView.ViewHolder {
        private CustomTextView txtBookingId,txtPickupLoc;
        private LinearLayout llParentLyt;

        public TitleDataHolder(View view) {
            super(view);

            txtBookingId = view.findViewById(R.id.txt_booking_id);
            llParentLyt = view.findViewById(R.id.ll_parent_lyt);
            txtPickupLoc = view.findViewById(R.id.txt_pickup_loc);
        }

    }

    /**
     * Callback for a row tap; it receives the booking id shown in that row.
     */
    public interface OnEventClickListener{
        void onEventClick(String bookingID);
    }
}
