/*
 * Sets up a tabbed action bar over a pager holding TicketCinemasLocalFragment and
 * TicketCinemasBookableFragment, both given the intent extras. A listener records the selected tab
 * index in mTabIndex. That index is saved with the instance state under tk and read back on
 * recreation, so the same tab returns after rotation. On first launch, the tk extra picks it.
 */
package com.talderex.movie.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.adapter.TabsAdapter;
import com.talderex.movie.fragment.TicketCinemasBookableFragment;
import com.talderex.movie.fragment.TicketCinemasLocalFragment;

/**
 * Picks a cinema for the movie of the "mid" extra: the nearby cinemas showing it and the cinemas
 * where a ticket can be bought, as two tabs. The "tk" extra picks the first tab shown.
 */
public class TicketCinemasActivity extends BaseActivity {

    private TabsAdapter mTabsAdapter;
    private int mTabIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cinemas);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        String title = getIntent().getStringExtra("movie_title");
        if (title == null)
            title = getString(R.string.select_a_cinema);
        setTitle(title);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        mTabsAdapter = new TabsAdapter(this, getSupportFragmentManager(), actionBar, viewPager);
        mTabsAdapter.addTab(Fragment.instantiate(this, TicketCinemasLocalFragment.class.getName(),
                getIntent().getExtras()), getString(R.string.local_cinemas), 0);
        mTabsAdapter.addTab(Fragment.instantiate(this, TicketCinemasBookableFragment.class.getName(),
                getIntent().getExtras()), getString(R.string.ticket_cinemas), 0);
        // Set before the initial select below, so that selection and every later one, whether by
        // tab or by swipe, updates mTabIndex.
        mTabsAdapter.setOnSelectedListener(new TabsAdapter.OnSelectedListener() {
            @Override
            public void onUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            @Override
            public void onSelected(int position) {
                mTabIndex = position;
            }

            @Override
            public void onReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        });
        // The tk extra, defaulting to 0, is read first. A saved value, if present, then overrides
        // it.
        mTabIndex = getIntent().getIntExtra("tk", 0);
        if (savedInstanceState != null && savedInstanceState.containsKey("tk"))
            mTabIndex = savedInstanceState.getInt("tk");
        // Only indexes 0 and 1 have tabs. A value of 2 or more is skipped here.
        if (mTabIndex < 2)
            actionBar.getTabAt(mTabIndex).select();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the same tk key as the launch extra, and read back in onCreate ahead of it.
        outState.putInt("tk", mTabIndex);
        super.onSaveInstanceState(outState);
    }
}
