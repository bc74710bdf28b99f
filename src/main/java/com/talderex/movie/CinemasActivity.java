/*
 * Lets the user pick a cinema from two tabs, local cinemas and cinemas that sell tickets. Each
 * tab's fragment receives the intent extras unchanged. The title comes from "movie_title" and
 * falls back to a default prompt. The starting tab comes from the intent's "tk" extra, but a saved
 * state overrides it under the key "cinema", which onSaveInstanceState writes from mTabIndex.
 */
package com.talderex.movie;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.amonsul.MobileStat;
import com.talderex.movie.adapter.TabsAdapter;
import com.talderex.movie.fragment.CinemasBookableFragment;
import com.talderex.movie.fragment.CinemasLocalFragment;
import com.umeng.analytics.MobclickAgent;

import natalya.log.NLog;

public class CinemasActivity extends SherlockFragmentActivity {
    private static String TAG = CinemasActivity.class.getName();
    private ActionBar mActionBar;
    private TabsAdapter mTabsAdapter;
    private ViewPager mViewPager;

    /**
     * Last selected tab position, kept current by the listener and saved across recreation.
     */
    private int mTabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cinemas);
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        String title = getIntent().getStringExtra("movie_title");
        if(title == null)
            title = getString(R.string.select_a_cinema);
        setTitle(title);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        mTabsAdapter = new TabsAdapter(this, getSupportFragmentManager(), mActionBar, mViewPager);
        mTabsAdapter.addTab(Fragment.instantiate(this, CinemasLocalFragment.class.getName(),
                getIntent().getExtras()), getString(R.string.local_cinemas), 0);
        mTabsAdapter.addTab(Fragment.instantiate(this, CinemasBookableFragment.class.getName(),
                getIntent().getExtras()), getString(R.string.ticket_cinemas), 0);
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
        // The intent is read first and the saved state second, so the saved value wins. Example:
        // launched with tk 1, the user switches to tab 0, then the screen rotates; the saved
        // "cinema" 0 is restored and tab 0 is reselected.
        mTabIndex = getIntent().getIntExtra("tk", 0);
        NLog.d(TAG, "mTabIndex:" + mTabIndex);
        if (savedInstanceState != null && savedInstanceState.containsKey("cinema"))
            mTabIndex = savedInstanceState.getInt("cinema");
        NLog.d(TAG, "mTabIndex:" + mTabIndex);
        // Only indices 0 and 1 have tabs. A "tk" of 2 or more skips the selection and leaves the
        // default tab.
        if(mTabIndex<2)
            mActionBar.getTabAt(mTabIndex).select();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Despite the key name, this stores the tab index, not a cinema. The key must match the
        // read in onCreate.
        outState.putInt("cinema", mTabIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the resume calls in onResume so both analytics SDKs see when the screen
        // leaves the foreground.
        MobclickAgent.onPause(this);
        MobileStat.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobileStat.onResume(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow closes the screen.
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
