package com.tordaLix.user.Helpers;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same row tap / swipe listener under the Helpers package (SupportFragment imports it from here);
 * it inherits the behaviour and the nested OnTouchActionListener from RecyclerViewsTools.RecyclerTouchListener.
 */
public class RecyclerTouchListener extends com.tordaLix.user.Helpers.RecyclerViewsTools.RecyclerTouchListener {

    public RecyclerTouchListener(Context context, RecyclerView recyclerView, OnTouchActionListener onTouchActionListener) {
        super(context, recyclerView, onTouchActionListener);
    }
}
