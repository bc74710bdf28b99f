/*
 * Binds an action bar in tab mode to a ViewPager of fixed fragments. The constructor makes itself
 * the pager's adapter and page listener. Each addTab appends a fragment and a tab whose tag is
 * that fragment's index, so tab and page positions match. Selecting a tab moves the pager and
 * tells the listener the position. A page swipe selects the matching navigation item, which in
 * turn runs onTabSelected. Unselect and reselect events pass through with the raw tab and
 * transaction.
 */
package com.talderex.movie.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the action bar's tabs and a ViewPager of fragments in step: selecting a tab shows its page
 * and swiping to a page selects its tab. The listener hears about each selection.
 */
public class TabsAdapter extends FragmentPagerAdapter implements ActionBar.TabListener,
        ViewPager.OnPageChangeListener {

    public interface OnSelectedListener {
        void onUnselected(ActionBar.Tab tab, FragmentTransaction ft);

        void onSelected(int position);

        void onReselected(ActionBar.Tab tab, FragmentTransaction ft);
    }

    private final Context mContext;
    private final ActionBar mActionBar;
    private final ViewPager mViewPager;
    private final List<Fragment> mFragments = new ArrayList<Fragment>();
    private OnSelectedListener mOnSelectedListener;

    public TabsAdapter(Context context, FragmentManager fm, ActionBar actionBar, ViewPager pager) {
        super(fm);
        mContext = context;
        mActionBar = actionBar;
        mViewPager = pager;
        // Registering here replaces any adapter and page listener already on the pager. A page
        // listener set on the pager later would stop the tabs from following swipes.
        mViewPager.setAdapter(this);
        mViewPager.setOnPageChangeListener(this);
    }

    /** Adds a page and its tab; icon 0 means a tab without icon. */
    public void addTab(Fragment fragment, String title, int icon) {
        ActionBar.Tab tab = mActionBar.newTab().setText(title).setTabListener(this);
        if (icon != 0) {
            tab.setIcon(icon);
        }
        // The tag is read before the add, so the first tab gets 0 and the second gets 1.
        // onTabSelected casts it back to Integer to find the page.
        tab.setTag(mFragments.size());
        mFragments.add(fragment);
        mActionBar.addTab(tab);
        // Tells the pager the count grew so it lays out the new page.
        notifyDataSetChanged();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the tab triggers onTabSelected, which sets the pager to the page it already
        // shows and reports the position to the listener.
        mActionBar.setSelectedNavigationItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        int position = (Integer) tab.getTag();
        mViewPager.setCurrentItem(position);
        if (mOnSelectedListener != null) {
            mOnSelectedListener.onSelected(position);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (mOnSelectedListener != null) {
            mOnSelectedListener.onUnselected(tab, ft);
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (mOnSelectedListener != null) {
            mOnSelectedListener.onReselected(tab, ft);
        }
    }
}
