/*
 * Reserves a fixed gap after each RecyclerView item and paints a color drawable into the gaps
 * between neighbouring visible children. getItemOffsets and onDraw both read orientation and
 * dividerSize, so the painted strip lands in the space that the offsets leave.
 */
package com.talderex.movie.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.movie.R;

public class ColorItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int dividerSize;
    private final int orientation;

    public ColorItemDecoration(Resources resources, int color, int divider, int orientation) {
        this.divider = new ColorDrawable(resources.getColor(R.color.transparent));
        // Gap thickness in pixels, read once from a dimension resource.
        this.dividerSize = resources.getDimensionPixelSize(R.dimen.feed_item_divider);
        this.orientation = RecyclerView.VERTICAL;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (this.orientation == RecyclerView.HORIZONTAL) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            // Stops one short of childCount, so no divider is painted after the last visible child
            // even though its offset is still reserved; with zero or one child nothing is drawn.
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // The strip starts just past the child's right margin and spans the parent's
                // padded height.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + dividerSize;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        } else {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // For example, a child bottom of 300 with bottomMargin 8 and dividerSize 2 gives a
                // strip from 308 to 310 across the padded width.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerSize;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.HORIZONTAL) {
            // Every item, the last included, gets dividerSize on its right side here or on its
            // bottom in the else branch.
            outRect.set(0, 0, dividerSize, 0);
        } else {
            outRect.set(0, 0, 0, dividerSize);
        }
    }
}
