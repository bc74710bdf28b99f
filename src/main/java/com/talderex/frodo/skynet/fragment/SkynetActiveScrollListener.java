/*
 * Scroll listener for the fragment's movie list that drives the dragging, idle and auto-scroll
 * handling and loads neighbouring pages at the list edges. State changes call the fragment's
 * static drag and idle handlers and cancel the queued auto-scroll runnable for every non-idle
 * state; scroll deltas update movedFar and can request an earlier or later page. Both callbacks
 * return early once the fragment is detached.
 */
package com.talderex.frodo.skynet.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.utils.LogUtils;

class SkynetActiveScrollListener extends RecyclerView.OnScrollListener {
    final SkynetActiveFragment fragment;
    /**
     * Upper bound on currentPage; no later page is requested once it is reached.
     */
    final int maxPage;

    SkynetActiveScrollListener(SkynetActiveFragment skynetActiveFragment, int maxPage) {
        this.fragment = skynetActiveFragment;
        this.maxPage = maxPage;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        LogUtils.errorMessage("onScrolled state = " + newState);
        if (!this.fragment.isAdded()) {
            return;
        }
        // 1 is SCROLL_STATE_DRAGGING and 0 is SCROLL_STATE_IDLE; dragging also falls into the else
        // branch below, so the auto-scroll runnable is removed then too.
        if (newState == 1) {
            SkynetActiveFragment.onScrollDragging(this.fragment);
        }
        if (newState == 0) {
            SkynetActiveFragment.onScrollIdle(this.fragment);
        } else {
            this.fragment.handler.removeCallbacks(this.fragment.autoScrollRunnable);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!this.fragment.isAdded()) {
            return;
        }
        super.onScrolled(recyclerView, dx, dy);
        int currentPos = this.fragment.getCurrentPosition();
        // Rightward moves beyond touchSlop clear movedFar, leftward moves of at least touchSlop
        // set it, and smaller moves keep it; with touchSlop 8, dx 10 clears it, dx -8 sets it, dx
        // 8 also sets it and dx 5 keeps it.
        if (dx > this.fragment.touchSlop) {
            this.fragment.movedFar = false;
        } else if (Math.abs(dx) >= this.fragment.touchSlop) {
            this.fragment.movedFar = true;
        }
        LogUtils.debug("mMovieListRecyclerView==", "dx==" + dx + "touchSlop==" + this.fragment.touchSlop);
        int itemCount = this.fragment.layoutManager.getItemCount();
        // At the first position, moving left with an order above 0, loads with code 1001 and the
        // current order.
        if (currentPos == 0 && dx < 0 && this.fragment.orderController.getCurrentOrder() > 0) {
            LogUtils.debug("mMovieListRecyclerView==", "pos==" + currentPos);
            this.fragment.loadPage(1001, this.fragment.orderController.getCurrentOrder());
        } else if (currentPos == itemCount - 1 && dx > 0 && this.fragment.currentPage < this.maxPage) {
            this.fragment.loadPage(1002, this.fragment.currentPage);
        }
    }
}
