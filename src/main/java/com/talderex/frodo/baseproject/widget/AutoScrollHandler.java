/*
 * Main-looper handler that moves a ViewPager forward one page every scrollDelay milliseconds (7000
 * by default), wrapping to the first page after the last. Each message 1000 moves the pager and
 * then schedules the next one, so the cycle runs until message 1000 is removed. resume restarts
 * the cycle only when autoScrollEnabled is set.
 */
package com.talderex.frodo.baseproject.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.viewpager.widget.ViewPager;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.utils.LogUtils;

public class AutoScrollHandler extends Handler {

    private long scrollDelay = 7000;
    private ViewPager viewPager = null;
    /**
     * Checked only by resume. scheduleNext and handleMessage run whatever its value.
     */
    public boolean autoScrollEnabled = false;

    public AutoScrollHandler() {
        super(Looper.getMainLooper());
    }

    public AutoScrollHandler(ViewPager vp) {
        super(Looper.getMainLooper());
        this.viewPager = vp;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1000) {
            if (viewPager != null) {
                int count = viewPager.getAdapter().getCount();
                if (count > 0) {
                    // Wraps past the last page. For example, count 5 and current item 4 give 0.
                    int next = (viewPager.getCurrentItem() + 1) % count;
                    viewPager.setCurrentItem(next, true);
                }
            }
            // Rescheduled even when no pager is set, so the timer keeps running.
            this.scheduleNext();
        }
    }

    public void scheduleNext() {
        // Clearing pending messages first keeps only one timer pending, so repeated calls do not
        // stack up and speed up scrolling.
        removeMessages(1000);
        this.sendEmptyMessageDelayed(1000, scrollDelay);
    }

    public final void resume() {
        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.debug("AutoScrollHandler", "continue");
        }
        if (autoScrollEnabled) {
            this.scheduleNext();
        }
    }
}
