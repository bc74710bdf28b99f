/*
 * Shows a celebrity in two swipeable tabs, an introduction and photos, each a fragment built from
 * the intent's extras. When the activity is opened from a URI, getCelebrityId first pulls a
 * numeric id out of the path and stores it as the "celebrity_id" extra. That is why it runs before
 * initView builds the tabs from those extras.
 */
package com.talderex.movie.app;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.talderex.amonsul.MobileStat;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.adapter.PagerTabAdapter;
import com.talderex.movie.fragment.CelebrityFragment;
import com.talderex.movie.fragment.CelebrityPhotoFragment;
import com.talderex.movie.util.SystemUtils;

import im.amomo.widget.tabstrip.PagerSlidingTabStrip;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CelebrityActivity extends BaseActivity {

    private static final String TAG = CelebrityActivity.class.getName();
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerTab;
    private PagerTabAdapter mTabAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SystemUtils.setHardwareAcceleration(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_celebrity);
        getCelebrityId();
        initView();
    }

    private void initView() {
        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        // With only two tabs, a limit of 2 keeps both fragments alive while swiping between them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setPageMargin((int)getResources().getDimension(R.dimen.viewpager_page_margin));
        mPagerTab = (PagerSlidingTabStrip)findViewById(R.id.tab);
        mTabAdapter = new PagerTabAdapter(getSupportFragmentManager(), this);

        mTabAdapter.addTab(new PagerTabAdapter.Tab(
                getString(R.string.introduce),
                CelebrityFragment.class.getName(),
                getIntent().getExtras()));
        mTabAdapter.addTab(new PagerTabAdapter.Tab(
                getString(R.string.photos),
                CelebrityPhotoFragment.class.getName(),
                getIntent().getExtras()));

        mViewPager.setAdapter(mTabAdapter);
        mPagerTab.setViewPager(mViewPager);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mViewPager.setCurrentItem(0);
    }

    private void getCelebrityId() {
        // Intents without data skip extraction and rely on whatever extras the caller already
        // supplied.
        if (getIntent().getData() != null) {
            String celebrity_id = getIntent().getData().getLastPathSegment();
            // Prefers an all-digit last path segment; otherwise it takes the first run of digits
            // anywhere in the path. For example, "/celebrity/1234/photos" ends in "photos", so the
            // regex finds "1234". A path with no digits leaves the id null.
            if(celebrity_id == null || !celebrity_id.matches("([0-9]+)")) {
                String path = getIntent().getData().getPath();
                celebrity_id = null;
                if (path != null) {
                    Pattern p = Pattern.compile("([0-9]+)");
                    Matcher m = p.matcher(path);
                    if (m.find()) {
                        celebrity_id = m.group();
                    }
                }
            }

            if (celebrity_id != null) {
                getIntent().putExtra("celebrity_id", celebrity_id);
                // Both outcomes are logged with the full URI, under a success or an error event
                // name; on error no extra is added.
                MobileStat.onEvent(this, "celebrity_from_url", getIntent().getData().toString());
            } else {
                MobileStat.onEvent(this, "celebrity_from_url_error", getIntent().getData().toString());
            }
        }
    }
}
