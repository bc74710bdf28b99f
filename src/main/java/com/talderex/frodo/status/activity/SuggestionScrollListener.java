/*
 * Calls the activity's checkSuggestionExposure on every scroll step and again when the list
 * settles to idle, so exposure is checked both during and after movement.
 */
package com.talderex.frodo.status.activity;

import androidx.recyclerview.widget.RecyclerView;

class SuggestionScrollListener extends RecyclerView.OnScrollListener {

    final StatusEditActivity activity;

    SuggestionScrollListener(StatusEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            activity.checkSuggestionExposure();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        activity.checkSuggestionExposure();
    }
}
