/*
 * Adjusts the spacing that InfoItemDecoration gives each row of the subject info list: after the
 * base offsets are set, rows of adapter view type 100 lose all offsets and rows of type 101 keep
 * only a top gap of the inherited spacing, while other types keep the base offsets.
 */
package com.talderex.frodo.subject.structure.activity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.subject.structure.InfoItemDecoration;

class MovieTvItemDecoration extends InfoItemDecoration {

    public MovieTvItemDecoration(int spacing) {
        super(spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = params.getViewAdapterPosition();
        // A view with no adapter position keeps the base offsets, and -1 never reaches
        // getItemViewType.
        if (position == RecyclerView.NO_POSITION) return;

        RecyclerView.Adapter adapter = parent.getAdapter();
        int itemType = adapter.getItemViewType(position);
        if (itemType == 100) {
            //  overwrites the offset set by {@link InfoItemDecoration#getItemOffsets(Rect, View, RecyclerView, State)}
            outRect.set(0, 0, 0, 0);
        } else if (itemType == 101) {
            //  only a top offset
            outRect.set(0, spacing, 0, 0);
        }
    }
}
