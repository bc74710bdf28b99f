/*
 * Shows an event's available times as one pager page per week group, with a tab strip above the
 * pager. onCreate reads the Event from the launch intent, closes the screen when it has no week
 * groups, and hands the groups to the inner adapter, which serves both the pager and the tab
 * strip. The adapter labels each tab with a start-end date range, or with a "this week" string
 * when the group's start falls in the current week, and building that tab moves the pager to it.
 * One page-change listener, used by the tab strip and by notifyPageSelected, recolors the tab
 * texts so only the selected one has the selected color.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.EventTimeByWeekFragment;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.EventTimeByWeeks;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EventTimeByWeekActivity extends BaseActivity {
    /**
     * Month.day pattern used by getPageTitle for both ends of a week range. Being static, it is
     * shared by every instance of this activity.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd", Locale.CHINA);

    @BindView(R.id.tab_layout)
    PagerSlidingTabStrip mTabLayout;
    @BindView(R.id.view_pager)
    HackViewPager mViewPager;

    /**
     * Set in onCreate from the parcelable intent extra. Its week groups back the adapter.
     */
    private Event event;

    EventTimeByWeekAdapter adapter;
    ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Passes the event as a parcelable under the same key that onCreate reads back.
     */
    public static void start(Activity activity, Event event) {
        Intent intent = new Intent(activity, EventTimeByWeekActivity.class);
        intent.putExtra("com.talderex.frodo.SUBJECT", event);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_event_times);
        ButterKnife.bind(this);

        event = (Event) getIntent().getParcelableExtra("com.talderex.frodo.SUBJECT");
        // Closes before any view setup when there is no event or no week groups, so the adapter is
        // never built on a null or empty list.
        if (event == null || event.availableTimesGroupByWeek == null || event.availableTimesGroupByWeek.size() == 0) {
            finish();
            return;
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        setTitle(event.title);

        // The adapter keeps a reference to the event's own list, not a copy.
        adapter = new EventTimeByWeekAdapter(getSupportFragmentManager(), this, event.availableTimesGroupByWeek);
        mViewPager.setAdapter(adapter);
        PagerSlidingTabStrip tabStrip = mTabLayout;
        // Built only once. The same instance is given to the tab strip and called directly from
        // notifyPageSelected, so both paths color the tabs the same way.
        if (pageChangeListener == null) {
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public final void onPageSelected(int position) {
                    // Walks every tab and casts each tab view to TextView. The selected index gets
                    // the selected color and every other tab gets the unselected one.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        TextView view = (TextView) mTabLayout.getTabAt(i);
                        if (i == position) {
                            view.setTextColor(ContextCompat.getColor(EventTimeByWeekActivity.this, R.color.tab_selected_text_color));
                        } else {
                            view.setTextColor(ContextCompat.getColor(EventTimeByWeekActivity.this, R.color.tab_unselected_text_color));
                        }
                    }
                }

                @Override
                public final void onPageScrollStateChanged(int state) {

                }
            };
        }
        tabStrip.setViewPager(mViewPager);
        tabStrip.setTextSize(UIUtils.dp2px(this, 14F));
        tabStrip.setTextColor(getResources().getColor(R.color.tag_item_bg_gray));
        // The strip forwards page changes to this listener, which overrides the single text color
        // set just above on each selection.
        tabStrip.setOnPageChangeListener(pageChangeListener);
        // Colors the initial tab. A tab for the current week can later move the pager and recolor
        // through getTabView(int).
        notifyPageSelected(mViewPager.getCurrentItem());
    }

    /**
     * Posts to the tab strip's queue, so the recolor runs after the current call (onCreate or
     * getTabView) has returned rather than in the middle of it.
     */
    private void notifyPageSelected(final int position) {
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(position);
            }
        });
    }

    /**
     * One fragment per week group. Each tab is a custom view built in getTabView(int) from the
     * page title.
     */
    class EventTimeByWeekAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {
        /**
         * Replaced in the constructor by the list that is passed in.
         */
        private ArrayList<EventTimeByWeeks> weekList = new ArrayList<>();
        private Context context;
        public EventTimeByWeekAdapter(FragmentManager fm, Context context, ArrayList<EventTimeByWeeks> weekList) {
            super(fm);
            this.weekList = weekList;
            this.context = context;
        }

        @Override
        public final Fragment getItem(int position) {
            // Each page is a new fragment for one week group, built from that position's entry.
            return EventTimeByWeekFragment.newInstance(weekList.get(position));
        }

        @Override
        public final int getCount() {
            return weekList.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // An empty title leaves the tab text unset in getTabView(int).
            if (position < 0 || position > weekList.size()) {
                return "";
            } else {
                EventTimeByWeeks eventTimeByWeeks = weekList.get(position);
                // Parsed with the utility's date-time pattern. A null result skips the week check,
                // and the tab falls back to the date range.
                Date startDate = TimeUtils.parseDate(eventTimeByWeeks.start, TimeUtils.dateTimeFormat);
                boolean isThisWeek = false;
                if (startDate != null) {
                    // Both calendars use Sunday as the first day of the week, so their
                    // WEEK_OF_YEAR values are numbered the same way.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                    calendar.setTime(startDate);
                    int startYear = calendar.get(Calendar.YEAR);
                    Calendar current = Calendar.getInstance();
                    current.setFirstDayOfWeek(Calendar.SUNDAY);
                    // Weeks are compared only within the same calendar year. A group with the same
                    // week number in another year never gets the this-week label.
                    if (startYear == current.get(Calendar.YEAR)) {

                        int startDayOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
                        int currentDayOfYear = current.get(Calendar.WEEK_OF_YEAR);
                        // Sunday is counted as the last day of the previous week
                        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                            startDayOfYear = startDayOfYear -1;
                        }

                        if (current.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                            currentDayOfYear = currentDayOfYear -1;
                        }
                        // Example: a start on a Sunday in week 20 is adjusted to 19, so it matches
                        // a current Wednesday in week 19 and the tab reads this week. Weeks
                        // effectively run Monday to Sunday.
                        if (startDayOfYear == currentDayOfYear) {
                            isThisWeek = true;
                        }
                    }

                }
                if (isThisWeek) {
                    return getString(R.string.subject_event_showing_this_week);
                } else {
                    // Builds "start-end" with both dates as month.day, for example 05.06-05.12.
                    String dateFormatStr = "";
                    dateFormatStr += TimeUtils.formatDate(eventTimeByWeeks.start, dateFormat);
                    dateFormatStr += "-";
                    dateFormatStr += TimeUtils.formatDate(eventTimeByWeeks.end, dateFormat);
                    return dateFormatStr;
                }
            }
        }

        @Override
        public final View getTabView(int position) {
            // Inflated without a parent view, then given a 100dp minimum width.
            View tab = LayoutInflater.from(context).inflate(R.layout.common_tab_item_layout, null);
            tab.setMinimumWidth(UIUtils.dp2px(context, 100F));
            TextView title = (TextView) tab.findViewById(R.id.title);
            String pageTilte = getPageTitle(position).toString();
            if (!TextUtils.isEmpty(pageTilte)) {
                title.setText(getPageTitle(position));
                // When the title is the this-week label, the pager moves to that page and a
                // recolor is posted for it.
                if (pageTilte.equalsIgnoreCase(EventTimeByWeekActivity.this.getString(R.string.subject_event_showing_this_week))){
                    mViewPager.setCurrentItem(position);
                    notifyPageSelected(position);
                }

            }
            return tab;
        }
    }
}
