/*
 * Tracks vertical drags over the first child that is neither header nor footer and turns them into
 * header or footer offsets. onInterceptTouchEvent captures a gesture only when that child can't
 * scroll further in the drag's direction. onTouchEvent then moves the header or footer by half the
 * finger distance and reports threshold crossings to the listeners. On release it starts refresh
 * or load-more, or springs back. While refreshing or loadingMore is set, no gesture is captured,
 * so the owner must call setRefreshing(false) or setLoadMore(false) to end that state.
 */
package com.talderex.frodo.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A pull-to-refresh layout with a custom header and a push-to-load-more footer. The list inside
 * (the first child) is pulled down past its top to refresh, or pushed up past its end to load
 * more; releasing beyond the header (footer) height starts the action. With quitEnable set, a
 * pull is reported as "release to leave" instead of "release to refresh".
 */
public class SuperSwipeRefreshLayout extends FrameLayout {

    public interface OnPullRefreshListener {
        void onRefresh();

        /**
         * Called when a downward drag is captured, before any offset is applied.
         */
        void onPullStart();

        /**
         * enable: the pull is far enough that releasing refreshes.
         */
        void onPullStateChanged(boolean enable);

        /**
         * Reported in place of onPullStateChanged when quitEnable is set.
         */
        void onLooseStateChanged(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        /**
         * Reported each time the push crosses the footer height in either direction.
         */
        void onLoadMoreStateChanged(boolean enable);
    }

    /**
     * Halves finger travel: a 300 px drag moves the header 150 px.
     */
    private static final float DRAG_RATE = 0.5f;

    public boolean refreshing;
    boolean loadingMore;
    boolean quitEnable;
    boolean disallowIntercept;
    /**
     * When false, only the header or footer slides and the list stays in place.
     */
    boolean targetScrollWithLayout = true;

    View target;
    View headerView;
    View footerView;
    int headerHeight;
    int footerHeight;

    OnPullRefreshListener pullRefreshListener;
    OnPushLoadMoreListener pushLoadMoreListener;

    private final int touchSlop;
    private float initialY;
    private boolean beingDragged;
    private int pullDistance;
    private int pushDistance;
    /**
     * The last threshold state sent to the listener, so a crossing is reported once rather than on
     * every move.
     */
    private boolean pullEnableReported;
    private boolean pushEnableReported;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64 dp in pixels; at density 3 this is 192 px, and the footer starts at the same height.
        headerHeight = (int) (64 * getResources().getDisplayMetrics().density);
        footerHeight = headerHeight;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.pullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        this.pushLoadMoreListener = listener;
    }

    public void setHeaderView(View view) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = view;
        if (view != null) {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
            // Parks the header just above the top edge, hidden until moveHeader shifts it down.
            view.setTranslationY(-headerHeight);
        }
    }

    public void setFooterView(View view) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = view;
        if (view != null) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight);
            params.gravity = android.view.Gravity.BOTTOM;
            addView(view, params);
            // Parks the footer just below the bottom edge, mirroring the header.
            view.setTranslationY(footerHeight);
        }
    }

    public void setFooterViewHeight(int height) {
        footerHeight = height;
        if (footerView != null) {
            footerView.getLayoutParams().height = height;
            // Re-parks the footer so it stays hidden at the new height.
            footerView.setTranslationY(height);
            footerView.requestLayout();
        }
    }

    public void setTargetScrollWithLayout(boolean scrollWithLayout) {
        this.targetScrollWithLayout = scrollWithLayout;
    }

    public void setQuitEnable(boolean quitEnable) {
        this.quitEnable = quitEnable;
    }

    public void setDisallowIntercept(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Shows the header fully while refreshing, or hides it again.
        moveHeader(refreshing ? headerHeight : 0);
    }

    public void setLoadMore(boolean loadMore) {
        this.loadingMore = loadMore;
        moveFooter(loadMore ? footerHeight : 0);
    }

    /**
     * Caches the first child that is neither header nor footer; once found it is not looked up
     * again.
     */
    final View ensureTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    final boolean canChildScrollUp() {
        View view = ensureTarget();
        return view != null && view.canScrollVertically(-1);
    }

    final boolean canChildScrollDown() {
        View view = ensureTarget();
        return view != null && view.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any of these lets the child handle the touch itself.
        if (!isEnabled() || disallowIntercept || refreshing || loadingMore || ensureTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                // A pull is captured only when the list is already at its top and a refresh
                // listener exists.
                if (dy > touchSlop && !canChildScrollUp() && pullRefreshListener != null) {
                    beingDragged = true;
                    pullEnableReported = false;
                    pullRefreshListener.onPullStart();
                } else if (dy < -touchSlop && !canChildScrollDown() && pushLoadMoreListener != null) {
                    beingDragged = true;
                    pushEnableReported = false;
                }
                break;
            default:
                // Any other action, such as up or cancel, ends a capture before it starts.
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!beingDragged) {
            return super.onTouchEvent(ev);
        }
        // Measured from the ACTION_DOWN position, so the touch slop already moved is counted too.
        float dy = (ev.getY() - initialY) * DRAG_RATE;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dy > 0) {
                    pullDistance = (int) dy;
                    moveHeader(pullDistance);
                    // Example: with a 192 px header, a 400 px drag gives 200, so releasing would
                    // refresh.
                    boolean enable = pullDistance >= headerHeight;
                    if (enable != pullEnableReported && pullRefreshListener != null) {
                        pullEnableReported = enable;
                        if (quitEnable) {
                            pullRefreshListener.onLooseStateChanged(enable);
                        } else {
                            pullRefreshListener.onPullStateChanged(enable);
                        }
                    }
                } else {
                    // Upward drags, and a zero offset, land here.
                    pushDistance = (int) -dy;
                    moveFooter(pushDistance);
                    boolean enable = pushDistance >= footerHeight;
                    if (enable != pushEnableReported && pushLoadMoreListener != null) {
                        pushEnableReported = enable;
                        pushLoadMoreListener.onLoadMoreStateChanged(enable);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                // With quitEnable a deep pull never refreshes; release only resets the header
                // unless the push branch applies.
                if (pullDistance >= headerHeight && pullRefreshListener != null && !quitEnable) {
                    setRefreshing(true);
                    pullRefreshListener.onRefresh();
                } else if (pushDistance >= footerHeight && pushLoadMoreListener != null) {
                    setLoadMore(true);
                    pushLoadMoreListener.onLoadMore();
                } else {
                    // A short drag springs both header and footer back to hidden.
                    moveHeader(0);
                    moveFooter(0);
                }
                // Cleared so the next gesture starts from zero.
                pullDistance = 0;
                pushDistance = 0;
                return true;
            default:
                return true;
        }
    }

    final void moveHeader(int distance) {
        if (headerView != null) {
            // Offset 0 hides the header completely, and offset headerHeight shows it fully at the
            // top edge.
            headerView.setTranslationY(distance - headerHeight);
        }
        View view = ensureTarget();
        if (view != null && targetScrollWithLayout) {
            view.setTranslationY(distance);
        }
    }

    final void moveFooter(int distance) {
        if (footerView != null) {
            // Offset 0 hides the footer, and offset footerHeight shows it fully at the bottom
            // edge.
            footerView.setTranslationY(footerHeight - distance);
        }
        View view = ensureTarget();
        if (view != null && targetScrollWithLayout) {
            // Moves the list up by the same amount, so the footer appears to push it.
            view.setTranslationY(-distance);
        }
    }
}
