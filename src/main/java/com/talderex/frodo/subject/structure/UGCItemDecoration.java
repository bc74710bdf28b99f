/*
 * Puts a top gap of spacing pixels above each list item except adapter positions 0 and 1, which
 * get none; UGCBaseFragment builds it with 10dp.
 */
package com.talderex.frodo.subject.structure;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UGCItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public UGCItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position reports -1, which falls into the spaced branch.
        int pos = parent.getChildAdapterPosition(view);
        if (pos == 0 || pos == 1) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, spacing, 0, 0);
        }
    }
}
