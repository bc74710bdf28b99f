/*
 * Pauses image loading for one tag while an AbsListView flings, and resumes it when the list is
 * idle or being touch-scrolled.
 */
package com.talderex.frodo.baseproject.widget;

import android.widget.AbsListView;

import com.talderex.frodo.image.ImageLoaderManager;

public class PicassoPauseScrollListener implements AbsListView.OnScrollListener {

    private Object tag;

    public PicassoPauseScrollListener(Object tag) {
        this.tag = tag;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the state that is neither idle nor touch scroll, SCROLL_STATE_FLING, pauses
        // requests.
        final boolean isFling = scrollState != SCROLL_STATE_IDLE &&
                scrollState != SCROLL_STATE_TOUCH_SCROLL;
        if (isFling) {
            ImageLoaderManager.pauseTag(tag);
        } else {
            ImageLoaderManager.resumeTag(tag);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        
    }

}
