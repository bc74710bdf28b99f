/*
 * Shows one cinema's name and address above three swipeable schedule tabs for today, tomorrow and
 * the day after. Each tab is a CinemaScheduleFragment whose arguments are the launching intent's
 * extras plus a "date" string. The intent must carry a Parcelable "cinema" with a non-null
 * location, because its fields are read straight into the header. Tapping the header opens
 * CinemaDetailActivity for that same cinema. The tab listener keeps mTabIndex current, and it
 * round-trips through saved state under "tk".
 */
package com.talderex.movie;

import com.talderex.movie.app.CinemaDetailActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.amonsul.MobileStat;
import com.talderex.model.in.movie.Cinema;
import com.talderex.movie.adapter.TabsAdapter;
import com.talderex.movie.fragment.BaseFragment;
import com.talderex.movie.fragment.CinemaScheduleFragment;
import com.talderex.movie.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

import natalya.log.NLog;

public class CinemaScheduleActivity extends SherlockFragmentActivity {
    private static final String TAG = CinemaScheduleActivity.class.getName();
    private TabsAdapter mTabsAdapter;
    private ActionBar mActionBar;
    private ViewPager mViewPager;

    /**
     * Date strings for tabs 0, 1 and 2, built from StringUtils.getDate with day offsets 0, 1 and
     * 2. They are assigned only in onCreate.
     */
    private String mTag0;
    private String mTag1;
    private String mTag2;

    private Bundle mBundle;

    /**
     * Position of the last selected tab. The listener sets it, it is restored from "tk", and
     * onSaveInstanceState writes it back.
     */
    private int mTabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cinema_schedule);

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        mBundle = getIntent().getExtras();

        // Final so the header click listener can capture it. cinema.title and
        // cinema.location.address are read below, so a missing extra fails here.
        final Cinema cinema = getIntent().getParcelableExtra("cinema");
        String title = getIntent().getStringExtra("movie_title");
        setTitle(title);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        TextView cinemaName = (TextView) findViewById(R.id.tv_cinemaTitle);
        TextView address = (TextView) findViewById(R.id.tv_address);

        RelativeLayout content = (RelativeLayout) findViewById(R.id.v_content);
        content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NLog.d(TAG, "click");
                Intent intent = new Intent(CinemaScheduleActivity.this, CinemaDetailActivity.class);
                intent.putExtra("cinema", cinema);
                startActivity(intent);
            }
        });

        cinemaName.setText(cinema.title);
        address.setText(cinema.location.address);
        mTabsAdapter = new TabsAdapter(this, getSupportFragmentManager(), mActionBar, mViewPager);
        // Today's date formatted for display fills the first tab's label through
        // R.string.today_display. The "date" argument comes separately from
        // StringUtils.getDate(0).
        Calendar c = Calendar.getInstance();
        Date nowDate = c.getTime();
        String displayDate = StringUtils.getDisplayDate(nowDate);
        mTag0 = StringUtils.getDate(StringUtils.getDate(0));
        // Each tab takes its arguments from getIntent().getExtras() and adds its own "date". Only
        // the today tab also gets "pos" set to 0.
        Bundle todayArgs = getIntent().getExtras();
        todayArgs.putString("date", mTag0);
        todayArgs.putInt("pos", 0);
        mTabsAdapter.addTab(
                Fragment.instantiate(this, CinemaScheduleFragment.class.getName(), todayArgs),
                getString(R.string.today_display, displayDate), 0);
        mTag1 = StringUtils.getDate(StringUtils.getDate(1));
        Bundle tomorrowArgs = getIntent().getExtras();
        tomorrowArgs.putString("date", mTag1);
        mTabsAdapter.addTab(
                Fragment.instantiate(this, CinemaScheduleFragment.class.getName(), tomorrowArgs),
                getString(R.string.tomorrow), 0);
        mTag2 = StringUtils.getDate(StringUtils.getDate(2));
        Bundle dayAfterTomorrowArgs = getIntent().getExtras();
        dayAfterTomorrowArgs.putString("date", mTag2);
        mTabsAdapter.addTab(
                Fragment.instantiate(this, CinemaScheduleFragment.class.getName(), dayAfterTomorrowArgs),
                getString(R.string.tomorrow_after_tomorrow), 0);
        // With three tabs and a limit of 3, every page is within the retained range of every other
        // page. Once created, the fragments are kept while the user switches tabs.
        mViewPager.setOffscreenPageLimit(3);
        mTabsAdapter.setOnSelectedListener(new TabsAdapter.OnSelectedListener() {

            @Override
            public void onUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            @SuppressWarnings("rawtypes")
            @Override
            public void onSelected(int position) {
                // The listener calls load() only for positions 1 and 2; tab 0 gets no load() call
                // from it. For example, swiping to tomorrow (position 1) calls load() on that
                // fragment.
                mTabIndex = position;
                if (position > 0) {
                    ((BaseFragment) mTabsAdapter.getItem(position)).load();
                }
            }

            @Override
            public void onReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        });
        // Restores only when "tk" was saved. Otherwise mTabIndex stays 0 and no tab is selected
        // here.
        if (savedInstanceState != null && savedInstanceState.containsKey("tk")) {
            mTabIndex = savedInstanceState.getInt("tk", 0);
            mActionBar.getTabAt(mTabIndex).select();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tk", mTabIndex);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both analytics SDKs are told of resume here and of pause in onPause, so each visible
        // period is counted by both.
        MobclickAgent.onResume(this);
        MobileStat.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobileStat.onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow in the action bar simply closes this screen.
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
