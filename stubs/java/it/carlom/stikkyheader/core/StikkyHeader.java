// Stand-in for StikkyHeader (it.carlom:stikkyheader, not served by any registry): a header view
// that slides up with the scrolled content until only minHeight of it shows. scrolledY is the
// scroll offset (Integer.MIN_VALUE: unknown), headerAnimator holds the header height.
package it.carlom.stikkyheader.core;

import android.view.View;

public class StikkyHeader {

    public View header;
    public int scrolledY;
    public HeaderAnimator headerAnimator = new HeaderAnimator();
    protected int minHeight;

    public View getHeader() {
        return header;
    }

    /** Places the header for a content scrolled by scrollY pixels. */
    public void onScroll(int scrollY) {
        scrolledY = scrollY;
        if (header == null) {
            return;
        }
        if (headerAnimator.headerHeight == 0) {
            headerAnimator.headerHeight = header.getHeight();
        }
        float maxTranslation = Math.max(0f, headerAnimator.headerHeight - minHeight);
        header.setTranslationY(-Math.min(maxTranslation, Math.max(0, scrollY)));
    }

    /** Holds the measured height of the header. */
    public static class HeaderAnimator {
        public float headerHeight;
    }
}
