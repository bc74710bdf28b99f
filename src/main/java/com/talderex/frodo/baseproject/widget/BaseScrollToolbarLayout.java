/*
 * FrameLayout meant to sit inside an AppBarLayout. While attached, it listens to the app bar's
 * vertical offset and moves its toolbar by the opposite amount, so the toolbar holds its place as
 * the bar scrolls. The toolbar is looked up after inflation. The listener is added on attach and
 * removed on detach, and subclasses react to each new offset through onScrollOffsetChanged.
 */
package com.talderex.frodo.baseproject.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.talderex.frodo.baseproject.R;

public class BaseScrollToolbarLayout extends FrameLayout {
    public TitleCenterToolbar toolbar;

    private int currentOffset;
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    public BaseScrollToolbarLayout(Context context) {
        this(context, null);
    }

    public BaseScrollToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseScrollToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
        // Expects a child with id tool_bar. The listener and getToolbarHeight both use this
        // reference.
        toolbar = findViewById(R.id.tool_bar);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            // Created once and reused, so the instance removed on detach is the one that was
            // added.
            if (offsetListener == null) {
                offsetListener = new OffsetUpdateListener();
            }
            ((AppBarLayout) parent).addOnOffsetChangedListener(offsetListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewParent parent = getParent();
        if (offsetListener != null && parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(offsetListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Last offset from the app bar: 0 when fully expanded and negative as it collapses.
     */
    public float getCurrentOffset() {
        return currentOffset;
    }

    public float getMaxOffset() {
        // Requires the parent to be an AppBarLayout, or the cast throws ClassCastException.
        return ((AppBarLayout) this.getParent()).getTotalScrollRange();
    }

    public int getToolbarHeight() {
        return toolbar.getMeasuredHeight();
    }

    /**
     * Hook for subclasses, called after the toolbar has been moved for a new offset.
     */
    protected void onScrollOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }

    class OffsetUpdateListener implements AppBarLayout.OnOffsetChangedListener {

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Repeated offsets are ignored, so the toolbar and the hook update only on real
            // changes.
            if (currentOffset == verticalOffset) {
                return;
            }
            currentOffset = verticalOffset;
            // Negating the offset cancels the bar's scroll. For example, offset -40 moves the
            // toolbar down 40 px.
            toolbar.setTranslationY(0 - verticalOffset);
            onScrollOffsetChanged(appBarLayout, verticalOffset);
        }
    }

}
