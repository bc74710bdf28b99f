/*
 * Extends the material TabLayout with two styled options. The first, tabFixCenter, pads the tab
 * strip so the first and last tabs can scroll to the middle. The second, tabSelectedScale,
 * enlarges the selected tab. When linked to a ViewPager, it installs its own page listener, which
 * scales the current and next tab in step with the swipe offset. It also installs its own tab
 * listener, which moves the pager and sets the scale when a tab is selected. Both listeners resize
 * tabs through scaleTab, which treats child 0 as the strip of tab views.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talderex.frodo.subject.R;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

public class FrodoTabLayout extends TabLayout {

    /**
     * The pager from the last setupWithViewPager call, kept so its page listener can be removed on
     * the next call; null when unlinked.
     */
    private ViewPager viewPager;
    /**
     * Created once and reused for every pager, so it can be removed from the old pager before
     * being added to a new one.
     */
    private FrodoTabLayoutOnPageChangeListener pageChangeListener;

    /**
     * Read once in the constructor; when true the tab mode is forced to scrollable, since the
     * centering padding only matters when the strip can scroll.
     */
    private boolean tabFixCenter;
    /**
     * Scale of a fully selected tab; the default 1 leaves tabs unscaled.
     */
    private float tabSelectedScale;

    public FrodoTabLayout(Context context) {
        this(context, null);
    }

    public FrodoTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrodoTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FrodoTabLayout);
        if (a != null) {
            try {
                tabFixCenter = a.getBoolean(R.styleable.FrodoTabLayout_tabFixCenter, false);
                tabSelectedScale = a.getFloat(R.styleable.FrodoTabLayout_tabSelectedScale, 1);
            } finally {
                // Recycled in finally so the TypedArray is released even if a read throws.
                a.recycle();
            }
        }
        if (tabFixCenter) {
            setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Without tabs there is nothing to pad or center.
        if (getTabCount() <= 0) {
            return;
        }
        if (tabFixCenter) {
            // Allow first and last tab to be scrolled to center.
            if ((ViewGroup) getChildAt(0) == null) {
                return;
            }
            View first = ((ViewGroup) getChildAt(0)).getChildAt(0);
            View last = ((ViewGroup) getChildAt(0)).getChildAt(((ViewGroup) getChildAt(0)).getChildCount() - 1);
            if (first == null || last == null) {
                return;
            }
            // Start padding is half the layout width minus half the first tab, and end padding is
            // the same for the last tab. For a width of 1080 and a first tab 200 wide, the start
            // padding is 540 - 100 = 440, so at scroll 0 the first tab sits centered. The padding
            // is recomputed on every layout, so it follows changes in tab width.
            ViewCompat.setPaddingRelative(getChildAt(0), (getWidth() / 2) - (first.getWidth() / 2), 0,
                    (getWidth() / 2) - (last.getWidth() / 2), 0);
        }
    }

    @Override
    public final void setScrollPosition(int position, float positionOffset, boolean populateIndicatorView) {
        // Only delegates; being final, it keeps subclasses from changing how the scroll position
        // is set.
        super.setScrollPosition(position, positionOffset, populateIndicatorView);
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        // Super links the pager first; the lines below then add this class's own listeners on top.
        super.setupWithViewPager(viewPager);
        // Detaches from the previous pager so an old pager no longer scales these tabs.
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (viewPager == null) {
            this.viewPager = null;
            // Unlinking clears the tab listener as well, so tab taps no longer move any pager.
            setOnTabSelectedListener(null);
        } else {
            final PagerAdapter adapter = viewPager.getAdapter();
            if (adapter == null) {
                // A pager without an adapter is rejected before this view stores it.
                throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
            }
            this.viewPager = viewPager;
            if (pageChangeListener == null) {
                pageChangeListener = new FrodoTabLayoutOnPageChangeListener(this, tabSelectedScale);
            }
            // Scroll states are cleared so values from a previous pager are not carried over.
            pageChangeListener.reset();
            viewPager.addOnPageChangeListener(pageChangeListener);
            // From here on, tab taps move the pager and scale the chosen tab.
            setOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager));
        }
    }

    public void setCurrentTab(int currentTab) {
        // Out-of-range indexes are ignored rather than throwing.
        if (currentTab >= 0 && currentTab < getTabCount()) {
            Tab tab = getTabAt(currentTab);
            if (tab != null) {
                tab.select();
            }
        }
    }

    /**
     * Inner, non-static class, so it can call scaleTab and read tabSelectedScale of the enclosing
     * layout.
     */
    public class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {

        private final ViewPager viewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public final void onTabSelected(Tab tab) {
            int position = tab.getPosition();
            viewPager.setCurrentItem(position);
            // Sets the selected tab to full scale at once; during a swipe, the page listener sets
            // the in-between scales.
            scaleTab(position, tabSelectedScale);
        }

        @Override
        public final void onTabUnselected(Tab tab) {
            int position = tab.getPosition();
            // The tab losing selection goes back to normal size.
            scaleTab(position, 1);
        }

        @Override
        public final void onTabReselected(Tab tab) {
        }

    }

    /**
     * Holds the layout weakly, so a pager that outlives the layout does not keep it in memory;
     * each callback does nothing once the layout is gone.
     */
    public static class FrodoTabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final WeakReference<FrodoTabLayout> layoutRef;
        private float selectedScale;
        private int previousState;
        private int scrollState;

        public FrodoTabLayoutOnPageChangeListener(FrodoTabLayout tabLayout, float selectedScale) {
            layoutRef = new WeakReference<>(tabLayout);
            this.selectedScale = selectedScale;
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            previousState = scrollState;
            scrollState = state;
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            FrodoTabLayout tabLayout = layoutRef.get();
            if (tabLayout != null) {
                // The tab at position shrinks and the next one grows as the offset runs from 0 to
                // 1. With selectedScale 1.2 and offset 0.25, the current tab gets 1 + 0.75 × 0.2 =
                // 1.15 and the next gets 1 + 0.25 × 0.2 = 1.05. On the last page, position + 1 is
                // beyond the strip and scaleTab ignores it.
                tabLayout.scaleTab(position, 1 + (1.0f - positionOffset) * (selectedScale - 1));
                tabLayout.scaleTab(position + 1, 1 + positionOffset * (selectedScale - 1));
            }
        }

        @Override
        public final void onPageSelected(int position) {
            TabLayout tabLayout = layoutRef.get();
            if (tabLayout != null) {
                // A re-layout after a selection lets onLayout recompute the centering padding.
                tabLayout.requestLayout();
                tabLayout.invalidate();
            }
        }

        // Clears the tracked scroll states.
        private void reset() {
            scrollState = 0;
            previousState = 0;
        }
    }

    /**
     * Sets both axes so the tab grows evenly about its pivot. Positions outside the strip are
     * ignored. Any exception, such as child 0 not being a LinearLayout, is printed and swallowed,
     * so a failed scale does not stop scrolling.
     */
    public final void scaleTab(int position, float scale) {
        try {
            LinearLayout tabs = (LinearLayout) getChildAt(0);
            if (tabs == null || position < 0 || position > tabs.getChildCount() - 1) {
                return;
            }
            View tab = tabs.getChildAt(position);
            if (tab != null) {
                tab.setScaleX(scale);
                tab.setScaleY(scale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
