/*
 * Hosts a collapsing toolbar header inside an AppBarLayout: a toolbar, a stack of header views in
 * a height-observing container, and an overlay area over the toolbar whose content can be swapped.
 * When attached to an AppBarLayout parent it listens to its offset changes, shifts the toolbar
 * layout to cancel them, and passes the scrolled distance and scrollable height to weakly held
 * OffsetUpdateCallbacks. After the toolbar's first layout pass it stores the toolbar height as
 * headerMarginTop, derives the minimum height from it, and notifies a hosting StructureActivity.
 * The bound view fields are filled by ButterKnife in onFinishInflate and stay null until inflation
 * finishes.
 */
package com.talderex.frodo.structure.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.structure.activity.ContentStructureActivity;
import com.talderex.frodo.structure.activity.StructureActivity;
import com.talderex.frodo.structure.activity.SubjectStructureActivity;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.UIUtils;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StructureToolBarLayout extends FrameLayout implements HeightObservableView.HeightChangeCallback {
    @BindView(R.id.structure_header_container)
    public HeightObservableView mStructHeaderContainer;
    @BindView(R.id.header_toolbar_layout)
    public FrameLayout mHeaderToolbarLayout;
    @BindView(R.id.header_toolbar_layout_content_container)
    public LinearLayout mHeaderToolbarContentContainer;
    @BindView(R.id.toolbar)
    public TitleCenterToolbar mToolBar;
    @BindView(R.id.header_toolbar_layout_overlay)
    public RelativeLayout mHeaderToolbarOverlay;
    /**
     * Views whose fade is running. Each is set together with isFadingOverlay or isFadingHeader,
     * and cleared by the fade-end listeners or by setOverlayView.
     */
    public View fadingOverlay;
    public View fadingHeader;
    /**
     * Each instance loads its own copies through the application context when its fields
     * initialize, before any constructor body runs.
     */
    public Animation slideFadeIn = AnimationUtils.loadAnimation(AppContext.getApp(), R.anim.slide_fade_in);
    public Animation slideFadeOut = AnimationUtils.loadAnimation(AppContext.getApp(), R.anim.slide_fade_out);
    /**
     * Strip reserved below the toolbar: 55 dp inside SubjectStructureActivity, 44 dp otherwise. It
     * is subtracted from getHeight() to get the scrollable height and added to headerMarginTop to
     * get the minimum height.
     */
    public int actionBarHeight;
    /**
     * Toolbar height, used as the top margin for headers. It starts at 48 dp and is replaced by
     * the measured toolbar height plus its top padding after the first layout pass.
     */
    public int headerMarginTop;
    /**
     * -1 means no fixed minimum. Any other value stops onGlobalLayout from recomputing the minimum
     * height.
     */
    public int fixedMinHeight = -1;
    /**
     * Mirrors the last value passed to setMinimumHeight.
     */
    public int currentMinHeight = 0;
    public boolean isFadingHeader = false;
    public boolean isFadingOverlay = false;
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    /**
     * Last AppBarLayout offset. It is 0 when the bar is expanded and negative as it collapses, and
     * it starts at 0.
     */
    private int currentOffset;
    /**
     * Entries are held weakly, so each caller must keep its own reference. Entries whose callback
     * has been collected stay in the list and are skipped.
     */
    List<WeakReference<OffsetUpdateCallback>> offsetCallbacks = new ArrayList<>();
    /**
     * Only one listener is kept; each setHeaderHeightCallback call replaces the previous one.
     */
    private WeakReference<HeaderHeightUpdateCallback> heightCallback;

    /**
     * Receives the scrolled distance, never negative, and the scrollable height on each changed
     * offset.
     */
    public interface OffsetUpdateCallback {
        void onOffsetUpdated(int currentOffset, int totalHeight);
    }

    public interface HeaderHeightUpdateCallback {
        void onHeaderHeightChanged(int height);
    }

    public final void setHeaderHeightCallback(HeaderHeightUpdateCallback cb) {
        heightCallback = new WeakReference<>(cb);
    }

    private void initHeights() {
        // 48 dp is a provisional toolbar height, used until the real toolbar is measured.
        currentMinHeight = UIUtils.dpToPx(getContext(), 48f);
        headerMarginTop = currentMinHeight;
        if (getContext() instanceof SubjectStructureActivity) {
            actionBarHeight = UIUtils.dpToPx(getContext(), 55f);
        } else {
            actionBarHeight = UIUtils.dpToPx(getContext(), 44f);
        }
    }

    /**
     * The offset is negative while the bar collapses, so its absolute value is the distance
     * scrolled; an offset of -120 gives 120.
     */
    public int getScrollOffset() {
        return Math.abs(currentOffset);
    }

    /**
     * The part of the height that can scroll away, which excludes the actionBarHeight strip.
     */
    public int getTotalHeight() {
        return getHeight() - actionBarHeight;
    }

    /**
     * Pins the minimum height; after this call the layout pass no longer overrides it.
     */
    public void setFixedMinHeight(int minimumHeight) {
        fixedMinHeight = minimumHeight;
        setMinimumHeight(fixedMinHeight);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        // setFixedMinHeight and onGlobalLayout both change the minimum through this override, so
        // currentMinHeight stays in step with the view.
        super.setMinimumHeight(minHeight);
        currentMinHeight = minHeight;
    }

    @Override
    public final void onHeightChanged(int height) {
        // Relays height changes of the header container. The report is dropped when no callback is
        // set or the callback has been collected.
        if (heightCallback != null && heightCallback.get() != null) {
            heightCallback.get().onHeaderHeightChanged(height);
        }
    }

    public int getHeaderMarginTop() {
        return headerMarginTop;
    }

    /**
     * Inserts the header at index 0, above the earlier headers. When four children already exist,
     * child 0 is removed first, so the count stays at four. For example, with A at index 0, adding
     * B removes A and places B at index 0.
     */
    public final void addHeaderView(View headerView, boolean toMargin) {
        if (headerView == null) {
            return;
        }
        if (isHeaderFull()) {
            removeFirstHeaderView();
        }
        // Unless toMargin is set, the header gets a top
        // margin equal to the toolbar height so it starts below the toolbar.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!toMargin) {
            // getToolbarHeight() returns headerMarginTop, which is still the 48 dp provisional
            // value until the toolbar's first layout pass completes.
            headerParams.topMargin = getToolbarHeight();
        }
        mStructHeaderContainer.addView(headerView, 0, headerParams);
    }

    // The header container holds at most four views
    private boolean isHeaderFull() {
        return mStructHeaderContainer.getChildCount() >= 4;
    }

    private void removeFirstHeaderView() {
        mStructHeaderContainer.removeViewAt(0);
    }

    @TargetApi(16)
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only an AppBarLayout parent reports offsets. Under any other parent, no offset callbacks
        // ever fire.
        ViewParent p = getParent();
        if (p instanceof AppBarLayout) {
            // The listener is created once and reused, so detaching and reattaching removes and
            // re-adds the same object.
            if (offsetListener == null) {
                offsetListener = new OffsetUpdateListener();
            }
            ((AppBarLayout) p).addOnOffsetChangedListener(offsetListener);
        }

        // Runs after the toolbar's next layout pass, when its measured height is known. A new
        // listener is added on every attach, and each one removes itself after running once.
        mToolBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, a measured height of 132 px plus a top padding of 72 px gives 204
                // px.
                headerMarginTop = mToolBar.getMeasuredHeight() + mToolBar.getPaddingTop();
                int minHeight = Utils.hasJellyBean() ? getMinimumHeight() : getSuggestedMinimumHeight();
                // The minimum is recomputed only when no fixed minimum is set and the minimum is
                // not already getMaxHeight(). For example, headerMarginTop 204 and actionBarHeight
                // 132 give a minimum of 336.
                if (minHeight != getMaxHeight() && fixedMinHeight == -1) {
                    setMinimumHeight(headerMarginTop + actionBarHeight);
                }
                ViewGroup.LayoutParams params = mToolBar.getLayoutParams();
                // Locks the toolbar's layout height to the value just computed, so later layout
                // passes keep it.
                params.height = headerMarginTop;
                mToolBar.setLayoutParams(params);
                // Removing the listener makes this a one-shot. removeOnGlobalLayoutListener is the
                // API 16 name; the older removeGlobalOnLayoutListener is used otherwise.
                if (Utils.hasJellyBean()) {
                    mToolBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mToolBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Both activity calls run after headerMarginTop is final, so getToolbarHeight()
                // already returns the measured value when they run.
                if (getContext() != null && getContext() instanceof StructureActivity) {
                    ((StructureActivity)getContext()).onToolbarLaidOut();
                }
                if (getContext() instanceof StructureActivity) {
                    ((StructureActivity)getContext()).updateHeaderMargin();
                }
            }
        });
        // Registers this layout, held weakly, as the header container's height callback;
        // onHeightChanged then relays reports to heightCallback.
        mStructHeaderContainer.heightChangeCallback = new WeakReference<HeightObservableView.HeightChangeCallback>(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewParent p = getParent();
        // Removes the same listener instance that onAttachedToWindow added.
        if (offsetListener != null && p instanceof AppBarLayout) {
            ((AppBarLayout) p).removeOnOffsetChangedListener(offsetListener);
        }
        super.onDetachedFromWindow();
    }

    public int getToolbarHeight() {
        return this.headerMarginTop;
    }

    /**
     * Screen height plus actionBarHeight. onGlobalLayout leaves the minimum alone when it already
     * equals this value.
     */
    public int getMaxHeight() {
        return UIUtils.getScreenHeight(getContext()) + actionBarHeight;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the @BindView fields from this layout's own children through the generated
        // StructureToolBarLayout_ViewBinding.
        ButterKnife.bind(this, this);
    }

    /**
     * The other constructors delegate here and then call initHeights again. It only assigns fields
     * from the context, so the repeated calls give the same values.
     */
    public StructureToolBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeights();
    }

    public StructureToolBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initHeights();
    }

    public StructureToolBarLayout(Context context) {
        this(context, null);
        initHeights();
    }

    /**
     * A callback sees only offsets that change after it is registered.
     */
    public final void addOffsetCallback(OffsetUpdateCallback callback) {
        offsetCallbacks.add(new WeakReference<>(callback));
    }

    private class OffsetUpdateListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            // Repeated offsets are skipped, including a first report of 0, because currentOffset
            // starts at 0.
            if (currentOffset == offset) {
                return;
            }

            currentOffset = offset;
            // Moves the toolbar layout down by as much as the bar scrolled up, so it stays
            // visually in place; an offset of -120 gives a translation of 120.
            mHeaderToolbarLayout.setTranslationY(0 - offset);
            for (WeakReference<OffsetUpdateCallback> callback : offsetCallbacks) {
                if (callback != null && callback.get() != null) {
                    // The full height is passed when the host is a ContentStructureActivity with
                    // related content enabled; otherwise actionBarHeight is subtracted. With
                    // height 900, actionBarHeight 132 and offset -120, the callback gets (120,
                    // 900) or (120, 768).
                    if (getContext() instanceof ContentStructureActivity && ((ContentStructureActivity)getContext()).isRelatedContentEnabled()) {
                        callback.get().onOffsetUpdated(Math.abs(offset), getHeight());
                    } else {
                        callback.get().onOffsetUpdated(Math.abs(offset), getHeight() - actionBarHeight);
                    }
                }
            }
        }
    }

    /**
     * Any fade in progress is cut short first. The fading header only loses its animation, while
     * the fading overlay is also removed from the container.
     */
    public final void setOverlayView(View view) {
        // Stop any running fade before replacing the overlay
        while (isFadingHeader || isFadingOverlay) {
            if (isFadingHeader) {
                fadingHeader.clearAnimation();
                isFadingHeader = false;
                fadingHeader = null;
            }
            if (isFadingOverlay) {
                fadingOverlay.clearAnimation();
                mHeaderToolbarOverlay.removeView(fadingOverlay);
                isFadingOverlay = false;
                fadingOverlay = null;
            }
        }

        // The container is always emptied. A null view hides it; otherwise it is shown with the
        // new view.
        mHeaderToolbarOverlay.removeAllViews();
        if (view == null) {
            mHeaderToolbarOverlay.setVisibility(View.GONE);
        } else {
            mHeaderToolbarOverlay.setVisibility(View.VISIBLE);
            // The new view fills the overlay container, anchored to the left and centred
            // vertically.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            mHeaderToolbarOverlay.addView(view, params);
        }
    }

    /**
     * Returns the first overlay child, or null when the container is hidden or empty.
     */
    public View getCurrentActionBarOverlayView() {
        if (mHeaderToolbarOverlay.getVisibility() == View.GONE || mHeaderToolbarOverlay.getChildCount() == 0) {
            return null;
        } else {
            return mHeaderToolbarOverlay.getChildAt(0);
        }
    }

    /**
     * Attached to an overlay fade animation; it holds the layout strongly.
     */
    public static class OverlayFadeEndListener implements Animation.AnimationListener {
        final StructureToolBarLayout layout;

        public OverlayFadeEndListener(StructureToolBarLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // When no header fade is running, the faded overlay is removed and released now.
            // Otherwise HeaderFadeEndListener removes it when the header fade ends.
            layout.isFadingOverlay = false;
            if (!layout.isFadingOverlay && !layout.isFadingHeader) {
                layout.mHeaderToolbarOverlay.removeView(layout.fadingOverlay);
                layout.fadingOverlay = null;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Attached to a header fade animation. It releases the header view right away, and removes the
     * faded overlay as well if the overlay fade has already ended.
     */
    public static class HeaderFadeEndListener implements Animation.AnimationListener {
        final StructureToolBarLayout layout;

        public HeaderFadeEndListener(StructureToolBarLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            layout.isFadingHeader = false;
            layout.fadingHeader = null;
            if (!layout.isFadingOverlay && !layout.isFadingHeader) {
                layout.mHeaderToolbarOverlay.removeView(layout.fadingOverlay);
                layout.fadingOverlay = null;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
