/*
 * Lays out the cinema header from the intent, then runs ScheduleTask in the background to fetch
 * showtimes for three dates, one request per day. On success, showSchedules builds a TabsAdapter
 * over the pager and adds one TicketCinemaScheduleFragment per day. Each gets the intent extras
 * plus that day's date, the cinema id and the fetched list. A failure goes to ErrorUtils. Tabs
 * exist only after the fetch succeeds, so until then the action bar is in tab mode with no tabs.
 */
package com.talderex.movie.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.Schedule;
import com.talderex.model.in.movie.Schedules;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.adapter.TabsAdapter;
import com.talderex.movie.fragment.TicketCinemaScheduleFragment;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.StringUtils;

import java.util.ArrayList;

/**
 * One cinema's showtimes of the movie of the "mid" extra, as three date tabs: today, tomorrow and
 * the day after. The cinema comes as the "cinema" extra (or only its id as "cinema_id"); tapping the
 * header opens the cinema's screen.
 */
public class TicketCinemaScheduleActivity extends BaseActivity {

    /**
     * Bounds both loops and sets the offscreen limit. The titles array in showSchedules holds
     * exactly three entries, so this must not exceed three.
     */
    private static final int DAYS = 3;

    private ActionBar mActionBar;
    private ViewPager mViewPager;
    private Cinema mCinema;
    private String mCinemaId;
    private String mSubjectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cinema_schedule);

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        mCinema = getIntent().getParcelableExtra("cinema");
        // A parcelled cinema takes priority, and its id is used. The cinema_id extra is read only
        // when no cinema came.
        mCinemaId = mCinema != null ? mCinema.id : getIntent().getStringExtra("cinema_id");
        mSubjectId = getIntent().getStringExtra("mid");
        // The title falls back from movie_title to cinema_title. If both are absent, setTitle gets
        // null.
        String title = getIntent().getStringExtra("movie_title");
        if (title == null) {
            title = getIntent().getStringExtra("cinema_title");
        }
        setTitle(title);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        TextView cinemaName = (TextView) findViewById(R.id.tv_cinemaTitle);
        TextView address = (TextView) findViewById(R.id.tv_address);
        RelativeLayout content = (RelativeLayout) findViewById(R.id.v_content);
        // Only a full cinema gives an address and a tap target, because the detail screen is
        // opened with the cinema object. With just an id, the header shows the cinema_title extra
        // and cannot be tapped.
        if (mCinema != null) {
            cinemaName.setText(mCinema.title);
            if (mCinema.location != null) {
                address.setText(mCinema.location.address);
            }
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TicketCinemaScheduleActivity.this, CinemaDetailActivity.class);
                    intent.putExtra("cinema", mCinema);
                    startActivity(intent);
                }
            });
        } else {
            cinemaName.setText(getIntent().getStringExtra("cinema_title"));
        }

        new ScheduleTask().execute();
    }

    /** Adds one tab a day, each with that day's showtimes. */
    private void showSchedules(ArrayList<ArrayList<Schedule>> days) {
        TabsAdapter tabsAdapter = new TabsAdapter(this, getSupportFragmentManager(), mActionBar, mViewPager);
        String[] titles = {
                getString(R.string.today_display, StringUtils.getDisplayDate(StringUtils.getDate(0))),
                getString(R.string.tomorrow),
                getString(R.string.tomorrow_after_tomorrow)};
        for (int i = 0; i < DAYS; i++) {
            Bundle args = new Bundle();
            // Each fragment gets a fresh Bundle holding all intent extras. The three keys put
            // after it override any extras of the same name, such as a cinema_id from the intent.
            if (getIntent().getExtras() != null) {
                args.putAll(getIntent().getExtras());
            }
            // This is the same nested getDate call as in ScheduleTask, so each tab's date string
            // matches the request its list came from.
            args.putString("date", StringUtils.getDate(StringUtils.getDate(i)));
            args.putString("cinema_id", mCinemaId);
            args.putParcelableArrayList("schedule", days.get(i));
            tabsAdapter.addTab(Fragment.instantiate(this, TicketCinemaScheduleFragment.class.getName(), args),
                    titles[i], 0);
        }
        // With the limit equal to the page count, all three day fragments stay alive while swiping
        // once created.
        mViewPager.setOffscreenPageLimit(DAYS);
    }

    private class ScheduleTask extends BaseAsyncTask<Void, Void, ArrayList<ArrayList<Schedule>>> {

        ScheduleTask() {
            super(TicketCinemaScheduleActivity.this);
        }

        @Override
        protected ArrayList<ArrayList<Schedule>> onExecute(Void... params) throws Exception {
            ArrayList<ArrayList<Schedule>> days = new ArrayList<ArrayList<Schedule>>();
            for (int i = 0; i < DAYS; i++) {
                String date = StringUtils.getDate(StringUtils.getDate(i));
                // Requests run one after another on the task's background thread. An exception on
                // any day leaves onExecute and abandons all three.
                Schedules schedules = getProvider().getSiteSchedule(mCinemaId, mSubjectId, date, 0, 100);
                ArrayList<Schedule> list = new ArrayList<Schedule>();
                // A null response or list becomes an empty list, so days always holds DAYS entries
                // and showSchedules can index each one.
                if (schedules != null && schedules.schedules != null) {
                    list.addAll(schedules.schedules);
                }
                days.add(list);
            }
            return days;
        }

        @Override
        protected void onPostExecuteSuccess(ArrayList<ArrayList<Schedule>> days) {
            super.onPostExecuteSuccess(days);
            showSchedules(days);
        }

        @Override
        protected void onPostExecuteFailureNoneHandled(Throwable e) {
            // Failures not handled elsewhere are passed to ErrorUtils with this activity.
            ErrorUtils.displayError(e, TicketCinemaScheduleActivity.this, 1);
        }
    }
}
