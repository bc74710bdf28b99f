package com.talderex.frodo.skynet.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Lays the items of a DiscreteScrollView in one row (or column), the current one in the middle.
 */
public class DiscreteScrollLayoutManager extends LinearLayoutManager {

    /**
     * Extra room laid out beyond the visible area, in pixels.
     */
    public int extraLayoutSpace;

    public DiscreteScrollLayoutManager(Context context, Orientation orientation) {
        super(context, orientation == Orientation.VERTICAL ? VERTICAL : HORIZONTAL, false);
    }

    public final View getLastChild() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }
}
