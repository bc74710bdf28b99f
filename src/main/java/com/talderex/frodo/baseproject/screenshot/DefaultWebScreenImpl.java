/*
 * Keeps a web view's content aligned with the viewport while an outer container scrolls, and
 * renders the full container height by scrolling the web view through it slice by slice.
 * contentView holds the web view inside scrollContainer. onWebScrolled moves contentView and
 * scrolls the web view by the same offset. drawOnCanvas and getPlaceHolderBitmap draw the full and
 * visible snapshots, adding footerView when it is set.
 */
package com.talderex.frodo.baseproject.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

public class DefaultWebScreenImpl implements WebScreenShotInterface {
    WebView webView;
    View contentView;
    View scrollContainer;
    View footerView;

    public DefaultWebScreenImpl(View scrollContainer, View contentView, WebView webView) {
        this.scrollContainer = scrollContainer;
        this.contentView = contentView;
        this.webView = webView;
    }

    /**
     * Moves contentView toward the viewport top and scrolls the web view by the same amount, so
     * the page appears to stay still. Example: container top 0, content top 100, scrollY 300,
     * bottom 200. Then top2 is -200, so the offset is 200 and the content top lands at 300. The
     * final min stops contentView from moving past the container's bottom edge.
     */
    @Override
    public final void onWebScrolled(int scrollY, int bottom) {
        int top1 = scrollContainer.getTop() - scrollY;
        int top2 = scrollContainer.getTop() + contentView.getTop() - scrollY;
        int bottom1 = scrollContainer.getBottom() - scrollY;
        int bottom2 = scrollContainer.getTop() + contentView.getBottom() - scrollY;
        int offset = 0;
        if (top2 < 0 && scrollY > bottom) {
            offset = -top2;
        } else if (top2 > 0 && scrollY < bottom) {
            // Moves up by the smaller of two distances: back to the container top, or up to the
            // viewport top.
            offset = Math.max(top1 - top2, -top2);
        }
        offset = Math.min(offset, bottom1 - bottom2);
        contentView.offsetTopAndBottom(offset);
        webView.scrollBy(0, offset);
    }

    @Override
    public final void drawOnCanvas(Canvas canvas) throws InterruptedException {
        if (scrollContainer.getHeight() <= contentView.getHeight()) {
            return;
        }
        int targetHeight = this.scrollContainer.getHeight();
        int webHeight = this.contentView.getHeight();
        int webScrollY = this.webView.getScrollY();
        // Example: targetHeight 2500 and webHeight 1000 give slices starting at 0, 1000 and 2000.
        // The last slice is 500 tall and scrolls to 1500 so the web view is never scrolled past
        // the end. Each slice blocks the calling thread for 300 ms. The original scroll position
        // is restored afterwards.
        for (int start = 0; start < targetHeight; start += webHeight) {
            int drawnHeight = Math.min(webHeight, targetHeight - start);
            int end = start + webHeight;
            int scrollTarget = start;
            if (end > targetHeight) {
                scrollTarget = targetHeight - webHeight;
            }
            this.webView.scrollTo(0, scrollTarget);
            Thread.sleep(300);
            canvas.save();
            canvas.clipRect(0, start, scrollContainer.getWidth(), start + drawnHeight);
            webView.draw(canvas);
            canvas.restore();
        }
        if (this.footerView != null) {
            canvas.save();
            canvas.translate(0, targetHeight - footerView.getMeasuredHeight());
            footerView.draw(canvas);
            canvas.restore();
        }
        this.webView.scrollTo(0, webScrollY);
    }

    @Override
    public Bitmap getPlaceHolderBitmap() {
        // Snapshot of just the visible web area, as tall as contentView. It uses RGB_565, so there
        // is no alpha channel. The translate by -scrollY brings the visible part to the top of the
        // bitmap.
        Bitmap snapshot = Bitmap.createBitmap(scrollContainer.getWidth(),
                contentView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas1 = new Canvas(snapshot);
        canvas1.save();
        canvas1.translate(0, -webView.getScrollY());
        webView.draw(canvas1);
        canvas1.restore();

        // The footer is overlaid at the bottom only when it reaches the bottom of the content.
        if (footerView != null && footerView.getBottom() >= contentView.getBottom()) {
            canvas1.save();
            canvas1.translate(0, contentView.getHeight() - footerView.getMeasuredHeight());
            footerView.draw(canvas1);
            canvas1.restore();
        }
        return snapshot;
    }

    @Override
    public int getWebTop() {
        // Returns the on-screen y coordinate of contentView, not its offset within the parent.
        final int[] screenLoc = new int[2];
        contentView.getLocationOnScreen(screenLoc);
        return screenLoc[1];
    }

    @Override
    public final boolean isContentReady() {
        return scrollContainer.getHeight() > contentView.getHeight();
    }

    @Override
    public int getParentTop() {
        return scrollContainer.getTop();
    }
}
