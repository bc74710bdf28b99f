// Stand-in for anchor-bottom-sheet-behavior (com.trafi, not served): keeps a ViewPager inside a
// bottom sheet in step with the sheet when its page changes. Members as the app's callers name them.
package com.trafi.anchorbottomsheetbehavior;

import android.view.View;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

public class BottomSheetUtils {

    /** The ancestor of view that is a bottom sheet (has an AnchorBottomSheetBehavior), or null. */
    public static View findBottomSheetParent(View view) {
        ViewParent parent = view.getParent();
        View child = view;
        while (parent instanceof View) {
            if (child.getLayoutParams() instanceof androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams
                    && ((androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) child.getLayoutParams())
                    .getBehavior() instanceof AnchorBottomSheetBehavior) {
                return child;
            }
            child = (View) parent;
            parent = parent.getParent();
        }
        return null;
    }

    /** Relays page changes to listener and lays the sheet out again for the new page. */
    public static class BottomSheetViewPagerListener extends ViewPager.SimpleOnPageChangeListener {
        private final ViewPager viewPager;
        private final View bottomSheet;
        private final ViewPager.OnPageChangeListener listener;

        public BottomSheetViewPagerListener(ViewPager viewPager, View bottomSheet,
                ViewPager.OnPageChangeListener listener) {
            this.viewPager = viewPager;
            this.bottomSheet = bottomSheet;
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (listener != null) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (listener != null) {
                listener.onPageSelected(position);
            }
            if (bottomSheet != null) {
                bottomSheet.requestLayout();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }
    }
}
