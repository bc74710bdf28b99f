/*
 * Gives the forum topic page's pull-to-refresh container its own SwipeRefreshLayout type, usable
 * from code or a layout.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pull-to-refresh container of a forum topic page.
 */
public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {
    public SuperSwipeRefreshLayout(Context context) {
        super(context);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
