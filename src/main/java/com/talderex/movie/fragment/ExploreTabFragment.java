/*
 * Shows a pager with one SubjectRexxarTabFragment per entry of pageUris, under a tab strip that
 * takes its titles from the pager's adapter. ButterKnife binds the views in onCreateView, while
 * the adapter and the strip are wired in onViewShown rather than at inflation.
 */
package com.talderex.movie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.fragment.BaseTabFragment;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.subject.fragment.SubjectRexxarTabFragment;
import com.talderex.frodo.utils.Res;
import com.talderex.movie.R;

/**
 * The "explore" tab: movie and TV explore pages under a tab strip.
 */
public class ExploreTabFragment extends BaseTabFragment {

    /**
     * Page order matters: getPageTitle gives page 0 the movie title and every other page the TV
     * title.
     */
    static final String[] pageUris = {
            "douban://partial.talderex.com/movie/explore",
            "douban://partial.talderex.com/tv/explore"
    };

    @BindView(R.id.tab_strip)
    PagerSlidingTabStrip mTabLayout;
    @BindView(R.id.explore_view_pager)
    HackViewPager mViewPager;

    public static ExploreTabFragment newInstance() {
        Bundle args = new Bundle();
        ExploreTabFragment fragment = new ExploreTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_explore_tab, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    protected void onViewShown(View view) {
        // A new adapter is set each time onViewShown runs; it works on the child fragment manager,
        // so the pages belong to this tab.
        mViewPager.setAdapter(new ExplorePagerAdapter(getChildFragmentManager()));
        // setViewPager must come after setAdapter, because the strip reads the page count and
        // titles from the pager's adapter.
        mTabLayout.setViewPager(mViewPager);
    }

    static class ExplorePagerAdapter extends FragmentStatePagerAdapter {

        ExplorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount bounds position to 0..pageUris.length-1, so the array index stays in range.
            return SubjectRexxarTabFragment.newInstance(pageUris[position]);
        }

        @Override
        public int getCount() {
            return pageUris.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Res.getStringById(position == 0 ? R.string.title_movie : R.string.title_tv);
        }
    }
}
