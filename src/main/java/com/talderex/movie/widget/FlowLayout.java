package com.talderex.movie.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Lays its children out in rows, wrapping to a new row when one is full (the tag editor's tags).
 */
public class FlowLayout extends org.apmem.tools.layouts.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
