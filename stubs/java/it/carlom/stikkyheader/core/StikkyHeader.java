// Stand-in for StikkyHeader (it.carlom:stikkyheader, not served by any registry): a header view
// that slides up with the scrolled content until only minHeight of it shows. f is the header, g
// the scroll offset (Integer.MIN_VALUE: unknown), d the animator holding the header height (d.d).
package it.carlom.stikkyheader.core;

import android.view.View;

public class StikkyHeader {

    public View f;
    public int g;
    public HeaderAnimator d = new HeaderAnimator();
    protected int minHeight;

    public View c() {
        return f;
    }

    /** Places the header for a content scrolled by scrollY pixels. */
    public void b(int scrollY) {
        g = scrollY;
        if (f == null) {
            return;
        }
        if (d.d == 0) {
            d.d = f.getHeight();
        }
        float maxTranslation = Math.max(0f, d.d - minHeight);
        f.setTranslationY(-Math.min(maxTranslation, Math.max(0, scrollY)));
    }

    /** Holds the measured height of the header. */
    public static class HeaderAnimator {
        public float d;
    }
}
