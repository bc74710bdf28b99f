/*
 * RecyclerView decoration that draws the divider_line drawable as a 0.5 dp line under items. The
 * line is inset by leftInset and rightInset beyond the list's own padding. getItemOffsets reserves
 * dividerHeight below every item, and onDraw paints the line into that space for every visible
 * child except the last one and the adapter's last item.
 */
package com.talderex.frodo.baseproject.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.UIUtils;

public class DividerItemDecorationWithPadding extends RecyclerView.ItemDecoration {
    private final int leftInset;
    private final int rightInset;
    private final Drawable divider;
    private final int dividerHeight;

    public DividerItemDecorationWithPadding(Context context, int leftInset, int rightInset) {
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        // Line thickness is 0.5 dp converted to pixels for this context.
        this.dividerHeight = UIUtils.dpToPx(context, 0.5f);
        // Drawable loaded once from resources and reused for every line by changing its bounds.
        this.divider = ContextCompat.getDrawable(context, R.drawable.divider_line);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft() + leftInset;
        // Right edge measured from the list's width, so both insets are added to the horizontal
        // padding.
        final int right = parent.getWidth() - parent.getPaddingRight() - rightInset;
        final int childCount = parent.getChildCount();
        final RecyclerView.Adapter adapter = parent.getAdapter();
        // Stops one short of childCount, so the last visible child gets no line even when more
        // items follow off screen.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            // Also skips the adapter's last item. A child without a position (NO_POSITION, -1)
            // still passes this test.
            if (position < adapter.getItemCount() -1) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts just below the child's bottom margin, inside the gap reserved by
                // getItemOffsets.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Every item, the last included, gets dividerHeight of bottom space, even where no line is
        // drawn.
        outRect.set(0, 0, 0, dividerHeight);
    }
}
