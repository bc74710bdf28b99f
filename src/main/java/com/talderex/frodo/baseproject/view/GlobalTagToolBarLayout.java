/*
 * A header layout placed inside an AppBarLayout. While attached, it follows the app bar's scroll
 * offset: it keeps the toolbar pinned by translating it back down, fades the tag header as the bar
 * collapses, and forwards the absolute offset to an optional callback. Child views are bound in
 * onFinishInflate, so the layout has to be inflated from XML before it is attached. A one-time
 * layout pass sets the minimum height to the top padding plus the toolbar height.
 */
package com.talderex.frodo.baseproject.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;

public class GlobalTagToolBarLayout extends FrameLayout {

    @BindView(com.talderex.frodo.baseproject.R.id.toolbar)
    public TitleCenterToolbar mToolBar;
    @BindView(com.talderex.frodo.baseproject.R.id.mark_color)
    public View mMarkColor;
    @BindView(com.talderex.frodo.baseproject.R.id.header_view)
    public GlobalTagHeaderView mHeadView;

    private int currentOffset;
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    int absOffset = 0;

    /**
     * Held weakly so this view does not keep the callback's owner alive. It starts with a null
     * referent, and callers register by replacing the whole reference.
     */
    public WeakReference<OffsetUpdateCallback> offsetCallback;

    public GlobalTagToolBarLayout(Context context) {
        this(context, null);
    }

    public GlobalTagToolBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlobalTagToolBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        offsetCallback = new WeakReference<>(null);
    }

    @TargetApi(16)
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            // The listener is created once and reused, so onDetachedFromWindow can remove the same
            // instance that was added.
            if (offsetListener == null) {
                offsetListener = new OffsetUpdateListener();
            }
            ((AppBarLayout)parent).addOnOffsetChangedListener(offsetListener);
        }

        mToolBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after the toolbar has been measured. For example, 24 px of top padding and
                // a 56 px toolbar give a minimum height of 80 px.
                setMinimumHeight(getPaddingTop() + mToolBar.getMeasuredHeight());

                if (Utils.isJellyBeanOrLater()) {
                    mToolBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    mToolBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewParent parent = getParent();
        // Unregisters so the app bar holds no listener for a detached view.
        if (offsetListener != null && parent instanceof AppBarLayout) {
            ((AppBarLayout)parent).removeOnOffsetChangedListener(offsetListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this,this);
    }

    public void setThemeColor(int color) {
        mMarkColor.setBackgroundDrawable(new ColorDrawable(color));
    }

    public float getCurrentOffset() {
        return this.currentOffset;
    }

    public float getMaxOffset() {
        // Requires the parent to be an AppBarLayout; with any other parent this cast throws.
        AppBarLayout parent = (AppBarLayout)(this.getParent());
        return parent.getTotalScrollRange();
    }

    public int getToolbarHeight() {
        return mToolBar.getMeasuredHeight();
    }

    class OffsetUpdateListener implements AppBarLayout.OnOffsetChangedListener{
        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            // Repeated offsets are ignored, so translation, alpha and the callback run only when
            // the value changes.
            if (currentOffset == offset) {
                return;
            }
            currentOffset = offset;
            // AppBarLayout offsets are zero when expanded and negative as the bar scrolls up.
            // Translating by the negated offset moves the toolbar down by as much as the layout
            // moved up.
            mToolBar.setTranslationY(0 - offset);

            float mAlpha = 1;
            if (offset != 0) {
                // Alpha drops by the square of the scrolled fraction plus a fixed 0.2. With a 400
                // px range, offset -200 gives 1 - 0.25 - 0.2 = 0.55, and offset -400 gives -0.2,
                // which is clamped to 0.
                mAlpha = Math.max(0, 1 - (float) Math.pow(Math.abs(offset) / getMaxOffset(), 2) - 0.2f);
            }

            mHeadView.setAlpha(mAlpha);
            absOffset = Math.abs(offset);
            if (offsetCallback != null && offsetCallback.get() != null) {
                offsetCallback.get().onOffsetChanged(absOffset);
            }
        }
    }
    public interface OffsetUpdateCallback {
        public void onOffsetChanged(int offset);
    }

}
