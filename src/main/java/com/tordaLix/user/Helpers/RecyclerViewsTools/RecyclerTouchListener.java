/*
 * Passes every touch event offered to the RecyclerView's item-touch listeners into one
 * GestureDetector. Taps and horizontal flings are reported to the caller's callback, and events
 * are never taken away from the rows. The detector and its thresholds are built once in the
 * constructor. Rows are found from event coordinates when a gesture completes.
 */
package com.tordaLix.user.Helpers.RecyclerViewsTools;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a tap on a RecyclerView row into onClick(row, adapter position) and a horizontal fling that
 * starts on a row into onLeftSwipe / onRightSwipe. The position is -1 when the row has no adapter
 * position (e.g. while it is being removed).
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnTouchActionListener {
        void onClick(View view, int position);

        void onLeftSwipe(View view, int position);

        void onRightSwipe(View view, int position);
    }

    private final GestureDetector gestureDetector;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final OnTouchActionListener onTouchActionListener) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // A swipe must travel at least twice the system touch slop. For example, a slop of 8 px
        // needs 16 px of horizontal travel.
        final int minSwipeDistance = viewConfiguration.getScaledTouchSlop() * 2;
        final int minSwipeVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Finds the row under the lift-up point. A tap over a gap finds no row and is
                // dropped.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    onTouchActionListener.onClick(child, recyclerView.getChildAdapterPosition(child));
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The down event can be null, and then there is no start row to credit the fling
                // to.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Rejects flings that are mostly vertical, too short or too slow. For example, dx
                // = -40 and dy = 10 with a 16 px minimum passes as a left swipe. Passing this
                // check also guarantees that dx below is not zero.
                if (Math.abs(dx) <= Math.abs(dy) || Math.abs(dx) < minSwipeDistance || Math.abs(velocityX) < minSwipeVelocity) {
                    return false;
                }
                // Uses the row where the fling started, not the row where the finger lifted.
                View child = recyclerView.findChildViewUnder(e1.getX(), e1.getY());
                if (child == null) {
                    return false;
                }
                int position = recyclerView.getChildAdapterPosition(child);
                if (dx < 0) {
                    onTouchActionListener.onLeftSwipe(child, position);
                } else {
                    onTouchActionListener.onRightSwipe(child, position);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Only watches the gestures; the rows and the RecyclerView still get every event.
        gestureDetector.onTouchEvent(e);
        // Because this returns false, RecyclerView never calls onTouchEvent below.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
