/*
 * Turns header heights reported by the toolbar layout into delayed, deduplicated header resizes
 * for a content screen whose header is a native view. Setting up the header, plain or overlay,
 * builds the resize runnable and then registers this activity as the height callback. Each
 * reported height has fixed chrome subtracted; only a result that differs from the stored height
 * is saved and reschedules the runnable 100 ms later on the main-thread handler. onDestroy clears
 * that handler.
 */
package com.talderex.frodo.structure.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.structure.view.StructureToolBarLayout;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.UIUtils;

public class NativeHeaderContentStructureActivity<T extends IShareable> extends ContentStructureActivity<T> implements StructureToolBarLayout.HeaderHeightUpdateCallback {

    /**
     * Bound to the main looper, so the posted resize runs on the UI thread that owns the views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last adjusted header height in px; it starts at 0, so a first report that adjusts to 0
     * schedules nothing.
     */
    private int headerHeight;
    private Runnable headerUpdateRunnable;

    @Override
    protected void onDataLoaded(T item) {
        bindData(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Dropping every queued message before super.onDestroy keeps a pending resize from running
        // against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void bindData(T data) {
        super.bindData(data);
    }

    @Override
    protected final void setupHeaderView(final View headerView) {
        super.setupHeaderView(headerView);
        // The runnable reads headerHeight when it runs, not when it is posted, so the most recent
        // adjusted value is the one applied.
        headerUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.info("StructureActivity", "natvie  setupHeaderView runnable: " + headerHeight);
                updateHeaderHeight(true, headerHeight);
            }
        };

        // The runnable is built before registering, so a height delivered through the callback has
        // something to post.
        mStructureToolBarLayout.setHeaderHeightCallback(this);
    }

    @Override
    protected final void setOverlayHeaderView(final View headerView) {
        super.setOverlayHeaderView(headerView);

        headerUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.info("StructureActivity", "natvie  setupHeaderView runnable: " + headerHeight);
                updateHeaderHeight(true, headerHeight);
            }
        };

        mStructureToolBarLayout.setHeaderHeightCallback(this);
    }


    @Override
    public final void onHeaderHeightChanged(int headerHeight) {
        LogUtils.info("StructureActivity", "natvie  onGetHeaderHeight: " + this.headerHeight);
        if (isRelatedContentEnabled()) {
            // At density 3 with a 24 px top margin, a report of 1000 px gives 1000 - 156 - 120 -
            // 24 = 700.
            int newHeight = headerHeight - UIUtils.dip2px(AppContext.getApplication(), 52) - UIUtils.dip2px(AppContext.getApplication(), 40) - mStructureToolBarLayout.getHeaderMarginTop();
            if (newHeight != this.headerHeight) {
                this.headerHeight = newHeight;
                // Removing before posting restarts the 100 ms wait, so a burst of changes yields
                // one resize with the last value.
                handler.removeCallbacks(headerUpdateRunnable);
                handler.postDelayed(headerUpdateRunnable, 100);
            }
        } else {
            // Without related content, the layout's actionBarHeight is subtracted in place of the
            // two dp amounts.
            int newHeight = headerHeight - mStructureToolBarLayout.actionBarHeight - mStructureToolBarLayout.getHeaderMarginTop();
            if (newHeight != this.headerHeight) {
                this.headerHeight = newHeight;
                handler.removeCallbacks(headerUpdateRunnable);
                handler.postDelayed(headerUpdateRunnable, 100);
            }
        }
    }

}
