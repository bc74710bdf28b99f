/*
 * Shows recommended lists as swipeable tabs, one web-content page per tab, for movies or, for any
 * other type, books. onCreate picks the category request from the "type" extra. Its success
 * handler flattens the returned categories into the shared tabs list, builds the pager adapter
 * over that list and selects the tab named by the page URI's fragment. After that, currentTabKey
 * follows the selected page, so the "more" button and bus events agree with what is shown. The
 * activity is registered on the event bus in onCreate and removed in onDestroy, so tabs can also
 * be switched from outside.
 */
package com.talderex.frodo.subject.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarFragment;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.MovieRecommendCategories;
import com.talderex.frodo.subject.model.SubjectRecommendTab;
import com.talderex.frodo.subject.model.SubjectRecommendTabs;
import com.talderex.frodo.subject.widget.RecommendListWidget;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;

public class SubjectRecommendListActivity extends BaseActivity {
    @BindView(R.id.content)
    LinearLayout mContent;
    @BindView(R.id.viewpager)
    public HackViewPager mViewPager;
    @BindView(R.id.tab_strip)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.toolbar)
    TitleCenterToolbar mToolbar;
    /**
     * Stays null until the category request succeeds; the pager has no adapter before then.
     */
    PagerAdapter pagerAdapter;
    @BindView(R.id.playlist_more)
    ImageView mPlaylistMore;

    /**
     * Grouped categories as returned by the request; kept whole so the "more" button can pass the
     * grouping on.
     */
    ArrayList<SubjectRecommendTabs> recommendCategories = null;
    /**
     * Flat list of every tab across all categories, in response order; its index is the pager
     * position used by the adapter and the listeners.
     */
    public ArrayList<SubjectRecommendTab> tabs = new ArrayList<>();
    /**
     * Key of the tab the user is on. It is first set from the page URI fragment and then kept in
     * step by onPageSelected.
     */
    String currentTabKey = "";
    ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Overwritten in onCreate by the "type" extra. A missing extra gives null, which fails the
     * "movie" test and takes the book branch both here and in the adapter.
     */
    String subjectType = "movie";

    /**
     * Puts the page URI and the subject type into the intent; onCreate reads "type" back to choose
     * between the movie and book requests.
     */
    public static void start(Activity context, String uri, String type) {
        Intent i = new Intent(context, SubjectRecommendListActivity.class);
        i.putExtra("page_uri", uri);
        i.putExtra("type", type);
        context.startActivity(i);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_movie_recommend);
        ButterKnife.bind(this);

        hideToolBar();
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(Res.getStringById(R.string.movie_recommend_list_title));
        }

        mToolbar.setCenterTitleEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
        Uri uri = Uri.parse(mPageUri);
        // The part after '#' names the tab to open first; it is null when the URI has no fragment.
        currentTabKey = uri.getFragment();
        subjectType = getIntent().getStringExtra("type");
        hideDivider();
        if (TextUtils.equals(subjectType, "movie")) {
            HttpRequest.Builder builder = SubjectApi.getPlaylistCategories();
            builder.listener = new Listener<MovieRecommendCategories>() {
                @Override
                public void onSuccess(MovieRecommendCategories result) {
                    // Drops late replies once the activity is closing, and drops empty replies.
                    if (isFinishing() || result == null) {
                        return;
                    }
                    recommendCategories = result.categories;

                    // Category order, then item order within each category, sets the tab order.
                    // For example, categories [A:{a1,a2}, B:{b1}] give tabs a1, a2, b1 at
                    // positions 0, 1 and 2.
                    for (SubjectRecommendTabs tabs1 : recommendCategories) {
                        for (SubjectRecommendTab tab : tabs1.items) {
                            tabs.add(tab);
                        }
                    }
                    // Stays -1 when no tab key matches the fragment, for example when the fragment
                    // is null and every key is set.
                    int selected = -1;
                    for (SubjectRecommendTab tab : tabs) {
                        if (TextUtils.equals(tab.key, currentTabKey)) {
                            selected = tabs.indexOf(tab);
                            break;
                        }
                    }

                    pagerAdapter = new PagerAdapter(getSupportFragmentManager());
                    // Half the screen width minus UIUtils.dp2px(40). If the width is 1080 and
                    // dp2px returns 120, the offset is 420.
                    mTabStrip.setScrollOffset(
                            UIUtils.getScreenWidth((Context) SubjectRecommendListActivity.this) / 2 - UIUtils.dp2px(SubjectRecommendListActivity.this, 40.0f));
                    mViewPager.setAnimateSwitch(true);
                    mTabStrip.setAnimateSwitch(true);

                    mViewPager.setAdapter(pagerAdapter);
                    mTabStrip.setViewPager(mViewPager);
                    // The listener is built once and reused if this handler runs again.
                    // onPageSelected copies the selected tab's key into currentTabKey.
                    mTabStrip.setOnPageChangeListener(pageChangeListener == null ? (pageChangeListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            currentTabKey = tabs.get(position).key;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    }) : pageChangeListener);

                    // Position 0 is already shown after setAdapter, so only a later match needs a
                    // jump. With no match, or a match at 0, currentTabKey becomes the first tab's
                    // key so the "more" button still sends a real key.
                    if (selected > 0) {
                        mViewPager.setCurrentItem(selected);
                    } else {
                        if (tabs.size() > 0) {
                            currentTabKey = tabs.get(0).key;
                        }
                    }
                    // The button only appears once categories exist, because its click passes
                    // recommendCategories and currentTabKey.
                    mPlaylistMore.setVisibility(View.VISIBLE);
                    mPlaylistMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RecommendlistCategoriesActivity.start(SubjectRecommendListActivity.this, recommendCategories, currentTabKey);
                        }
                    });
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    // Reports true only while the activity is finishing; otherwise it returns
                    // false and does nothing else here.
                    if (isFinishing()) {
                        return true;
                    }
                    return false;
                }
            };
            builder.submit();
        } else {
            // Book branch. Apart from the request it makes, it runs the same steps as the movie
            // branch above.
            HttpRequest.Builder builder = SubjectApi.getReadlistCategories();
            builder.listener = new Listener<MovieRecommendCategories>() {
                @Override
                public void onSuccess(MovieRecommendCategories result) {
                    if (isFinishing() || result == null) {
                        return;
                    }
                    recommendCategories = result.categories;

                    for (SubjectRecommendTabs tabs1 : recommendCategories) {
                        for (SubjectRecommendTab tab : tabs1.items) {
                            tabs.add(tab);
                        }
                    }
                    int selected = -1;
                    for (SubjectRecommendTab tab : tabs) {
                        if (TextUtils.equals(tab.key, currentTabKey)) {
                            selected = tabs.indexOf(tab);
                            break;
                        }
                    }

                    pagerAdapter = new PagerAdapter(getSupportFragmentManager());
                    mTabStrip.setScrollOffset(
                            UIUtils.getScreenWidth((Context) SubjectRecommendListActivity.this) / 2 - UIUtils.dp2px(SubjectRecommendListActivity.this, 40.0f));
                    mViewPager.setAnimateSwitch(true);
                    mTabStrip.setAnimateSwitch(true);

                    mViewPager.setAdapter(pagerAdapter);
                    mTabStrip.setViewPager(mViewPager);
                    mTabStrip.setOnPageChangeListener(pageChangeListener == null ? (pageChangeListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            currentTabKey = tabs.get(position).key;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    }) : pageChangeListener);

                    if (selected > 0) {
                        mViewPager.setCurrentItem(selected);
                    } else {
                        if (tabs.size() > 0) {
                            currentTabKey = tabs.get(0).key;
                        }
                    }
                    mPlaylistMore.setVisibility(View.VISIBLE);
                    mPlaylistMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RecommendlistCategoriesActivity.start(SubjectRecommendListActivity.this, recommendCategories, currentTabKey);
                        }
                    });
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    if (isFinishing()) {
                        return true;
                    }
                    return false;
                }
            };
            builder.submit();
        }

        BusProvider.getBus().register(this);
    }

    /**
     * Makes one fragment per entry in tabs; its count and titles read that list directly.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The per-tab content URI uses the movie or book recommend path, followed by the tab
            // key, then carries over the page URI's event_source value.
            String pageUri;
            if (TextUtils.equals(subjectType, "movie")) {
                pageUri = "douban://partial.talderex.com/movie/recommend_play_list/" + tabs.get(position).key
                        + "/_content?event_source=" + Uri.parse(mPageUri).getQueryParameter("event_source");
            } else {
                pageUri = "douban://partial.talderex.com/book/recommend_read_list/" + tabs.get(position).key
                        + "/_content?event_source=" + Uri.parse(mPageUri).getQueryParameter("event_source");
            }

            String from = Uri.parse(mPageUri).getQueryParameter("from");
            // Adds the page URI's "from" value as a query parameter on top of the event_source
            // one.
            pageUri = Uri.parse(pageUri).buildUpon().appendQueryParameter("from", from).toString();

            FrodoRexxarFragment frg = FrodoRexxarFragment.newSwipeInstance(pageUri);
            frg.addWidget(new RecommendListWidget());
            return frg;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }

    }

    /**
     * Called for bus events. Only type 5174 with a non-empty "name" extra acts, and it moves the
     * pager to the first tab whose key equals that name. An unknown name leaves the pager where it
     * is.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event.type == 5174) {
            if (event.extras == null) {
                return;
            }
            String name = event.extras.getString("name");
            if (!TextUtils.isEmpty(name)) {
                for (SubjectRecommendTab tab : tabs) {
                    if (TextUtils.equals(tab.key, name)) {
                        int index = tabs.indexOf(tab);
                        mViewPager.setCurrentItem(index);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }
}
