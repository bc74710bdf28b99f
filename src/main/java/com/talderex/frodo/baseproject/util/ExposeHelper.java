/*
 * Tracks how long each row of a RecyclerView or ListView stays at least half visible. It reports
 * an exposure once a row has been seen for 618 ms, or 1000 ms when the row has a feed ad. Scroll
 * events drive checkExposure, which walks the visible positions and keeps timing state on each
 * ExposeItem. For RecyclerView these events come from the listener that startListening installs;
 * for ListView the owner forwards them by calling handleScroll and handleScrollState. When
 * scrolling stops, a delayed ExposeHandler message runs one more check, so rows that sit still
 * still reach their threshold. A row is marked exposed only when OnExposeCallback or
 * OnAdExposeCallback returns true.
 */
package com.talderex.frodo.baseproject.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.baseproject.ad.FeedAdAdapterInterface;
import com.talderex.frodo.baseproject.ad.FeedAdUtils;
import com.talderex.frodo.fangorns.model.ExposeItem;
import com.talderex.frodo.utils.LogUtils;

import java.lang.ref.WeakReference;

public final class ExposeHelper {
    /**
     * Number of leading view positions that are not items; it is subtracted to get the index used
     * with the adapter interface and the callbacks.
     */
    private final int headerCount;
    private final Context context;
    private final RecyclerView recyclerView;
    private final ListView listView;
    private final ExposeAdapterInterface adapterInterface;
    private final FeedAdAdapterInterface feedAdAdapter;
    public OnExposeCallback exposeCallback;
    public OnAdExposeCallback adExposeCallback;
    /**
     * Kept so that a repeated startListening removes the old listener instead of stacking a second
     * one.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Created lazily by ensureHandler on the first scheduled check.
     */
    private ExposeHandler handler;
    /**
     * Starts at 0, the value of both idle constants tested in isScrollIdle, so the helper counts
     * as idle until a state arrives.
     */
    private int scrollState;
    /**
     * Guards checkExposure against re-entry while a pass is running.
     */
    private boolean exposing = false;
    /**
     * Set only by startListening; until then, immediate and scheduled checks return at once.
     */
    private boolean attached = false;
    private boolean enabled = true;

    public ExposeHelper(RecyclerView recyclerView, ExposeAdapterInterface adapterInterface, int headerCount) {
        // This constructor passes the given header count as the header offset.
        this(recyclerView, null, adapterInterface,
                adapterInterface instanceof FeedAdAdapterInterface ? (FeedAdAdapterInterface) adapterInterface : null, headerCount);
        // The default ad callback reads ads from the same adapter. When the adapter is not a
        // FeedAdAdapterInterface, no row is ever treated as an ad, so this callback is never
        // consulted.
        adExposeCallback = new DefaultAdExpose(
                adapterInterface instanceof FeedAdAdapterInterface ? (FeedAdAdapterInterface) adapterInterface : null);
    }

    /**
     * No listener is attached for a ListView, so its owner must call startListening and then
     * forward its scroll state and scroll events to handleScrollState and handleScroll.
     */
    public ExposeHelper(ListView listView, ExposeAdapterInterface adapterInterface, int headerCount) {
        this(null, listView, adapterInterface,
                adapterInterface instanceof FeedAdAdapterInterface ? (FeedAdAdapterInterface) adapterInterface : null, headerCount);
        adExposeCallback = new DefaultAdExpose(
                adapterInterface instanceof FeedAdAdapterInterface ? (FeedAdAdapterInterface) adapterInterface : null);
    }

    private ExposeHelper(RecyclerView recyclerView, ListView listView,
                         ExposeAdapterInterface adapterInterface,
                         FeedAdAdapterInterface feedAdAdapter, int headerCount) {
        this.recyclerView = recyclerView;
        this.listView = listView;
        this.adapterInterface = adapterInterface;
        this.feedAdAdapter = feedAdAdapter;
        this.headerCount = headerCount;
        // The context comes from whichever view was given, and ExposeHandler uses it for its
        // liveness check.
        if (recyclerView != null) {
            this.context = recyclerView.getContext();
        } else if (listView != null){
            this.context = listView.getContext();
        } else {
            this.context = null;
        }
    }

