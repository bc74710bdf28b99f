/*
 * Scroll listener that reduces AbsListView scroll events to onScrollUp and onScrollDown callbacks
 * for subclasses. A change of first visible item decides the direction directly. While the same
 * item stays first, the pixel offset of the first child decides it instead. Each event stores the
 * first item and the child top for comparison with the next event.
 */
package com.talderex.frodo.baseproject.view;

import android.widget.AbsListView;
import android.widget.ListView;

public abstract class AbsListViewScrollDetector implements AbsListView.OnScrollListener {

    private int lastFirstItem;
    private int lastChildTop;
    /**
     * Keeps its default of 0 here, so any pixel change within the same first item fires a
     * callback.
     */
    private int scrollThreshold;

    private AbsListView listView;

    public AbsListViewScrollDetector(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Empty lists neither fire callbacks nor update the stored position.
        if (totalItemCount == 0) {
            return;
        }
        boolean sameTopPosition = firstVisibleItem == lastFirstItem;
        if (sameTopPosition) {
            int itemHeadTopPosition = getFirstChildTop();
            boolean beyondScrollThreshold = Math.abs(lastChildTop - itemHeadTopPosition) > scrollThreshold;
            if (beyondScrollThreshold) {
                // A smaller child top means content moved up, e.g. top -10 then -30 calls
                // onScrollDown.
                if (lastChildTop > itemHeadTopPosition) {
                    onScrollDown();
                } else {
                    onScrollUp();
                }
            }
        } else if (firstVisibleItem > lastFirstItem) {
            onScrollDown();
        } else {
            onScrollUp();
        }
        lastChildTop = getFirstChildTop();
        lastFirstItem = firstVisibleItem;
    }

    /**
     * Reads the list passed to the constructor, not the one in the event; returns 0 when there is
     * no child.
     */
    private int getFirstChildTop(){
        if (listView == null || listView.getChildAt(0) == null) return 0;
        return listView.getChildAt(0).getTop();
    }

    public abstract void onScrollUp();

    public abstract void onScrollDown();
}
