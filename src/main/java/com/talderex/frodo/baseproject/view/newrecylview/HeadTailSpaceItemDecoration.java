/*
 * Spaces the items of a linear RecyclerView. The first item gets headSpace before it, every other
 * item gets middleSpace before it, and the last item also gets tailSpace after it. Offsets go on
 * top and bottom for vertical lists and on left and right for horizontal ones, with the
 * orientation read from the layout manager on each call.
 */
package com.talderex.frodo.baseproject.view.newrecylview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HeadTailSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int middleSpace;
    private int headSpace;
    private int tailSpace;

    public HeadTailSpaceItemDecoration(int middleSpace, int headSpace, int tailSpace) {
        this.middleSpace = middleSpace;
        this.headSpace = headSpace;
        this.tailSpace = tailSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A zero middleSpace turns off all spacing, head and tail included.
        if (middleSpace == 0) {
            return;
        }
        int pos = parent.getChildAdapterPosition(view);
        // Views being removed or not yet bound have no adapter position, so they get no offset.
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        boolean isFirst = (pos == 0);
        // The last item is found from the state's item count. In a one-item list that item is also
        // first, so the first-item branch runs and no tail space is added.
        boolean isTail = count > 0 && pos == count - 1;
        if (isFirst) {
            if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                outRect.top = headSpace;
            } else {
                outRect.left = headSpace;
            }
        } else {
            if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                outRect.top = middleSpace;
            } else {
                outRect.left = middleSpace;
            }
            if (isTail) {
                if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                    outRect.bottom = tailSpace;
                } else {
                    outRect.right = tailSpace;
                }
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent) {
        super.onDrawOver(c, parent);
    }

    /**
     * Throws for any layout manager that is not a LinearLayoutManager; GridLayoutManager passes
     * because it extends it.
     */
    private static int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException(
                    "SpaceDividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
