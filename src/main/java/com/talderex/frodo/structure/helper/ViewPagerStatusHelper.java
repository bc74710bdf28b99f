/*
 * Keeps a primary tab strip and pager and a secondary tab strip and pager on the same tab index,
 * and styles the tab views to show which one is selected. setupPagers must run first. It builds
 * one StructureFragmentAdapter per pager from the same titles. It wires listeners so that a
 * selection in either pager is copied to the other and both strips are restyled, then posts a
 * reset to tab 0. Until setupPagers runs, both adapters are null, so the selection and count
 * methods return without doing anything. The setXxxTabCount methods find a tab position in each
 * adapter and set the count on that tab's view.
 */
package com.talderex.frodo.structure.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.structure.activity.ContentStructureActivity;
import com.talderex.frodo.structure.activity.SubjectStructureActivity;
import com.talderex.frodo.structure.view.StructureTabView;
import com.talderex.frodo.utils.AppContext;
import com.trafi.anchorbottomsheetbehavior.BottomSheetUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerStatusHelper {

    /**
     * Static, so every constructor call overwrites the value shared by all instances; both colors
     * come from application resources, not from the passed context.
     */
    public static int grayAlphaColor;
    public static int grayColor;
    /**
     * Held weakly so the helper does not keep the listener alive; updateTabSelection skips it when
     * it is unset or already cleared.
     */
    public WeakReference<TabChangeCallback> tabChangeCallback;
    private Context context;
    public HackViewPager primaryPager;
    public HackViewPager secondaryPager;
    public PagerSlidingTabStrip primaryTabStrip;
    public PagerSlidingTabStrip secondaryTabStrip;
    public StructureFragmentAdapter primaryAdapter;
    public StructureFragmentAdapter secondaryAdapter;

    public interface TabChangeCallback {
        void onTabChanged();
    }

    /**
     * Leaves context, pagers and strips null, so callers must assign the public pager and strip
     * fields before calling setupPagers, which dereferences them directly.
     */
    public ViewPagerStatusHelper() {
        grayAlphaColor = AppContext.getApplication().getResources().getColor(R.color.douban_gray_55_percent);
        grayColor = AppContext.getApplication().getResources().getColor(R.color.douban_gray);
    }

    public ViewPagerStatusHelper(Context context, PagerSlidingTabStrip primaryTabStrip, HackViewPager primaryPager, PagerSlidingTabStrip secondaryTabStrip, HackViewPager secondaryPager) {
        grayAlphaColor = AppContext.getApplication().getResources().getColor(R.color.douban_gray_55_percent);
        grayColor = AppContext.getApplication().getResources().getColor(R.color.douban_gray);
        this.context = context;
        this.primaryTabStrip = primaryTabStrip;
        this.primaryPager = primaryPager;
        this.secondaryTabStrip = secondaryTabStrip;
        this.secondaryPager = secondaryPager;
    }

    /**
     * Requires non-empty tabs and primaryFragments of equal size; secondaryFragments is not
     * checked. Both adapters share the same titles, so position i means the same tab in both
     * pagers.
     */
    public final void setupPagers(final Context context, FragmentManager fragmentManager, List<String> tabs, List<Fragment> primaryFragments, List<Fragment> secondaryFragments) {

        if (tabs == null || tabs.isEmpty() || primaryFragments == null || primaryFragments.isEmpty() || tabs.size() != primaryFragments.size()) {
            throw new IllegalArgumentException("invalid tabs or fragments");
        }
        secondaryAdapter = new StructureFragmentAdapter(context, fragmentManager, tabs, secondaryFragments);
        secondaryPager.setAdapter(secondaryAdapter);
        // An offscreen limit of count - 1 keeps every page attached, for example 3 for four
        // fragments, so swiping never tears a page down.
        secondaryPager.setOffscreenPageLimit(secondaryAdapter.getCount() - 1);
        secondaryTabStrip.setViewPager(secondaryPager);
        // The secondary pager lives inside a bottom sheet, so its page changes go through the bottom sheet listener
        secondaryTabStrip.setOnPageChangeListener(new BottomSheetUtils.BottomSheetViewPagerListener(secondaryPager, BottomSheetUtils.findBottomSheetParent(secondaryPager), new SecondaryPageChangeListener(this) {
            @Override
            public final void onPageSelected(int position) {
                // Moving the primary pager only when it differs keeps the two listeners from
                // bouncing the same selection back and forth.
                if (primaryPager.getCurrentItem() != position)
                    primaryPager.setCurrentItem(position);

                helper.updateSecondaryTabSelection(position);
            }
        }));

        primaryAdapter = new StructureFragmentAdapter(context, fragmentManager, tabs, primaryFragments);
        primaryPager.setAdapter(primaryAdapter);
        primaryPager.setOffscreenPageLimit(primaryAdapter.getCount() - 1);
        primaryTabStrip.setViewPager(primaryPager);
        // Mirror of the secondary listener: it restyles the primary strip first and then moves the
        // secondary pager only if that pager is on a different page.
        primaryTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
                if (secondaryPager.getCurrentItem() != position) {
                    secondaryPager.setCurrentItem(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // Posting defers this to the strip's message queue, so it runs after the current setup
        // pass, when the tab views that updateTabSelection casts should already exist.
        primaryTabStrip.post(new Runnable() {
            @Override
            public void run() {
                primaryPager.setCurrentItem(0);
                final boolean mKeepSubjectTabStrip = false;
                updateTabSelection(0);
                if (!mKeepSubjectTabStrip) {
                    updateSecondaryTabSelection(0);
                }
            }
        });
    }

    /**
     * Marks only the tab at position as selected, and only while the bottom sheet is enabled. For
     * example, with position 1 and three tabs the flags are false, true, false. If a
     * SubjectStructureActivity reports the sheet disabled, every tab is unselected. Any other
     * context counts as enabled. After styling, it notifies the tab-change callback.
     */
    public final void updateTabSelection(int position) {
        if (primaryAdapter == null) {
            return;
        }
        boolean bottomSheetEnabled = true;

        if (context instanceof SubjectStructureActivity) {
            bottomSheetEnabled = ((SubjectStructureActivity) context).isBottomSheetEnabled();
        }

        for (int i = 0; i < primaryAdapter.getCount(); i++) {
            // The cast relies on the strip having built its tabs from the adapter's getTabView,
            // which returns StructureTabView instances.
            StructureTabView titleView = (StructureTabView) primaryTabStrip.getTabAt(i);
            if (position == i) {
                if (bottomSheetEnabled){
                    titleView.setTitleSelected(true);
                } else {
                    titleView.setTitleSelected(false);
                }
            } else {
                titleView.setTitleSelected(false);
            }
        }
        // Only primary selections reach the callback; updateSecondaryTabSelection never calls it.
        TabChangeCallback callback = tabChangeCallback != null ? tabChangeCallback.get() : null;
        if (callback != null) {
            callback.onTabChanged();
        }
    }

    /**
     * Same styling rule as updateTabSelection, applied to the secondary strip. It also reports the
     * position to a ContentStructureActivity, including the posted reset to tab 0.
     */
    public final void updateSecondaryTabSelection(int position) {
        if (secondaryAdapter == null) {
            return;
        }
        if (context instanceof ContentStructureActivity) {
            ((ContentStructureActivity)context).trackInteractTab(position);
        }
        boolean bottomSheetEnabled = true;

        if (context instanceof SubjectStructureActivity) {
            bottomSheetEnabled = ((SubjectStructureActivity) context).isBottomSheetEnabled();
        }
        for (int i = 0; i < secondaryAdapter.getCount(); i++) {
            StructureTabView titleView = (StructureTabView) secondaryTabStrip.getTabAt(i);
            if (position == i) {
                if (bottomSheetEnabled){
                    titleView.setTitleSelected(true);
                } else {
                    titleView.setTitleSelected(false);
                }
            } else {
                titleView.setTitleSelected(false);
            }
        }
    }

    /**
     * Sets the count on the tab that each adapter reports as the first tab. An index of -1 means
     * the title was not found, and that strip is skipped.
     */
    public final void setTabCount(int count) {
        if (primaryAdapter != null) {
            int i = primaryAdapter.getFirstTabIndex();
            if (i >= 0) {
                StructureTabView titleView = (StructureTabView)this.primaryTabStrip.getTabAt(i);
                titleView.setCount(count);
            }
        }

        if (secondaryAdapter != null) {
            int i = secondaryAdapter.getFirstTabIndex();
            if (i >= 0) {
                StructureTabView titleView = (StructureTabView)this.secondaryTabStrip.getTabAt(i);
                titleView.setCount(count);
            }
        }
    }

    /**
     * Smoothly scrolls both pagers to page 0; the page listeners, not this method, restyle the
     * tabs.
     */
    public final void scrollToStart() {
        if (primaryAdapter != null) {
            primaryPager.setCurrentItem(0, true);
        }
        if (secondaryAdapter != null) {
            secondaryPager.setCurrentItem(0, true);
        }
    }

    /**
     * Same as setTabCount, but for the tab each adapter reports as the second tab.
     */
    public final void setSecondTabCount(int count) {
        if (primaryAdapter != null) {
            int i = primaryAdapter.getSecondTabIndex();
            if (i >= 0) {
                StructureTabView titleView = (StructureTabView)this.primaryTabStrip.getTabAt(i);
                titleView.setCount(count);
            }
        }

        if (secondaryAdapter != null) {
            int i = secondaryAdapter.getSecondTabIndex();
            if (i >= 0) {
                StructureTabView titleView = (StructureTabView)this.secondaryTabStrip.getTabAt(i);
                titleView.setCount(count);
            }
        }
    }

    /**
     * Same as setTabCount, but for the tab each adapter reports as the third tab.
     */
    public final void setThirdTabCount(int count) {
        if (primaryAdapter != null) {
            int i = primaryAdapter.getThirdTabIndex();
            if (i >= 0) {
                StructureTabView titleView = (StructureTabView)this.primaryTabStrip.getTabAt(i);
                titleView.setCount(count);
            }
        }

        if (secondaryAdapter != null) {
            int i = secondaryAdapter.getThirdTabIndex();
            if (i >= 0) {
                StructureTabView titleView = (StructureTabView)this.secondaryTabStrip.getTabAt(i);
                titleView.setCount(count);
            }
        }
    }

    /**
     * Same as setTabCount, but for the tab each adapter reports as the fourth tab.
     */
    public final void setFourthTabCount(int count) {
        if (primaryAdapter != null) {
            int i = primaryAdapter.getFourthTabIndex();
            if (i >= 0) {
                StructureTabView titleView = (StructureTabView)this.primaryTabStrip.getTabAt(i);
                titleView.setCount(count);
            }
        }

        if (secondaryAdapter != null) {
            int i = secondaryAdapter.getFourthTabIndex();
            if (i >= 0) {
                StructureTabView titleView = (StructureTabView)this.secondaryTabStrip.getTabAt(i);
                titleView.setCount(count);
            }
        }
    }

    /**
     * Copies the given titles and fragments into its own lists, so later changes to the caller's
     * lists do not affect the pager. As the strip's tab provider, it supplies the StructureTabView
     * instances that the helper casts.
     */
    public static class StructureFragmentAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {

        private List<String> titles = new ArrayList<>();
        private ArrayList<Fragment> fragments;
        private Fragment currentFragment;
        private Context context;

        public StructureFragmentAdapter(Context context, FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles.addAll(titles);
            this.fragments = new ArrayList<>();
            this.fragments.addAll(fragments);
            this.context = context;
        }

        /**
         * Inside a ContentStructureActivity the position is fixed at 0. Elsewhere it is the index
         * of the title equal to ContentStructureActivity.tabTitles.get(0): titles ["A","B"] with
         * that entry "B" give 1, and an absent title gives -1.
         */
        public final int getFirstTabIndex(){
            if (context instanceof ContentStructureActivity){
                return 0;
            } else {
                return titles.indexOf(ContentStructureActivity.tabTitles.get(0));
            }
        }

        /**
         * Fixed at 1 in a ContentStructureActivity; otherwise the index of tabTitles.get(1) in
         * titles, or -1.
         */
        public final int getSecondTabIndex(){
            if (context instanceof ContentStructureActivity){
                return 1;
            } else {
                return titles.indexOf(ContentStructureActivity.tabTitles.get(1));
            }
        }

        /**
         * Fixed at 2 in a ContentStructureActivity; otherwise the index of tabTitles.get(2) in
         * titles, or -1.
         */
        public final int getThirdTabIndex(){
            if (context instanceof ContentStructureActivity){
                return 2;
            } else {
                return titles.indexOf(ContentStructureActivity.tabTitles.get(2));
            }
        }

        /**
         * Fixed at 3 in a ContentStructureActivity; otherwise the index of tabTitles.get(3) in
         * titles, or -1.
         */
        public final int getFourthTabIndex(){
            if (context instanceof ContentStructureActivity){
                return 3;
            } else {
                return titles.indexOf(ContentStructureActivity.tabTitles.get(3));
            }
        }


        /**
         * Returns the same instance handed in for that position rather than creating a new
         * fragment.
         */
        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Records whichever fragment the pager currently shows, after the superclass has done its
         * own handling.
         */
        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (currentFragment != object) {
                currentFragment = (Fragment) object;
            }
        }

        /**
         * Called by the tab strip for each position; the title comes from titles, so titles needs
         * an entry for each position.
         */
        @Override
        public final View getTabView(int position) {
            StructureTabView tabView = new StructureTabView(context);
            tabView.setTitle(getPageTitle(position).toString());
            return tabView;
        }
    }

    /**
     * Same pager setup for untitled pages: getPageTitle always returns "", so every tab view gets
     * an empty title.
     */
    public static class StructureRecommendContentFragmentAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {

        private ArrayList<Fragment> fragments = new ArrayList<>();
        private Fragment currentFragment;
        private Context context;

        public StructureRecommendContentFragmentAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
            super(fm);

            this.fragments.addAll(fragments);
            this.context = context;
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (currentFragment != object) {
                currentFragment = (Fragment) object;
            }
        }

        @Override
        public final View getTabView(int position) {
            StructureTabView tabView = new StructureTabView(context);
            tabView.setTitle(getPageTitle(position).toString());
            return tabView;
        }
    }

}
