/*
 * Sets the vertical spacing around each subject info row from its adapter view type, using the
 * single spacing value given at construction.
 */
package com.talderex.frodo.subject.structure;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class InfoItemDecoration extends RecyclerView.ItemDecoration {
    protected final int spacing;

    public InfoItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = lp.getViewAdapterPosition();
        // A view being removed or not yet bound has no adapter position, so no offsets are set for
        // it here.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int viewType = parent.getAdapter().getItemViewType(position);
        // Header (2), action (3) and type 22 rows sit flush. A channel row (4) gets top spacing,
        // plus bottom spacing only when it is the last item. Type 10 shifts space to the bottom:
        // with spacing 20 it gets 10 above and 30 below.
        if (viewType == 2
                || viewType == 3
                || viewType == 22) {
            outRect.set(0, 0, 0, 0);
        } else if (viewType == 4) {
            if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, spacing, 0, spacing);
            } else {
                outRect.set(0, spacing, 0, 0);
            }
        } else if (viewType == 10) {
            outRect.set(0, spacing / 2, 0, spacing * 3/2);
        } else {
            outRect.set(0, spacing, 0, spacing);
        }
    }
}
