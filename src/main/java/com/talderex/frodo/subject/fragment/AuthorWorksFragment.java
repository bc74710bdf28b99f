/*
 * Shows an author's works in three swipeable tabs sorted by collect, vote and time, each tab an
 * AuthorWorksListFragment for the same author. newInstance stores the author id under "id", and
 * onActivityCreated reads it back, builds the pager adapter with it and links the tab strip. Each
 * page selection, including the first tab once after setup, sends a tracking event naming the
 * author and the sort type.
 */
package com.talderex.frodo.subject.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorWorksFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private ViewPagerAdapter pagerAdapter;

    @BindView(R.id.tab_strip)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.view_pager)
    HackViewPager mViewPager;

    /**
     * Read from the arguments in onActivityCreated, and null before that.
     */
    private String authorId;

    public static AuthorWorksFragment newInstance(String authorId) {
        Bundle args = new Bundle();
        args.putString("id", authorId);
        AuthorWorksFragment fragment = new AuthorWorksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_author_works_tab, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment has to be created through newInstance, otherwise there are no arguments to
        // read here.
        authorId = getArguments().getString("id");
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), getContext(), authorId);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        mTabStrip.setViewPager(mViewPager);
        // Posted so the first tab's event fires once setup completes; the pager itself is not
        // asked to report the starting page.
        mTabStrip.post(new Runnable() {
            @Override
            public void run() {
                onPageSelected(0);
            }
        });
        mViewPager.setAnimateSwitch(true);
        // A limit of 2 with three pages keeps every tab's fragment alive while swiping.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    public final void onPageSelected(int position) {
        // The sort key doubles as the tracked type; position 1 sends type vote.
        String sort = ViewPagerAdapter.getSortType(position);
        try {
            JSONObject obj = new JSONObject();
            obj.put("author_id", authorId);
            obj.put("type", sort);
            Tracker.trackEvent(getContext(), "click_all_subject_rank", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Supplies one list fragment per sort type and custom tab views titled from the
     * title_author_works array.
     */
    static class ViewPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {

        private final Context context;
        private String authorId;

        public ViewPagerAdapter(FragmentManager fm, Context context, String authorId) {
            super(fm);
            this.context = context;
            this.authorId = authorId;
        }

        @Override
        public final Fragment getItem(int position) {
            return AuthorWorksListFragment.newInstance(authorId, getSortType(position));
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // The title array needs at least getCount entries, in the same order as getSortType.
            return context.getResources().getStringArray(R.array.title_author_works)[position];
        }

        @Override
        public final int getCount() {
            // Fixed at three, matching the three sort keys.
            return 3;
        }

        @Override
        public final View getTabView(int position) {
            // Inflated with no parent, then its title text is set from getPageTitle.
            View view = LayoutInflater.from(context).inflate(R.layout.common_tab_item_layout, null);
            ((TextView) view.findViewById(R.id.title)).setText(getPageTitle(position));
            return view;
        }

        /**
         * Maps a page index to the sort key passed to the list fragment and the tracker: 1 gives
         * vote, 2 gives time, and 0 or any other value gives collect.
         */
        public static String getSortType(int position) {
            switch (position) {
                case 1:
                    return "vote";
                case 2:
                    return "time";
                default:
                    return "collect";
            }
        }
    }
}
