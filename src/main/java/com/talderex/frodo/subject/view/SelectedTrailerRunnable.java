package com.talderex.frodo.subject.view;

import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

/**
 * Scrolls a trailer header's row so that the selected trailer is in view, once the row is laid out.
 */
public class SelectedTrailerRunnable implements Runnable {
    final MovieTrailerHeaderView headerView;
    final View itemView;

    public SelectedTrailerRunnable(MovieTrailerHeaderView headerView, View itemView) {
        this.headerView = headerView;
        this.itemView = itemView;
    }

    @Override
    public void run() {
        ViewParent parent = headerView.mTrailersLayout.getParent();
        if (parent instanceof HorizontalScrollView) {
            ((HorizontalScrollView) parent).smoothScrollTo(itemView.getLeft(), 0);
        }
    }
}
