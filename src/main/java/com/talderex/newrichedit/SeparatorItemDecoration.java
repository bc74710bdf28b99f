/*
 * Adds vertical space around each list item: the first gets only a bottom gap, the last only a top
 * gap, and the rest both, so neighbours sit 2 × height apart. A one-item list takes the first
 * branch and gets only a bottom gap.
 */
package com.talderex.newrichedit;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SeparatorItemDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerHeight;

    public SeparatorItemDecoration(int height) {
        mDividerHeight = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        if (position == 0) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else if (position == itemCount - 1) {
            outRect.set(0, mDividerHeight, 0, 0);
        } else {
            outRect.set(0, mDividerHeight, 0, mDividerHeight);
        }
    }

}
