/*
 * Pauses image loading while a RecyclerView settles after a fling and resumes it in every other
 * scroll state, then forwards each scroll event to the wrapped listener. The loader and the
 * listener can be swapped at any time, and either may be null.
 */
package com.talderex.newrichedit;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.richeditview.ImageLoader;

class PauseScrollListener extends RecyclerView.OnScrollListener {

    private ImageLoader mImageLoader;
    private RecyclerView.OnScrollListener mOnScrollListener;

    public PauseScrollListener(ImageLoader loader, RecyclerView.OnScrollListener listener) {
        mImageLoader = loader;
        mOnScrollListener = listener;
    }

    public void setImageLoader(ImageLoader loader) {
        mImageLoader = loader;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        // Only SETTLING pauses loading. IDLE and DRAGGING both resume loading and refresh the
        // editor's focus.
        boolean scroll=scrollState!=RecyclerView.SCROLL_STATE_SETTLING;
        if(scroll) {
            if (mImageLoader != null) {
                mImageLoader.resumeTag(view.getContext());
            }
            // The cast means this listener may only be attached to a RichEditRecyclerView. Any
            // other RecyclerView throws ClassCastException here.
            RichEditRecyclerView richEditRecyclerView=(RichEditRecyclerView) view;
            richEditRecyclerView.updateFocusAfterScroll();
        } else {
            if (mImageLoader != null) {
                mImageLoader.pauseTag(view.getContext());
            }
        }
        // Events are forwarded after the listener's own handling, and forwarding is skipped when
        // there is no wrapped listener.
        if(mOnScrollListener!=null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int deltaX, int deltaY) {
        if(mOnScrollListener!=null) {
            mOnScrollListener.onScrolled(view, deltaX, deltaY);
        }
    }

}
