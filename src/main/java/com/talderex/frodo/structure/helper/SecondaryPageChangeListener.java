/*
 * Copies each page selection of a ViewPager to the shared helper, which restyles the secondary tab
 * strip; scroll and scroll-state events are ignored.
 */
package com.talderex.frodo.structure.helper;

import androidx.viewpager.widget.ViewPager;

public class SecondaryPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Package-private so anonymous subclasses can reach it when they override onPageSelected.
     */
    final ViewPagerStatusHelper helper;

    public SecondaryPageChangeListener(ViewPagerStatusHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onPageSelected(int position) {
        helper.updateSecondaryTabSelection(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}
}
