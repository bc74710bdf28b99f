/*
 * Puts vertical gaps between the home list's rows, with none around the first row.
 */
package com.talderex.frodo.subject.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChannelHomeSpace extends RecyclerView.ItemDecoration {
    private int spacing;

    public ChannelHomeSpace(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.top = 0;
            outRect.bottom = 0;
        } else if (position == 1) {
            outRect.top = 0;
            outRect.bottom = spacing;
        } else {
            outRect.top = outRect.bottom = spacing;
        }

    }

}
