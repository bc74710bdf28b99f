/*
 * Snaps a LinearLayoutManager list so the chosen item's decorated start lines up with the list's
 * start after padding. findSnapView picks the first visible item if at least half of it still
 * shows and otherwise picks the next item. It picks nothing once the last item is fully visible.
 * calculateDistanceToFinalSnap then returns how far that item's start sits from the padded start
 * on each scrollable axis. Other layout managers fall back to LinearSnapHelper.
 */
package com.talderex.frodo.baseproject.widget;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snap helper that aligns the snapped item with the start of the list
 * instead of its center.
 */
public class  StartSnapHelper extends LinearSnapHelper {

    /**
     * Each helper is created lazily from the first layout manager passed in and reused after that.
     */
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    @Override
    public final void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public final int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // Index 0 holds the x distance and index 1 the y distance; an axis that cannot scroll
        // stays 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            // For example, a target start of 120 with a left padding of 16 gives 104, which
            // scrolls the item until its start meets the padding.
            out[0] = distanceToCenter(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    public final View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Layout managers other than LinearLayoutManager use LinearSnapHelper's own center-based
        // choice.
        if (layoutManager instanceof LinearLayoutManager) {
            // A horizontally scrolling layout uses the x helper; any other layout uses the y
            // helper.
            if (layoutManager.canScrollHorizontally()) {
                return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            } else {
                return findCenterView(layoutManager, getVerticalHelper(layoutManager));
            }
        }
        return super.findSnapView(layoutManager);
    }

    /**
     * Both values are start edges: the child's decorated start minus the container's start after
     * padding, which is negative when the child is partly scrolled off.
     */
    private static int distanceToCenter(View targetView, OrientationHelper helper) {
        final int childCenter = helper.getDecoratedStart(targetView);
        final int containerCenter = helper.getStartAfterPadding();
        return childCenter - containerCenter;
    }

    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            // 只有仍然存在 firstVisibleItemPosition 才有可能产生 snapView
            final int firstVisibleItemPosition = llm.findFirstVisibleItemPosition();
            // When the last item is fully visible the list is at its end, and a null return means
            // no snap is applied there.
            final boolean isLastItem = llm.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            if (firstVisibleItemPosition == RecyclerView.NO_POSITION || isLastItem) {
                return null;
            }
            View firstChild = layoutManager.findViewByPosition(firstVisibleItemPosition);
            // The first child is chosen only when its getDecoratedEnd() value is positive and at
            // least half its getDecoratedMeasurement() value. For example,
            // getDecoratedMeasurement() = 200 needs getDecoratedEnd() >= 100. Otherwise the next
            // position is used.
            if (helper.getDecoratedEnd(firstChild) >= helper.getDecoratedMeasurement(firstChild) / 2
                    && helper.getDecoratedEnd(firstChild) > 0) {
                return firstChild;
            } else {
                if (llm.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    return null;
                } else {
                    // The first child is more than half scrolled off, so the following item
                    // becomes the snap target.
                    return layoutManager.findViewByPosition(firstVisibleItemPosition + 1);
                }
            }
        } else {
            return super.findSnapView(layoutManager);
        }
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
