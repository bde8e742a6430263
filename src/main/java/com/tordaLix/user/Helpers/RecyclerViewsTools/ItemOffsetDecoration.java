/*
 * Applies one fixed pixel spacing to every side of each RecyclerView item. The spacing is read
 * once from a dimension resource.
 */
package com.tordaLix.user.Helpers.RecyclerViewsTools;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Gives every RecyclerView item the same offset (a dimension resource) on all four sides. */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private final int itemOffset;

    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        // getDimensionPixelSize rounds the dimension to whole pixels. A non-zero value never
        // becomes 0 px.
        itemOffset = context.getResources().getDimensionPixelSize(itemOffsetId);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Each item gets the offset on both sides, so neighbouring items end up 2 × offset apart.
        // The list's outer edges get only a single offset.
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
    }
}
