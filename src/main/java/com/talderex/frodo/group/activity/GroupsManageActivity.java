/*
 * Screen with four tabs of the user's group content: joined groups, posted topics, replied topics
 * and viewed topics. onCreate binds the views, attaches a ViewAdapter to the pager and the tab
 * strip, and registers the activity as the page listener, which onDestroy removes. The options
 * menu holds a sticky-management item; its click logs a tracking event and opens
 * GroupsManageStickyActivity. getSpareActivityUri maps the current tab to its entry in pageUris.
 */
package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.JoinedGroupsFragment;
import com.talderex.frodo.group.fragment.MyPostTopicFragment;
import com.talderex.frodo.group.fragment.MyReplyTopicFragment;
import com.talderex.frodo.group.fragment.ViewedTopicsFragment;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupsManageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * One URI per tab, in the same order as ViewAdapter positions 0 to 3. getSpareActivityUri
     * indexes this array by the current item, so its length must match getCount.
     */
    private static final String[] pageUris = new String[]{"douban://talderex.com/group/all_groups", "douban://talderex.com/group/published_topics", "douban://talderex.com/group/replied_topics", "douban://talderex.com/group/viewed_topics"};
    private ViewAdapter adapter;
    /**
     * Filled in by GroupsManageActivity_ViewBinding when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.tab_layout)
    PagerSlidingTabStrip mTab;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    /**
     * Set in onCreateOptionsMenu, so it may still be null when onPageSelected fires; that method
     * checks for it.
     */
    private MenuItem stickyMenuItem;

    /**
     * Supplies both the fragments and custom tab views. The switch statements in getPageTitle and
     * getItem must cover every position below getCount, and getItem returns a new fragment
     * instance on each call.
     */
    static class ViewAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {
        private Context context;

        public ViewAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return this.context.getString(R.string.title_all_group);
                case 1:
                    return this.context.getString(R.string.title_posted_topics);
                case 2:
                    return this.context.getString(R.string.title_reply_topics);
                case 3:
                    return this.context.getString(R.string.title_viewed_group_topic);
                default:
                    // Positions outside 0 to 3 give null; the pager does not ask for them while
                    // getCount returns 4.
                    return null;
            }
        }

        @Override
        public final int getCount() {
            // Must stay equal to the number of cases in getPageTitle and getItem and to the length
            // of pageUris.
            return 4;
        }

        @Override
        public final Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return JoinedGroupsFragment.newInstance();
                case 1:
                    return MyPostTopicFragment.newInstance();
                case 2:
                    return MyReplyTopicFragment.newInstance();
                case 3:
                    return ViewedTopicsFragment.newInstance();
                default:
                    return null;
            }
        }

        // Builds the tab view for the given position
        @Override
        public final View getTabView(int position) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.common_tab_item_layout, null);
            ((TextView) view.findViewById(R.id.title)).setText(getPageTitle(position));
            return view;
        }
    }

    public static void launch(Activity from) {
        from.startActivity(new Intent(from, GroupsManageActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_group_manage);
        ButterKnife.bind(this);
        hideDivider();
        // The adapter is set on the pager before setViewPager, since the tab strip builds its tabs
        // from the pager's adapter.
        this.adapter = new ViewAdapter(getSupportFragmentManager(), this);
        this.mViewPager.setAdapter(this.adapter);
        this.mTab.setViewPager(this.mViewPager);
        this.mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onDestroy() {
        // The listener is removed before super.onDestroy so the pager no longer calls back into
        // this activity.
        this.mViewPager.removeOnPageChangeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // The sticky menu item is only shown on the first page
    @Override
    public final void onPageSelected(int position) {
        if (this.stickyMenuItem != null) {
            // Position 2, the replied topics tab, hides the item; returning to position 0 shows it
            // again.
            this.stickyMenuItem.setVisible(position == 0);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_group_manage, menu);
        // The item's action view holds the manage_sticky TextView, and the click listener goes on
        // that view rather than on the menu item.
        this.stickyMenuItem = menu.findItem(R.id.menu_manage_sticky);
        ((TextView) this.stickyMenuItem.getActionView().findViewById(R.id.manage_sticky)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A JSONException while building the tracking payload is only printed, and the
                // sticky screen opens either way.
                try {
                    JSONObject data = new JSONObject();
                    data.put("type", "all_groups");
                    Tracker.trackEvent(GroupsManageActivity.this, "click_stick_group", data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GroupsManageStickyActivity.start(GroupsManageActivity.this);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public String getSpareActivityUri() {
        // With the pager on position 1 this returns pageUris[1], the published_topics entry; an
        // index past the array end would throw.
        return pageUris[this.mViewPager.getCurrentItem()];
    }
}
