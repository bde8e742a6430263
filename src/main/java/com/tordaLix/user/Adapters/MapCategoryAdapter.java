/*
 * Shows a row of categories, each with a remote image and a name, and tracks one selected row. The
 * selection lives in a static field and is set in two ways: tapping a row's image or its
 * background, or a call to selected(). Either way every row is redrawn, so the selected one gets
 * the colored background and the rest turn transparent.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.CategoryModel;
import com.tordaLix.user.R;

import java.util.ArrayList;

public class MapCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<CategoryModel> categoryArrayList;
    private Context context;
    /**
     * Static, so the selection is shared by all instances and still holds when a new adapter is
     * built; -1 means none.
     */
    private static int selected_pos = -1;


    public MapCategoryAdapter(ArrayList<CategoryModel> categoryArrayList, Context context) {
        this.categoryArrayList = categoryArrayList;
        this.context = context;

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_mapcategory, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

       final MyViewHolder holder = (MyViewHolder) viewHolder;

        Log.e("current position   "+position,"selected position   "+selected_pos);

        // The image URL is the category image base URL followed by the model's image name.
        holder.imgCategory.setImageURI(Utils.BASE_URL_CATEGORY_IMAGE+ categoryArrayList.get(position).getCategoryImage());
        // Both branches set a background so a recycled row drops a highlight it had at another
        // position.
        if (selected_pos == position) {
            holder.imgBgCategory.setImageResource(R.drawable.bg_round_shape_corner_color);
        } else {
            holder.imgBgCategory.setImageResource(R.drawable.bg_round_shape_corner_trans);
        }
        // Each underscore becomes a space, so "Car_Pool" shows as "Car Pool".
        String subCat=categoryArrayList.get(position).getCategoryName().replaceAll("_", " ");
        holder.txtCategoryName.setText(subCat);

        // The listener keeps the position of this bind. Because notifyDataSetChanged rebinds every
        // row, each listener is replaced with a fresh position.
        holder.imgCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("imgCategory", "onClick: imgCategory-> ");

                selected_pos = position;
                notifyDataSetChanged();

            }
        });
        // The background image takes the same action as the foreground image, so a tap on either
        // part selects the row.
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
     * Lets the caller set the selection directly, for example to -1 to clear it, then redraws
     * every row.
     */
    public void selected (int pos) {
        Log.i("selected", "selected: ");
        selected_pos = pos;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return categoryArrayList.size();
    }
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imgCategory;
        ImageView imgBgCategory;
        CustomTextView txtCategoryName;

        MyViewHolder(View view) {
            super(view);
            imgCategory = view.findViewById(R.id.img_category);
            imgBgCategory = view.findViewById(R.id.img_category_bg);
            txtCategoryName = view.findViewById(R.id.txt_category_name);
        }
    }
}