    /**
     * Must run before any exposure is counted, for both view types, because it sets attached.
     */
    public final void startListening() {
        attached = true;
        if (recyclerView != null) {
            if (scrollListener != null) {
                recyclerView.removeOnScrollListener(scrollListener);
                scrollListener = null;
            }

            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Any non-zero scroll delta triggers a check.
                    if (dx != 0 || dy != 0) {
                        handleScroll();
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    handleScrollState(newState);
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    public final void handleScrollState(final int newState) {
        // The state is stored first so that isScrollIdle sees it; a check on reaching idle
        // therefore restarts row clocks from now instead of stopping them.
        scrollState = newState;
        LogUtils.debug("ExposeHelper", "handle state=" + newState);
        if (isScrollIdle() && enabled) {
            checkExposure();
            // A delayed check follows the immediate one, so rows that stay on screen can pass
            // their threshold without further scrolling.
            scheduleExposure();
        }
    }

    public final void handleScroll() {
        if (null != handler) {
            // A pending delayed check is dropped because the rows it would measure may have moved;
            // the check below runs right away instead.
            handler.removeCallbacksAndMessages(null);
        }
        checkExposure();

        if (isScrollIdle() && enabled) {
            scheduleExposure();
        }
    }

    private boolean isScrollIdle() {
        return scrollState == RecyclerView.SCROLL_STATE_IDLE ||
                scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    private void scheduleExposure() {
        if (!attached) {
            return;
        }

        ensureHandler();
        // Math.max(618, 1000) is always 1000 ms, so one wait covers both the 618 ms item threshold
        // and the 1000 ms ad threshold.
        handler.sendEmptyMessageDelayed(0, Math.max(618, 1000));
    }

    private void ensureHandler() {
        if (handler == null) {
            handler = new ExposeHandler(context, this);
        } else {
            // Clearing pending messages keeps at most one delayed check queued.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void checkExposure() {
        if (!attached) {
            return;
        }

        if (exposing) {
            return;
        }

        exposing = true;
        Pair<Integer, Integer> pairRange = null;
        if (recyclerView != null) {
            pairRange = getRecyclerRange();
        } else if (listView != null) {
            pairRange = getListRange();
        }

        if (pairRange == null) {
            exposing = false;
            return;
        }

        // Example: with headerCount 2 and a visible range of 1 to 6, indexes 0 to 4 are checked,
        // because the start of -1 is clamped to 0.
        int firstLocalPosition = Math.max(0, pairRange.first - headerCount);
        int lastLocalPosition = pairRange.second - headerCount;

        long timeStamp = System.currentTimeMillis();
        for (int i = firstLocalPosition;
             i <= lastLocalPosition && i < adapterInterface.isMainThread(); i++) {
            ExposeItem item = adapterInterface.getItem2(i);
            if (item != null) {
                FeedAd ad = null;
                if (feedAdAdapter != null) {
                    ad = feedAdAdapter.getAd(i);
                }
                if (!item.exposed) {
                    // An enterTime of 0 means the row is not being timed; the first check that
                    // sees it starts the clock, unless the helper is disabled.
                    if (item.enterTime == 0) {
                        item.enterTime = enabled ? timeStamp : 0;
                    } else {
                        boolean isAd = ad != null;
                        int minExposeTime = isAd ? 1000 : 618;
                        // Example for a plain row: first seen at T, the idle recheck at T+1000
                        // gives 1000 >= 618 and it is exposed; an ad seen at the same times passes
                        // with 1000 >= 1000. If the callback returns false, the timing fields are
                        // left as they are and a later check tries again.
                        if (timeStamp - item.enterTime + item.exposedDuration >= minExposeTime) {
                            if (exposeItem(i, isAd)) {
                                LogUtils.debug("ExposeHelper", "expose item=" + i + ", isAd=" + isAd);
                                item.exposed = true;
                                item.enterTime = 0;
                                item.exposedDuration = 0;
                            }
                        } else {
                            // Below the threshold, elapsed time is banked: a check 300 ms after T
                            // stores 300. The clock then restarts at now while idle. While
                            // scrolling it stops, so the time until the next check is not counted.
                            item.exposedDuration += timeStamp - item.enterTime;
                            if (isScrollIdle() && enabled) {
                                item.enterTime = timeStamp;
                            } else {
                                item.enterTime = 0;
                            }
                        }
                    }
                }
            }
        }

        exposing = false;
    }

    private Pair<Integer, Integer> getRecyclerRange() {
        try {
            int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            // Assumes children are laid out in position order starting at firstPosition, so the
            // last visible child sits at child index last minus first.
            View lastChild = recyclerView.getChildAt(lastPosition - firstPosition);
            View firstChild = recyclerView.getChildAt(0);

            if (lastChild != null && firstChild != null) {
                boolean vertical = recyclerView.getLayoutManager().canScrollVertically();
                if (vertical) {
                    // A row counts as visible only if at most half of it is clipped. With a height
                    // of 200, a bottom edge 120 px past the list's height exceeds 100, so the row
                    // is dropped.
                    if (lastChild.getBottom() - recyclerView.getHeight() >
                            lastChild.getHeight() / 2) {
                        lastPosition -= 1;
                    }
                    if (firstChild.getTop() < 0 &&
                            Math.abs(firstChild.getTop()) > firstChild.getHeight() / 2) {
                        firstPosition += 1;
                    }
                } else {
                    // Horizontal lists are measured against the width inside the padding rather
                    // than the full width.
                    int width = recyclerView.getWidth() -
                            recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
                    if (lastChild.getRight() - width > lastChild.getWidth() / 2) {
                        lastPosition -= 1;
                    }
                    if (firstChild.getLeft() < 0 &&
                            Math.abs(firstChild.getLeft()) > firstChild.getWidth() / 2) {
                        firstPosition += 1;
                    }
                }

                firstPosition = Math.max(0, firstPosition);
                // Clamped so the range never passes the last index the adapter interface reports,
                // nor drops below 0.
                lastPosition = Math.min(adapterInterface.isMainThread() - 1, Math.max(0, lastPosition));
                return new Pair<>(firstPosition, lastPosition);
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private Pair<Integer, Integer> getListRange() {
        try {
            int firstPosition = listView.getFirstVisiblePosition();
            int lastPosition = listView.getLastVisiblePosition();
            View lastChild = listView.getChildAt(lastPosition - firstPosition);
            View firstChild = listView.getChildAt(0);
            if (lastChild != null && firstChild != null) {
                // The same half-visible rule as the vertical RecyclerView case, measured against
                // the ListView's height.
                if (lastChild.getBottom() - listView.getHeight() > lastChild.getHeight() / 2) {
                    lastPosition -= 1;
                }
                if (firstChild.getTop() < 0 && Math.abs(firstChild.getTop()) > firstChild.getHeight() / 2) {
                    firstPosition += 1;
                }

                firstPosition = Math.max(0, firstPosition);
                lastPosition = Math.min(adapterInterface.isMainThread() - 1, Math.max(0, lastPosition));
                return new Pair<>(firstPosition, lastPosition);
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private boolean exposeItem(int position, boolean isAd) {
        if (isAd) {
            // A null callback or a false answer leaves the row unexposed, so it is retried on
            // later checks.
            return adExposeCallback != null && adExposeCallback.shouldExposeAd(position);
        }
        return exposeCallback != null && exposeCallback.shouldExpose(position);
    }

    /**
     * Supplies the items to time; checkExposure and both range methods use the result of
     * isMainThread() as the upper bound on indexes.
     */
    public interface ExposeAdapterInterface {
        ExposeItem getItem2(int position);

        int isMainThread();
    }

    public interface OnExposeCallback {
        boolean shouldExpose(int position);
    }

    public interface OnAdExposeCallback {

        boolean shouldExposeAd(final int position);
    }

    /**
     * Tracks only ads that are not fake and whose impressionType is 2. Fake ads, other types and
     * positions without an ad return false and stay unexposed.
     */
    public static class DefaultAdExpose implements OnAdExposeCallback {

        protected FeedAdAdapterInterface adapter;

        public DefaultAdExpose(FeedAdAdapterInterface adapter) {
            this.adapter = adapter;
        }

        protected final FeedAd getAd(int position) {
            if (adapter == null) {
                return null;
            }
            FeedAd ad = adapter.getAd(position);
            if (ad == null || ad.isFakeAd() ||
                    ad.impressionType != 2) {
                return null;
            }

            return ad;
        }

        @Override
        public boolean shouldExposeAd(int position) {
            FeedAd ad = getAd(position);
            if (ad != null) {
                // The tracker's result decides whether the row is marked exposed.
                return FeedAdUtils.trackExposure(ad);
            }
            return false;
        }

    }

    /**
     * Runs the delayed check queued by scheduleExposure, on the looper of the thread that first
     * schedules a check.
     */
    static class ExposeHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep the context alive; once the context is
         * collected, the check is skipped.
         */
        private WeakReference<Context> contextRef;
        private ExposeHelper helper;

        public ExposeHandler(Context context, ExposeHelper helper) {
            contextRef = new WeakReference<>(context);
            this.helper = helper;
        }

        @Override
        public void handleMessage(Message msg) {
            if (contextRef != null && contextRef.get() != null) {
                LogUtils.debug("ExposeHelper", "handler handleItemExposure");
                helper.checkExposure();
            }
        }
    }

}
