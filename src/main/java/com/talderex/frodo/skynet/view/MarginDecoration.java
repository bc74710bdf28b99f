/*
 * Adds spacing around the items of a RecyclerView that uses GridLayoutManager, and leaves other
 * layouts at the offsets set by super.
 */
package com.talderex.frodo.skynet.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MarginDecoration extends RecyclerView.ItemDecoration {

    private int margin;

    public MarginDecoration(int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            // Each item gets margin on the left and right, none on top and triple below; margin 10
            // gives (10, 0, 10, 30).
            outRect.set(margin, 0, margin, margin * 3);
        }
    }
}
