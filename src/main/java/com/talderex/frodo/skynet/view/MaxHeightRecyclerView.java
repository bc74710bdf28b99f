/*
 * A RecyclerView whose height is capped by a maxHeight read from its XML attributes; a value of
 * zero or less means no cap.
 */
package com.talderex.frodo.skynet.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.subject.R;

public class MaxHeightRecyclerView extends RecyclerView {


    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources.Theme theme = context.getTheme();
        TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView, defStyleAttr, defStyleAttr);

        // Reads the attribute at index 0 of the styleable; a missing value yields -1. The
        // one-argument constructor leaves the field at 0, so neither case caps the height. recycle
        // hands the array back for reuse.
        maxHeight = ta.getDimensionPixelOffset(0, -1);
        ta.recycle();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            // The parent's height spec is replaced outright, so the list may measure up to
            // maxHeight whatever the parent offered, but never beyond it.
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    private int maxHeight;
}
