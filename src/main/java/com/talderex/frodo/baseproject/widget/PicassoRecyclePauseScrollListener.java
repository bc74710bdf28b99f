/*
 * Pauses image loading for one tag while a RecyclerView settles after a fling, and resumes it when
 * the view is idle or being dragged by the user.
 */
package com.talderex.frodo.baseproject.widget;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.image.ImageLoaderManager;

public class PicassoRecyclePauseScrollListener extends RecyclerView.OnScrollListener {

    private Object tag;

    public PicassoRecyclePauseScrollListener(Object tag) {
        this.tag = tag;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only the remaining state, SCROLL_STATE_SETTLING, pauses requests; idle and dragging both
        // resume them.
        final boolean isFling = newState != RecyclerView.SCROLL_STATE_IDLE &&
                newState != RecyclerView.SCROLL_STATE_DRAGGING;
        if (isFling) {
            ImageLoaderManager.pauseTag(tag);
        } else {
            ImageLoaderManager.resumeTag(tag);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

}
