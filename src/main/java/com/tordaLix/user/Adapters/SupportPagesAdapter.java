/*
 * Binds each support page's name to a row_support_pages row. The list passed in is read directly
 * on every bind and count, so the caller must notify the adapter after changing it.
 */
package com.tordaLix.user.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Models.AppSupportPagesData;
import com.tordaLix.user.R;

import java.util.List;

/**
 * The support pages by name. Row taps are handled by the fragment's touch listener.
 */
public class SupportPagesAdapter extends RecyclerView.Adapter<SupportPagesAdapter.MyViewHolder> {

    private List<AppSupportPagesData> pagesList;

    public SupportPagesAdapter(List<AppSupportPagesData> pagesList) {
        this.pagesList = pagesList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_support_pages, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Only the name is bound; the position is what the fragment's listener uses to pick a
        // page.
        holder.txtPageName.setText(pagesList.get(position).getPageName());
    }

    @Override
    public int getItemCount() {
        // The count and the bound names come from the same caller-owned list.
        return pagesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txtPageName;

        MyViewHolder(View view) {
            super(view);
            txtPageName = view.findViewById(R.id.txt_page_name);
        }
    }
}
