package com.talderex.frodo.subject.view;

import android.view.View;

/**
 * The "more" cell at the end of a trailer header's row: shows the trailers after the first shown
 * ones in place of itself.
 */
public class MoreTrailersClickListener implements View.OnClickListener {
    final MovieTrailerHeaderView headerView;
    final int shownCount;

    public MoreTrailersClickListener(MovieTrailerHeaderView headerView, int shownCount) {
        this.headerView = headerView;
        this.shownCount = shownCount;
    }

    @Override
    public void onClick(View v) {
        headerView.mTrailersLayout.removeView(v);
        int size = headerView.trailers.size();
        for (int index = shownCount; index < size; index++) {
            headerView.mTrailersLayout.addView(headerView.createTrailerView(headerView.trailers.get(index), index != size - 1));
        }
        headerView.refreshSelection();
    }
}
