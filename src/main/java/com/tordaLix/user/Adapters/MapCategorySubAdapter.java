/*
 * Shows sub-category cards with an image, a name and a base fare. The fare is multiplied by the
 * stored currency rate and labelled with the stored currency symbol. onCreateViewHolder loads the
 * preferences and the symbol. convertCurrencyPrice depends on that, because it reads the
 * preferences object set there. Selection works as in the category list: a static position set by
 * a tap or by selected(), followed by a full redraw.
 */
package com.tordaLix.user.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.DecimalUtils;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.CategorySubModel;
import com.tordaLix.user.R;

import java.util.ArrayList;

public class MapCategorySubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<CategorySubModel> categoryArrayList;
    private Context context;
    /**
     * Static and shared by all instances; -1 means none. -2 is handled in bind and gets the same
     * gray background as an unselected row.
     */
    private static int selected_pos = -1;
    private String strCurrencySymbol;
    /**
     * Assigned in onCreateViewHolder and read later by convertCurrencyPrice.
     */
    private SharedPreferences getspCommonState;

    public MapCategorySubAdapter(ArrayList<CategorySubModel> categoryArrayList, Context context) {
        this.categoryArrayList = categoryArrayList;
        this.context = context;

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_mapsubcategory, parent, false);
        // Mode 0 is Context.MODE_PRIVATE.
        getspCommonState = context.getSharedPreferences(Utils.PREFS_NAME_CURRENCY, 0);
        strCurrencySymbol = getspCommonState.getString(Utils.SP_CURRENCY_SYMBOL, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        final MyViewHolder holder = (MyViewHolder) viewHolder;

        Log.e("current position   " + position, "selected position   " + selected_pos);

        holder.imgCategory.setImageURI(Utils.BASE_URL_CATEGORY_IMAGE + categoryArrayList.get(position).getSubCategoryImage());
        // Only the selected position gets the colored square. Every other case, including -2, is
        // set to gray so recycled cards lose old highlights.
        if (selected_pos == position) {
            holder.llParentLyt.setBackground(context.getResources().getDrawable(R.drawable.bg_square_shape_corner_color));
        } else if (selected_pos == -2) {
            holder.llParentLyt.setBackground(context.getResources().getDrawable(R.drawable.bg_square_shape_corner_color_gray));
        } else {
            holder.llParentLyt.setBackground(context.getResources().getDrawable(R.drawable.bg_square_shape_corner_color_gray));
        }

        // The label is the base fare text with the symbol in brackets, for example "Base Fare
        // ($)". If no symbol is stored, string concatenation puts "null" inside the brackets.
        holder.txtBaseFareLabel.setText(context.getResources().getString(R.string.base_fare) + " (" + strCurrencySymbol + ")");
        holder.txtBaseFare.setText(convertCurrencyPrice(categoryArrayList.get(position).getSubCategoryBasefare()));

        String subCat = categoryArrayList.get(position).getSubCategoryName().replaceAll("_", " ");
        holder.txtCategoryName.setText(subCat);

        // Both the image and its background select this card and redraw all cards, so the new
        // highlight and the old card's gray background both show.
        holder.imgCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("imgCategory", "onClick: imgCategory-> ");

                selected_pos = position;
                notifyDataSetChanged();

            }
        });
        holder.imgBgCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("imgBgCategory", "onClick: imgBgCategory-> ");

                selected_pos = position;
                notifyDataSetChanged();

            }
        });

    }

    /**
     * Multiplies the price by the stored rate, which defaults to "1" and so leaves the price
     * unchanged, then rounds with DecimalUtils to 2 places. For example, rate "0.5" and price "25"
     * give 12.5, returned as "12.5" because String.valueOf does not pad zeros. Double.parseDouble
     * throws NumberFormatException for text that is not a number, and NullPointerException for
     * null.
     */
    public String convertCurrencyPrice(String price) {
        String currencyPrice = getspCommonState.getString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
        double dblPrice = Double.parseDouble(currencyPrice) * Double.parseDouble(price);
        dblPrice = DecimalUtils.round(dblPrice, 2);
        return String.valueOf(dblPrice);
    }

    /**
     * Sets the selection from outside, for example -2 or -1, and redraws every card.
     */
    public void selected(int pos) {
        Log.i("selected", "selected: ");
        selected_pos = pos;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return categoryArrayList.size();
    }

    /**
     * Holds the card's image, background, name, fare label, fare value and the outer layout whose
     * background marks the selection.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imgCategory;
        ImageView imgBgCategory;
        CustomTextView txtCategoryName, txtBaseFareLabel, txtBaseFare;
        LinearLayout llParentLyt;

        MyViewHolder(View view) {
            super(view);
            imgCategory = view.findViewById(R.id.img_category);
            imgBgCategory = view.findViewById(R.id.img_category_bg);
            txtCategoryName = view.findViewById(R.id.txt_category_name);
            txtBaseFareLabel = view.findViewById(R.id.txt_base_fare_label);
            txtBaseFare = view.findViewById(R.id.txt_base_fare);
            llParentLyt = view.findViewById(R.id.ll_parent_lyt);
        }
    }
}
