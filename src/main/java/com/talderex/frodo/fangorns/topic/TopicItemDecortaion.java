/*
 * Item decoration for a staggered grid that puts a fixed gap above every item and between columns.
 * Outer columns get the full gap on their outer side and half of it on the inner side.
 */
package com.talderex.frodo.fangorns.topic;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talderex.frodo.utils.UIUtils;

public class TopicItemDecortaion extends RecyclerView.ItemDecoration {

    int space;

    public TopicItemDecortaion(Context context) {
        // The gap is set once from 12dp, so it follows the screen density of the given context.
        space = UIUtils.dip2px(context, 12f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        if(outRect == null || view == null || parent == null) return;
        // Both casts assume a StaggeredGridLayoutManager; any other layout manager throws
        // ClassCastException here.
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = layoutManager.getSpanCount();
        int spanIndex = layoutParams.getSpanIndex();
        // outer columns get the full space, inner edges share it
        outRect.left = spanIndex == 0 ? space : space / 2;
        // With a 24px gap and 2 spans, column 0 gets left 24 and right 12, and column 1 gets left
        // 12 and right 24, so the seam between them is also 24.
        outRect.right = spanIndex == spanCount - 1 ? space : space / 2;
        outRect.top = space;
        // Vertical spacing comes only from the top offset, so rows are separated by one gap and
        // nothing is added under the last row.
        outRect.bottom = 0;
    }
}
