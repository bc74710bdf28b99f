/*
 * Insets only the item at adapter position 0 by the given padding on its left side. For example, a
 * padding of 16 starts the first item 16 px in, while every later item gets no offset.
 */
package com.talderex.frodo.subject.view.celebrity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PaddingItemDecoration extends RecyclerView.ItemDecoration {
    int padding;

    public PaddingItemDecoration(int padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        if(recyclerView.getChildAdapterPosition(view) == 0){
            outRect.set(padding,0,0,0);
        } else {
            outRect.set(0,0,0,0);
        }
    }
}
