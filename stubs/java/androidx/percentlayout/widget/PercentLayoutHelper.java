// Stand-in for androidx.percentlayout (not served: the only AndroidX version is missing from the
// registry). Holds the percent sizes of a child; PercentRelativeLayout applies them when it measures.
package androidx.percentlayout.widget;

import android.view.ViewGroup;

public class PercentLayoutHelper {

    /** Percent sizes of one child, as fractions of its parent (-1: not set). */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;

        /** Sizes the child from the parent's size where a percent is set. */
        void apply(ViewGroup.LayoutParams params, int parentWidth, int parentHeight) {
            if (widthPercent >= 0) {
                params.width = Math.round(parentWidth * widthPercent);
            }
            if (heightPercent >= 0) {
                params.height = Math.round(parentHeight * heightPercent);
            }
        }
    }
}
