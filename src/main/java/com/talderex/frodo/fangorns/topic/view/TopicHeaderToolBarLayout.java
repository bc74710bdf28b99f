/*
 * Lays out a toolbar, a topic header and a title container inside a frame that is expected to sit
 * in an AppBarLayout. On attach it registers an offset listener with the parent. The listener
 * moves the toolbar down by exactly the distance scrolled, so it stays pinned, and reports that
 * distance to a weakly held callback. The listener is removed on detach. On Lollipop and later,
 * the first attach also adds a one-shot layout listener that extends the toolbar under the status
 * bar and sizes the header, the title container and the minimum height. The expand listener can be
 * set before or after inflation.
 */
package com.talderex.frodo.fangorns.topic.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.fangorns.topic.R;
import com.talderex.frodo.utils.UIUtils;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;

public class TopicHeaderToolBarLayout extends FrameLayout {

    @BindView(R.id.toolbar)
    public TitleCenterToolbar mToolBar;
    @BindView(R.id.header_view)
    public NewTopicHeaderView mHeaderView;
    @BindView(R.id.title_container)
    public FrameLayout mTitleContainer;

    private AppBarLayout.OnOffsetChangedListener offsetListener;
    /**
     * Latest scroll distance as a non-negative number, the same value that is handed to the
     * callback.
     */
    int absOffset = 0;
    /**
     * Last raw AppBarLayout offset, zero or negative. Its initial 0 means a first report of 0 is
     * treated as no change.
     */
    private int currentOffset;
    /**
     * Set on the first qualifying attach so the status bar adjustments, which add to existing
     * padding, are never applied twice.
     */
    private boolean statusBarInsetApplied;
    /**
     * Held weakly so this layout does not keep the callback's owner alive. Callers replace the
     * whole reference, and it starts empty so nothing is notified until then.
     */
    public WeakReference<OffsetUpdateCallback> offsetCallback = new WeakReference<>(null);
    private NewTopicHeaderView.OnClickExpandListener expandListener;

    public TopicHeaderToolBarLayout(Context context) {
        this(context, null);
    }

    public TopicHeaderToolBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicHeaderToolBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is also stored, so if the header is not bound yet, onFinishInflate hands it
     * over later.
     */
    public void setExpandListener(NewTopicHeaderView.OnClickExpandListener expandListener) {
        this.expandListener = expandListener;
        if (mHeaderView != null) {
            mHeaderView.setExpandListener(expandListener);
        }
    }

    class OffsetUpdateListener implements AppBarLayout.OnOffsetChangedListener {

        private OffsetUpdateListener() {
        }

        @Override
        public final void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
            // Repeated offsets are dropped, so the toolbar and the callback update only on real
            // changes.
            if (currentOffset == verticalOffset) {
                return;
            }

            currentOffset = verticalOffset;
            // AppBarLayout offsets are 0 when expanded and negative when scrolled. Translating by
            // -verticalOffset keeps the toolbar in place: an offset of -120 gives a translationY of 120.
            mToolBar.setTranslationY(0 - verticalOffset);
            // An offset of -120 is reported as 120.
            absOffset = Math.abs(verticalOffset);
            if (offsetCallback != null && offsetCallback.get() != null) {
                offsetCallback.get().onOffsetUpdate(absOffset);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            // The same listener instance is reused across reattachments, so the one registered is
            // the one removed on detach.
            if (offsetListener == null) {
                offsetListener =new OffsetUpdateListener();
            }
            ((AppBarLayout) parent).addOnOffsetChangedListener(offsetListener);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !statusBarInsetApplied) {
            statusBarInsetApplied = true;
            mToolBar.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Extend the toolbar and header below the status bar
                            int toolHeight = mToolBar.getMeasuredHeight();
                            // The context is cast to Activity, so this layout throws if it is
                            // inflated with any other context.
                            int statusBarHeight = UIUtils.getStatusBarHeight((Activity) getContext());
                            ViewGroup.LayoutParams toolarParams = mToolBar.getLayoutParams();
                            // With a measured toolbar of 56 px and a 24 px status bar, the toolbar
                            // becomes 80 px tall. The 24 px top padding below keeps its content
                            // under the status bar.
                            int height = toolarParams.height = toolHeight + statusBarHeight;
                            mToolBar.setLayoutParams(toolarParams);
                            mToolBar.setPadding(0, statusBarHeight, 0, 0);

                            // The status bar height is added to the header's existing top padding,
                            // which is why the statusBarInsetApplied flag guards this block.
                            mHeaderView.setPadding(mHeaderView.getPaddingLeft(),
                                mHeaderView.getPaddingTop() + statusBarHeight,
                                mHeaderView.getPaddingRight(), mHeaderView.getPaddingBottom());

                            ViewGroup.LayoutParams titleParmas = mTitleContainer.getLayoutParams();
                            // The title container keeps the toolbar's original measured height,
                            // without the status bar part.
                            titleParmas.height = toolHeight;
                            mTitleContainer.setLayoutParams(titleParmas);
                            final View titleLayout = mTitleContainer.findViewById(R.id.title_subtitle_layout);
                            ViewGroup.LayoutParams tLayParams = titleLayout.getLayoutParams();
                            // A negative top margin lifts the title layout by the toolbar's title
                            // bottom margin. This applies only when its parent's layout params
                            // support margins.
                            if (tLayParams instanceof ViewGroup.MarginLayoutParams) {
                                ((ViewGroup.MarginLayoutParams) tLayParams).topMargin =
                                    mToolBar.getTitleMarginBottom() * -1;
                                titleLayout.setLayoutParams(tLayParams);
                            }
                            // With an 80 px toolbar and a title bottom margin of 8, the layout can
                            // collapse no smaller than 72 px.
                            setMinimumHeight(height - mToolBar.getTitleMarginBottom());

                            // The listener removes itself after one pass, so these changes are
                            // never made again. The version check picks which removal method is
                            // called.
                            if (Utils.isJellyBeanOrLater()) {
                                mToolBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                mToolBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The parent is read before the superclass detaches the view. The removal happens only if
        // the listener was created and the parent is still an AppBarLayout.
        ViewParent parent = getParent();
        if (offsetListener != null && parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(offsetListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
        mHeaderView.setExpandListener(expandListener);
    }

    /**
     * Returns the raw offset, which is zero when expanded and negative when scrolled, not the
     * absolute value.
     */
    public float getCurrentOffset() {
        return currentOffset;
    }

    public float getMaxOffset() {
        // Casts the parent without checking, so calling this outside an AppBarLayout throws.
        return ((AppBarLayout) getParent()).getTotalScrollRange();
    }

    public int getToolbarHeight() {
        // This reflects the last measure pass. It is 0 before the first measure and includes the
        // status bar extension once that has been laid out.
        return mToolBar.getMeasuredHeight();
    }

    /**
     * Receives the absolute scroll distance, never a negative value.
     */
    public interface OffsetUpdateCallback {
        void onOffsetUpdate(int offset);
    }

}
