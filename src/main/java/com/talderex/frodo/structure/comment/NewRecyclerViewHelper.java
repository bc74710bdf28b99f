package com.talderex.frodo.structure.comment;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Finds visible children through the layout manager captured at construction.
 */
class NewRecyclerViewHelper {
    public NewRecyclerViewHelper(RecyclerView rv) {
        recyclerView = rv;
        layoutManager = rv.getLayoutManager();
    }


    final RecyclerView recyclerView;
    final RecyclerView.LayoutManager layoutManager;


    /**
     * Walks children from fromIndex toward toIndex, exclusive, in either direction. Returns the
     * first child whose range overlaps the one from getStartAfterPadding() to getEndAfterPadding()
     * (lying wholly inside it when completelyVisible, else the first overlapping one if acceptPartiallyVisible), or
     * null if none does.
     */
    final View findVisibleChild(int fromIndex, int toIndex, boolean completelyVisible, boolean acceptPartiallyVisible) {
        OrientationHelper helper;
        if (layoutManager.canScrollVertically()) {
            helper = OrientationHelper.createVerticalHelper(layoutManager);
        } else {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        int start = helper.getStartAfterPadding();
        int end = helper.getEndAfterPadding();
        // From childCount - 1 to -1 the walk runs backwards down to index 0.
        int next = toIndex > fromIndex ? 1 : -1;
        View partiallyVisible = null;

        for (int i = fromIndex; i != toIndex; i += next) {
            View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            int childEnd = helper.getDecoratedEnd(child);
            if (childStart < end && childEnd > start) {
                if (!completelyVisible || (childStart >= start && childEnd <= end)) {
                    return child;
                }
                if (acceptPartiallyVisible && partiallyVisible == null) {
                    partiallyVisible = child;
                }
            }
        }

        return partiallyVisible;
    }

}
