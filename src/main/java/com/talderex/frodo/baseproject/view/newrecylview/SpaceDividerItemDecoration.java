/*
 * Adds a gap of space pixels before each item after the first row: a top offset in vertical lists,
 * a left offset in horizontal ones. An item gets no gap when space is zero, when it sits at
 * skipPosition, or when its holder implements SpaceDividerCondition and returns false.
 */
package com.talderex.frodo.baseproject.view.newrecylview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 给 RecyclerView 上方间隔样式的divider
 *
 */


public class SpaceDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap size in pixels; zero turns the decoration off.
     */
    private int space;
    // 跳过哪个 position 不需要 divider
    public int skipPosition = -1;

    public SpaceDividerItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (space == 0) {
            return;
        }

        // A view being removed can report NO_POSITION (-1), which is below any span count and so
        // gets no gap.
        int currentPosition = parent.getChildAdapterPosition(view);

        // 如果指定某一个 position 跳过 divider
        if (skipPosition >= 0) {
            if (currentPosition == skipPosition) {
                return;
            }
        }

        // SpaceDividerCondition 包装一下, 这种情况由 holder 主动是否需要 decoration
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder instanceof SpaceDividerCondition && !((SpaceDividerCondition) holder).shouldDivide()) {
            return;
        }

        // In a grid the first row holds spanCount items: with 3 spans, positions 0 to 2 get no gap
        // and position 3 gets one.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            spanCount = layoutManager.getSpanCount();
        }
        // the first row gets no divider
        if (currentPosition >= spanCount) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
                if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
                    outRect.top = space;
                } else {
                    outRect.left = space;
                }
            } else {
                // GridLayoutManager extends LinearLayoutManager and passes the check above; other
                // managers fail here, but only once an item past the first row is laid out.
                throw new IllegalStateException("SpaceDividerItemDecoration can only be used with a LinearLayoutManager.");
            }
        }

    }


    public interface SpaceDividerCondition {
        boolean shouldDivide();
    }
}
