/*
 * Adds a top gap of spaceSize before the first row of each block of spaceRows rows in a vertical
 * grid, skipping the first block. Both fields default to zero, which adds no offset. spaceRows is
 * public and has to be set after construction for any gap to appear.
 */
package com.talderex.frodo.baseproject.view.newrecylview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridCertainColumnSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spaceSize;
    public int spaceRows;

    public GridCertainColumnSpaceItemDecoration() {

    }

    public GridCertainColumnSpaceItemDecoration(int spaceSize) {
        this.spaceSize = spaceSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast throws if the list is not laid out by a GridLayoutManager.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        view.getLayoutParams();

        int childLayoutPosition = parent.getChildAdapterPosition(view);

        int spanCount = gridLayoutManager.getSpanCount();
        boolean isFirstRow = childLayoutPosition < spanCount;

        // Rows are counted from positions, assuming one column per item. With spanCount 3 and
        // spaceRows 2, a block holds 6 items. Position 6 gives (6+1)%6 = 1, which lies within
        // 1..3, and 7 > 6, so it gets the gap. Position 9 gives 10%6 = 4 and gets none.
        if (spaceRows > 0) {
            // first row of every block of spaceRows rows, except the first block
            boolean isBottom = (childLayoutPosition + 1) % (spaceRows * spanCount) > 0
                    && (childLayoutPosition + 1) % (spaceRows * spanCount) <= spanCount
                    && (childLayoutPosition + 1) > spaceRows * spanCount;
            if (isBottom) {
                if (gridLayoutManager.getOrientation() == GridLayoutManager.VERTICAL && !isFirstRow) {
                    outRect.top = spaceSize;
                }
            }
        }
    }
}
