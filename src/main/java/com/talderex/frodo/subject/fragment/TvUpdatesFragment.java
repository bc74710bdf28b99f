/*
 * Shows TV updates as an eight-page pager with a tab strip: page 0 is the full list and pages 1 to
 * 7 are Monday to Sunday. Each page is a TvUpdatesListFragment built from its position and the
 * showAll flag read from the arguments. Selecting a page marks its tab as activated and records a
 * tracking event. Unless showAll is set, the pager jumps to today's page after setup. The
 * position-to-day mapping in the adapter must match getCurrentDayPosition, which both the tab
 * views and that jump use.
 */
package com.talderex.frodo.subject.fragment;

import android.annotation.SuppressLint;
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
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.Tracker;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class TvUpdatesFragment extends BaseFragment {

    @BindView(R.id.tab_strip)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.view_pager)
    HackViewPager mViewPager;

    TvFragmentPagerAdapter pagerAdapter;
    /**
     * Read from the arguments in onCreate; stays false when no arguments were given.
     */
    boolean showAll = false;

    public static TvUpdatesFragment newInstance(boolean showAll) {
        TvUpdatesFragment fragment = new TvUpdatesFragment();
        Bundle args = new Bundle();
        args.putBoolean("show", showAll);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showAll = getArguments().getBoolean("show", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_updates, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pagerAdapter = new TvFragmentPagerAdapter(getChildFragmentManager(),
                getContext(), showAll);

        mViewPager.setPagingEnabled(true);
        mViewPager.setAnimateSwitch(true);
        mViewPager.setAdapter(pagerAdapter);
        mTabStrip.setViewPager(mViewPager);
        mTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int position,
                                             float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public final void onPageSelected(int position) {
                // Only the selected tab ends up activated.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    View tab = mTabStrip.getTabAt(i);
                    if (i == position) {
                        tab.setActivated(true);
                    } else {
                        tab.setActivated(false);
                    }
                }

                Context ctx = getContext();
                // The tracked weekday is "all" for page 0 and otherwise the page number as text,
                // e.g. "3" for Wednesday.
                String type = position == 0 ? "all" : String.valueOf(position);
                try {
                    JSONObject object = new JSONObject();
                    object.put("weekday", type);
                    Tracker.trackEvent(ctx, "click_tv_update_weekday", object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }
        });

        if (!showAll) {
            // Posted to the pager's message queue, so the jump to today runs after this method
            // returns instead of during setup.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(TvFragmentPagerAdapter.getCurrentDayPosition());
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    static class TvFragmentPagerAdapter extends FragmentStatePagerAdapter
            implements PagerSlidingTabStrip.ViewTabProvider {

        private boolean showAll = false;
        private Context context;

        public TvFragmentPagerAdapter(FragmentManager fm, Context ctx, boolean showAll) {
            super(fm);
            context = ctx;
            this.showAll = showAll;
        }

        @Override
        public final Fragment getItem(int position) {
            // Each page gets a fresh list fragment for its position; the state adapter can drop
            // pages that leave view and recreate them later.
            return TvUpdatesListFragment.newInstance(position, showAll);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            if (position == 0) {
                return context.getString(R.string.title_all);
            } else {
                // Converts the position to Calendar's DAY_OF_WEEK numbering, where Sunday is 1:
                // position 1 gives 2 (Monday), and position 7 gives 8, which wraps to 1 (Sunday).
                int day = position + 1;
                if (day > 7) {
                    day = 1;
                }

                return Utils.getChineseWeekDay(context, day);
            }
        }

        // Builds the tab view; today's tab uses its own layout
        @SuppressLint("InflateParams")
        @Override
        public final View getTabView(int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View tab;
            // Today's tab text gets a fixed prefix, plus the P4 text style in showAll mode.
            if (position == getCurrentDayPosition()) {
                tab = inflater.inflate(R.layout.item_tab_tv_current_day, null);
                TextView title = ((TextView) tab.findViewById(R.id.title));
                title.setText("今日" + getPageTitle(position));
                if (showAll) {
                    title.setTextAppearance(context, R.style.Text_Frodo_P4);
                }
            } else {
                tab = inflater.inflate(R.layout.item_green_tab_layout, null);
                final TextView title = ((TextView) tab.findViewById(R.id.title));
                title.setText(getPageTitle(position));
            }
            return tab;
        }

        /**
         * Maps the current day to pager positions 1 to 7 with Monday first: Monday (2) gives 0
         * then 1, Saturday (7) gives 5 then 6, and Sunday (1) gives -1, reset to 6, then 7. It
         * never returns 0, the all page.
         */
        public static int getCurrentDayPosition() {
            Calendar calendar = Calendar.getInstance();
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            int currentPosition = weekDay - 2;
            if (currentPosition < 0) {
                currentPosition = 6;
            }
            currentPosition = currentPosition + 1;

            return currentPosition;
        }

        @Override
        public final int getCount() {
            // One all page plus seven weekdays; positions above 7 never occur, so the wrap in
            // getPageTitle only affects position 7.
            return 8;
        }
    }
}
