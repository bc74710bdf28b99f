/*
 * Header placed inside an AppBarLayout that keeps its toolbar pinned while the rest of it scrolls
 * away. On attach it registers an offset listener with the parent, and after the first layout it
 * sets its minimum height to the top padding plus the toolbar height. Each offset change moves the
 * toolbar down by the distance scrolled and reports the absolute offset to an optional, weakly
 * held callback. onFinishInflate must fill the bound views before attach, since both the attach
 * and offset paths use mToolBar.
 */
package com.talderex.movie.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.movie.R;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;

public class DouListHeaderLayout extends FrameLayout {

    @BindView(R.id.mark_color)
    public View mMarkColor;

    @BindView(R.id.header_view)
    public DouListHeaderView mHeaderView;

    @BindView(R.id.toolbar)
    public Toolbar mToolBar;

    /**
     * Last offset reported by the AppBarLayout: 0 when fully expanded and negative as it scrolls
     * up; it starts at 0.
     */
    private int verticalOffset;
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    int absOffset = 0;
    /**
     * Held weakly so this view does not keep the callback's owner alive; it can be cleared at any
     * time, hence the checks before each use.
     */
    public WeakReference<OffsetUpdateCallback> callbackRef = new WeakReference<>(
            null);

    public DouListHeaderLayout(Context context) {
        this(context, null);
    }

    public DouListHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DouListHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(16)
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            // Register an offset update listener
            if (offsetListener == null) {
                // Created once and reused, so reattaching registers the same listener object
                // rather than a new one.
                offsetListener = new OffsetUpdateListener();
            }
            ((AppBarLayout) parent).addOnOffsetChangedListener(offsetListener);
        }

        // Once laid out, make the minimum height fit the toolbar
        mToolBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after layout because the toolbar's measured height is 0 before measuring;
                // the minimum height leaves room for the toolbar once the header collapses.
                DouListHeaderLayout.this.setMinimumHeight(DouListHeaderLayout.this.getPaddingTop() + mToolBar.getMeasuredHeight());
                // removeOnGlobalLayoutListener needs API 16, so older versions use the older name;
                // either way the listener runs only once per attach.
                if (Utils.isJellyBeanOrLater()) {
                    mToolBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mToolBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super is called, while getParent still returns the AppBarLayout.
        ViewParent parent = getParent();

        // Unregister the offset update listener
        if (offsetListener != null && parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(offsetListener);
        }
        super.onDetachedFromWindow();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the @BindView fields from this view's own children.
        ButterKnife.bind(this, this);
    }


    public void setThemeColor(int color) {
        mMarkColor.setBackgroundDrawable(new ColorDrawable(color));
    }

    public float getCurrentOffset() {
        return verticalOffset;
    }

    /**
     * Get the maximum offset that can be applied
     *
     * @return maximum offset
     */
    public float getMaxOffset() {
        // Assumes the parent is an AppBarLayout; any other parent throws ClassCastException.
        return ((AppBarLayout) getParent()).getTotalScrollRange();
    }

    public int getToolbarHeight() {
        return mToolBar.getMeasuredHeight();
    }

    private class OffsetUpdateListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public final void onOffsetChanged(AppBarLayout layout, int newVerticalOffset) {
            /**
             * Ignore an unchanged offset
             */
            if (verticalOffset == newVerticalOffset) {
                return;
            }
            verticalOffset = newVerticalOffset;

    /*
     * Apply a counter offset to the toolbar so it keeps its position while the layout scrolls
     */
            mToolBar.setTranslationY(0 - verticalOffset);
            // For example, an offset of -120 sets translationY to 120 and reports 120.
            absOffset = Math.abs(newVerticalOffset);
            if (callbackRef != null && callbackRef.get() != null) {
                DouListHeaderLayout.this.callbackRef.get().onOffsetUpdated(DouListHeaderLayout.this.absOffset);
            }
        }
    }

    public interface OffsetUpdateCallback {
        /**
         * Receives the absolute offset, which is 0 when the header is fully expanded.
         */
        void onOffsetUpdated(int verticalOffset);
    }


}
