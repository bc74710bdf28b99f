/*
 * Supplies one topic list fragment per tab to a ViewPager and tracks the page currently in front.
 * Every page receives the same topic id, source, display flags and sort type given at
 * construction. Only the tab passed to each fragment differs.
 */
package com.talderex.frodo.fangorns.topic;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.fangorns.topic.model.GalleryTopicTab;

import java.util.List;

public class TopicsViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Set on every setPrimaryItem call. It stays null until the pager first chooses a primary
     * page.
     */
    private BaseFragment currentFragment;

    private final Context context;
    private final String topicId;
    private final String source;
    private final boolean showHeader;
    private final boolean showIntro;
    private final boolean showFollowButton;
    private final int sortType;

    /**
     * The page count and titles are read from this list on each call. It must not be null, and a
     * change in its size needs notifyDataSetChanged before the pager relies on the adapter again.
     */
    private List<GalleryTopicTab> tabs;

    public TopicsViewPagerAdapter(FragmentManager fm, Context context, String topicId, String source,
                                  boolean showHeader, boolean showIntro, boolean showFollowButton, int sortType, List<GalleryTopicTab> tabs) {
        super(fm);
        this.context = context;
        this.topicId = topicId;
        this.source = source;
        this.showHeader = showHeader;
        this.showIntro = showIntro;
        this.showFollowButton = showFollowButton;
        this.sortType = sortType;
        this.tabs = tabs;
    }


    @Override
    public Fragment getItem(int position) {
        // Creates a new fragment whenever the pager needs this page. newInstance takes
        // showFollowButton before showIntro, which is the reverse of the constructor's order.
        return TopicsFragment.newInstance(topicId, source, tabs.get(position), showHeader, showFollowButton, showIntro, sortType);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast requires every page returned by getItem to be a BaseFragment.
        currentFragment = (BaseFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab's name becomes the title shown in the tab strip for this position.
        return tabs.get(position).name;
    }
}
