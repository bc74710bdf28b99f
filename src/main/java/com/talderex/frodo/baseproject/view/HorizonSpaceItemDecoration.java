/*
 * Adds horizontal gaps to a RecyclerView row: the first item gets edgeSpace on its left, the last
 * gets edgeSpace on its right, and the others get itemSpace on their right.
 */
package com.talderex.frodo.baseproject.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizonSpaceItemDecoration extends RecyclerView.ItemDecoration {

    int edgeSpace;
    int itemSpace;

    public HorizonSpaceItemDecoration(int edgeSpace, int itemSpace) {
        this.edgeSpace = edgeSpace;
        this.itemSpace = itemSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int totalCount = parent.getAdapter().getItemCount();
        int childPosition = parent.getChildAdapterPosition(view);
        // Three items with edge 16 and item 8 give left/right 16/8, 0/8 and 0/16; a lone item
        // takes this branch, so its right gap is 8.
        if (childPosition == 0) {
            outRect.left = edgeSpace;
            outRect.right = itemSpace;
        } else if (childPosition < totalCount -1) {
            outRect.left = 0;
            outRect.right = itemSpace;
        } else {
            outRect.left = 0;
            outRect.right = edgeSpace;
        }
    }
}
