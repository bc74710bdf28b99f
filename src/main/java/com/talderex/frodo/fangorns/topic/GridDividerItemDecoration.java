/*
 * Works out per-item gaps for a grid RecyclerView so that the items in a row come out equal in
 * width, with gaps only between columns and rows. Edge columns get no outer gap, and the first row
 * gets no top gap. firstColumn is carried from one getItemOffsets call to the next, so the
 * middle-column result depends on the order in which items are measured.
 */
package com.talderex.frodo.fangorns.topic;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean firstColumn = false;

    public GridDividerItemDecoration(int spacing, int spanCount) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    public GridDividerItemDecoration(){
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Example: width 1000, spacing 20, spanCount 3 gives itemWidth (1000 - 40) / 3 = 320.
        final float itemWidth = (float) (parent.getWidth() - spacing * (spanCount - 1)) / spanCount;
        // In that example, offDis = 333 - 320 = 13. This is how much each cell's share of the
        // width must lose to leave itemWidth.
        final int offDis = parent.getWidth() / spanCount - (int)itemWidth;

        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

        // Positions 0 to spanCount - 1 are the first row, which has no top gap.
        if (position < spanCount) {
            //TOP
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }

        // For spanCount 3: position 0 gets left 0 and right 13, and position 2 gets left 13 and
        // right 0. Position 1 takes the center branch and gets 7 on each side. That leaves each
        // cell 320 wide, with gaps of 20 between cells.
        if (position % spanCount == 0) {
            // LEFT
            outRect.left = 0;
            outRect.right = offDis;
            firstColumn = true;
        } else if ((position + 1) % spanCount == 0) {
            // RIGHT
            outRect.right = 0;
            outRect.left = offDis;
            firstColumn = false;
        } else if (firstColumn) {
            // CENTER
            outRect.left = spacing - offDis;
            // True when the next position is the last column of the row, which already takes
            // offDis on its left.
            if ((position + 2) % spanCount == 0) {
                outRect.right = spacing - offDis;
            } else {
                outRect.right = spacing / 2;
            }
            firstColumn = false;
        } else {
            if ((position + 2) % spanCount == 0) {
                outRect.left = spacing / 2;
                outRect.right = spacing - offDis;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
            firstColumn = false;
        }
        //BOTTOM
        outRect.bottom = 0;
    }
}
