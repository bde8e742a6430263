package com.tordaLix.user.Helpers.RecyclerViewsTools;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/** A snap helper that settles a linear list with its first visible item aligned to the start. */
public class StartSnapHelper extends LinearSnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, OrientationHelper.createHorizontalHelper(layoutManager));
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, OrientationHelper.createVerticalHelper(layoutManager));
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        OrientationHelper helper = manager.canScrollHorizontally()
                ? OrientationHelper.createHorizontalHelper(manager)
                : OrientationHelper.createVerticalHelper(manager);
        int first = manager.findFirstVisibleItemPosition();
        // At the end of the list the last item is already in full view: nothing to snap.
        if (first == RecyclerView.NO_POSITION
                || manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1) {
            return null;
        }
        View firstView = manager.findViewByPosition(first);
        if (firstView == null) {
            return null;
        }
        // The first item wins while at least half of it is showing, otherwise the next one does.
        if (helper.getDecoratedEnd(firstView) >= helper.getDecoratedMeasurement(firstView) / 2
                && helper.getDecoratedEnd(firstView) > 0) {
            return firstView;
        }
        return manager.findViewByPosition(first + 1);
    }

    private int distanceToStart(View targetView, OrientationHelper helper) {
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }
}
