/*
 * List view that registers itself as its own scroll listener and passes each scroll callback on to
 * a list of added listeners. When a tag is set, it pauses image loading for that tag while the
 * list flings and resumes it when the list is idle or being dragged by touch.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.talderex.frodo.image.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class FlowControlListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Kept free of duplicates by addOnScrollListener; listeners are called in the order they were
     * added.
     */
    private List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<>();

    private String scrollListenerTag;

    public FlowControlListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering itself routes every scroll event through this class; a later
        // setOnScrollListener call on the list would replace it.
        super.setOnScrollListener(this);
    }

    public FlowControlListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public void setScrollListenerTag(String tag) {
        scrollListenerTag = tag;
    }

    public final void addOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        if (scrollListeners.contains(scrollListener)) {
            return;
        }
        scrollListeners.add(scrollListener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With no tag, state changes stop here and are not passed on to the added listeners
        // either, while onScroll still passes its events on.
        if (scrollListenerTag == null) {
            return;
        }

        // Only the fling state reaches the pause branch.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            ImageLoaderManager.pauseTag(scrollListenerTag);
        } else {
            ImageLoaderManager.resumeTag(scrollListenerTag);
        }

        for (AbsListView.OnScrollListener l: scrollListeners) {
            l.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener l: scrollListeners) {
            l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

}
