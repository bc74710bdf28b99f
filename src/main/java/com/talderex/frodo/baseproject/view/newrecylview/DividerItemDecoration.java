package com.talderex.frodo.baseproject.view.newrecylview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable as a horizontal line above each row of a vertical list, except the
 * first (and the skipped start and end rows); a DrawDividerCondition may decide row by row instead.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private DrawDividerCondition mCondition;
    private int mSkipStartCount;
    private int mSkipEndCount;
    private int mLeftPadding;

    public DividerItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    public void setDrawDividerCondition(DrawDividerCondition condition) {
        mCondition = condition;
    }

    /** No divider above the first count rows (for example a header row). */
    public void setSkipStartCount(int count) {
        mSkipStartCount = count;
    }

    /** No divider above the last count rows (for example a footer row). */
    public void setSkipEndCount(int count) {
        mSkipEndCount = count;
    }

    public void setLeftPadding(int leftPadding) {
        mLeftPadding = leftPadding;
    }

    private boolean shouldDraw(RecyclerView parent, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        if (mCondition != null) {
            return mCondition.shouldDraw(position);
        }
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return position > mSkipStartCount && position < itemCount - mSkipEndCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        if (shouldDraw(parent, parent.getChildAdapterPosition(view))) {
            outRect.top = mDivider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft() + mLeftPadding;
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!shouldDraw(parent, parent.getChildAdapterPosition(child))) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int bottom = child.getTop() - params.topMargin;
            int top = bottom - mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public interface DrawDividerCondition {
        boolean shouldDraw(int position);
    }
}
