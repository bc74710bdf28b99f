package com.talderex.frodo.subject.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.SubjectRexxarFragment;
import com.talderex.frodo.utils.Res;

import java.util.ArrayList;

public class SubjectRankListActivity extends BaseActivity {

    @BindView(R.id.tab_strip)
    public PagerSlidingTabStrip mTabLayout;
    @BindView(R.id.subject_view_pager)
    public HackViewPager mViewPager;
    FragmentStatePagerAdapter pagerAdapter;
    String rankType;
    /**
     * titles and keys are parallel lists, where one index means one tab: movie, tv, book, ark. Any
     * change must keep both in step.
     */
    private final ArrayList<String> titles = new ArrayList<String>() {
        {
            add(Res.getStringById(R.string.title_movie));
            add(Res.getStringById(R.string.title_tv));
            add(Res.getStringById(R.string.title_read));
            add(Res.getStringById(R.string.title_subject_tab_ark));
        }
    };
    private final ArrayList<String> keys = new ArrayList<String>() {
        {
            add("movie");
            add("tv");
            add("book");
            add("ark");
        }
    };
    String eventSource = "";

    public static void start(Activity activity, String uri, String pageUri) {
        Intent intent = new Intent(activity, SubjectRankListActivity.class);
        intent.putExtra("page_uri", uri);
        // The first argument is stored as the page uri. The second is the tab key, stored under
        // "type".
        intent.putExtra("type", pageUri);
        activity.startActivity(intent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_subject_rank_list);
        ButterKnife.bind(this);

        mPageUri = getIntent().getStringExtra("page_uri");
        rankType = getIntent().getStringExtra("type");

        if (!TextUtils.isEmpty(mPageUri)) {
            Uri uri = Uri.parse(mPageUri);
            // getQueryParameter gives null when event_source is absent, so eventSource can end up
            // null despite its "" start.
            eventSource = uri.getQueryParameter("event_source");
        }

        // The movie app only shows the movie and tv tabs.
        if (getPackageName().equals("com.talderex.movie")) {
            // Removing index 2 twice drops "book" and then "ark", which has shifted into index 2.
            // This leaves movie and tv in both lists.
            keys.remove(2);
            keys.remove(2);
            titles.remove(2);
            titles.remove(2);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
        mToolBar.setTitle(R.string.subject_rank_list_title);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View navigationView) {
                finish();
            }
        });

        setSupportActionBar(mToolBar);
        hideDivider();

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAnimateSwitch(false);
        mTabLayout.setAnimateSwitch(false);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(keys.indexOf(rankType));
    }

    class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            String subtype;
            // Position 0 and any out-of-range position use the first key. E.g. position 3 when
            // only two tabs remain gives "movie".
            if (position > 0 && position < keys.size()) {
                subtype = keys.get(position);
            } else {
                subtype = keys.get(0);
            }
            // E.g. subtype "tv" yields ".../subject/rank_list/tv/_content".
            String uri = String.format("douban://partial.talderex.com/subject/rank_list/%1$s/_content", subtype);
            return SubjectRexxarFragment.newDefaultInstance(uri);
        }

        @Override
        public final int getCount() {
            return titles.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Out-of-range positions show the first title instead of throwing.
            if (position < 0 || titles.size() <= position) {
                position = 0;
            }
            return titles.get(position);
        }
    }
}
