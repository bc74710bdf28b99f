/*
 * Hosts a subject tab made of a search header and a six-page pager, one page per channel, each
 * page a SubjectRexxarTabFragment built from a per-channel URI. onCreateView binds views and pads
 * the header below the status bar. onViewShown then builds the adapter, links the tab strip to the
 * pager and installs a one-shot pre-draw listener. A requested tab index arrives as a fragment
 * argument or a bus event; if it comes before the pages are loaded, it waits in mPendingTabIndex
 * until the first draw. Page selections are reported to Tracker and PageFlowStats.
 */
package com.talderex.frodo.subject.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.fragment.BaseTabFragment;
import com.talderex.frodo.baseproject.location.FrodoLocationManager;
import com.talderex.frodo.baseproject.toolbox.PageFlowStats;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.view.ShareMenuView;
import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.search.view.SearchHeader;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectRecommendFragment extends BaseTabFragment
{

    /**
     * Channel keys in pager order; page i shows channels[i], and the page count is this list's
     * size. channelTitles must keep the same length and order, since titles and tracking index by
     * the same position.
     */
    public static ArrayList<String> channels = new ArrayList<String>()
    {
        {
            add("movie");
            add("tv");
            add("book");
            add("ark");
            add("music");
            add("event");
        }
    };
    /**
     * Titles are read from the app's resources when the class first loads, so AppContext must
     * already hold the app by then.
     */
    public static ArrayList<String> channelTitles = new ArrayList<String>()
    {
        {
            add(AppContext.getApp().getString(R.string.title_movie));
            add(AppContext.getApp().getString(R.string.title_tv));
            add(AppContext.getApp().getString(R.string.title_read));
            add(AppContext.getApp().getString(R.string.title_subject_tab_ark));
            add(AppContext.getApp().getString(R.string.title_music));
            add(AppContext.getApp().getString(R.string.title_event));
        }
    };
    int mStatusBarHeight;
    SubjectPageAdapter mAdapter;
    ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * Tab to apply on first draw; -1 means none. The int default of 0 makes the pre-draw listener
     * report page 0 even when no tab was requested.
     */
    int mPendingTabIndex;
    private long mLastLoadTime;
    @BindView(R.id.ll_search_header)
    LinearLayout mLlSearchHeader;
    @BindView(R.id.menu_notification)
    ShareMenuView mMenuNotification;
    @BindView(R.id.search_header)
    SearchHeader mSearchHeader;
    @BindView(R.id.subject_tab_strip)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.subject_view_pager)
    HackViewPager mViewPager;

    /**
     * Sets mPendingTabIndex to -1, meaning no tab switch is waiting; unusedIndex is ignored and -1 is
     * always returned.
     */
    static int clearPendingTab(SubjectRecommendFragment fragment, int unusedIndex)
    {
        fragment.mPendingTabIndex = -1;
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // An argument of 3 becomes the pending tab, and the first draw switches the pager to page
        // 3. getArguments must not be null here.
        int tabIndex = getArguments().getInt("key_mainactivity_auto_switched_inner_tab_index", -1);
        if (tabIndex != -1)
            this.mPendingTabIndex = tabIndex;
        // Matched by the unregister in onDestroy; while registered, bus events reach
        // onEventMainThread.
        BusProvider.getBus().register(this);
    }

    @Override
    @TargetApi(value=16)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_subject_recommend, container, false);
        ButterKnife.bind(this, view);
        LinearLayout searchHeaderLayout = this.mLlSearchHeader;
        // The platform status_bar_height dimen is tried first and UIUtils only if that yields 0. A
        // height cached by an earlier view creation skips both.
        if (this.mStatusBarHeight == 0)
        {
            int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (statusBarHeightId > 0)
                this.mStatusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
        }
        if (this.mStatusBarHeight == 0)
            this.mStatusBarHeight = UIUtils.getStatusBarHeight(getActivity());
        searchHeaderLayout.setPadding(0, this.mStatusBarHeight, 0, 0);
        this.mMenuNotification.mail.setImageResource(R.drawable.ic_mail_black50);
        return view;
    }

    @Override
    public final void onViewShown(View view)
    {
        this.mAdapter = new SubjectPageAdapter(getActivity(), getChildFragmentManager(), "all");
        this.mViewPager.setAdapter(this.mAdapter);
        // With six channels the limit is 5, so every page stays alive once created.
        this.mViewPager.setOffscreenPageLimit(this.mAdapter.getCount() - 1);
        this.mViewPager.setPagingEnabled(false);
        this.mViewPager.setAnimateSwitch(false);
        this.mTabStrip.setAnimateSwitch(false);
        this.mTabStrip.setViewPager(this.mViewPager);
        this.mTabStrip.keepTabWidths = true;
        // Must exist before the first draw, because the pre-draw listener calls it directly.
        this.mPageChangeListener = new ChannelPageChangeListener(this);
        this.mTabStrip.setOnPageChangeListener(this.mPageChangeListener);
        this.mTabStrip.getViewTreeObserver().addOnPreDrawListener(new PendingTabPreDrawListener(this));
        this.mSearchHeader.loadHotTopic();
        this.mLastLoadTime = System.currentTimeMillis();
    }

    @Override
    public final void onTabVisible()
    {
        ((BaseActivity)getActivity()).statusBarLightMode();
        // Reload the search header at most once an hour
        if ((this.mSearchHeader != null) && (System.currentTimeMillis() - this.mLastLoadTime > 3600000L))
        {
            // If onTabVisible runs before onViewShown, mLastLoadTime is still 0, so more than an
            // hour has passed and the header loads here.
            this.mSearchHeader.loadHotTopic();
            this.mLastLoadTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 104 is handled; a missing intent or a missing location extra leaves
        // the event city unchanged.
        if (requestCode == 104)
        {
            if (data == null)
                return;
            Location location = (Location)data.getParcelableExtra("location");
            if (location != null)
                FrodoLocationManager.getInstance().setEventCity(location);
        }
    }

    public void onEventMainThread(BusProvider.BusEvent event)
    {
        if (event == null)
            return;
        // Only event type 1074 carries a tab switch; a missing key_inner_tab_index means tab 0.
        if (event.type == 1074)
        {
            final int tabIndex = event.extras.getInt("key_inner_tab_index", 0);
            // Once loaded, an in-range index is posted to the tab strip's queue so the switch runs
            // after this handler, and an out-of-range index is dropped. Before loading, the index
            // is stored as is for the pre-draw listener.
            if (this.loaded)
            {
                if ((tabIndex >= 0) && (tabIndex < this.mAdapter.getCount()))
                    this.mTabStrip.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            SubjectRecommendFragment.this.mViewPager.setCurrentItem(tabIndex);
                        }
                    });
            }
            else
                this.mPendingTabIndex = tabIndex;
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Sends the channel name at position as click_subject_channel; a JSON failure is only printed.
     */
    static void trackChannelClick(SubjectRecommendFragment fragment, int position)
    {
        if ((position >= 0) && (position <= fragment.mAdapter.getCount()))
        {
            try
            {
                JSONObject event = new JSONObject();
                // Position 2, for example, sends {"channel":"book"}.
                event.put("channel", channels.get(position));
                Tracker.trackEvent(fragment.getContext(), "click_subject_channel", event.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    class SubjectPageAdapter extends FragmentStatePagerAdapter
            implements PagerSlidingTabStrip.ViewTabProvider
    {
        private Context mContext;
        /**
         * Overwritten by each getItem call, so after the first page is created it holds the last
         * requested channel rather than "all".
         */
        private String mChannel;

        public SubjectPageAdapter(Context context, FragmentManager manager, String channel)
        {
            super(manager);
            this.mContext = context;
            this.mChannel = channel;
        }

        @Override
        public final int getCount()
        {
            return SubjectRecommendFragment.channels.size();
        }

        @Override
        public final Fragment getItem(int position)
        {
            // Position 2 gives the URI ending in subject/_book; an out-of-range position falls
            // back to subject.
            if ((position >= 0) && (SubjectRecommendFragment.channels.size() > position))
                this.mChannel = SubjectRecommendFragment.channels.get(position);
            else
                this.mChannel = "subject";
            return SubjectRexxarTabFragment.newInstance(String.format("douban://partial.talderex.com/subject/_%1$s", this.mChannel));
        }

        @Override
        public final CharSequence getPageTitle(int position)
        {
            int titleIndex = 0;
            if ((position >= 0) && (SubjectRecommendFragment.channels.size() > position))
                titleIndex = position;
            return SubjectRecommendFragment.channelTitles.get(titleIndex);
        }

        @Override
        public final View getTabView(int paramInt)
        {
            // Inflated without a parent, so the tab strip sets its layout params when it adds the
            // view.
            View localView = LayoutInflater.from(this.mContext).inflate(R.layout.common_tab_item_layout, null);
            ((TextView)localView.findViewById(R.id.title)).setText(getPageTitle(paramInt));
            return localView;
        }
    }

    static class ChannelPageChangeListener
        implements ViewPager.OnPageChangeListener
    {
        final SubjectRecommendFragment fragment;

        ChannelPageChangeListener(SubjectRecommendFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public final void onPageSelected(int position)
        {
            // Tracker gets the event even when the fragment is detached; only PageFlowStats waits
            // for isAdded.
            SubjectRecommendFragment.trackChannelClick(this.fragment, position);
            if (!this.fragment.isAdded())
                return;
            if (this.fragment.isAdded())
            {
                SubjectRecommendFragment current = this.fragment;
                // The page URI uses the pager's current item, not position: current item 1 gives a
                // URI ending in #tv, and a null pager sends null.
                PageFlowStats.trackPage(current.mViewPager != null
                        ? String.format("douban://talderex.com/subject#%s",
                        SubjectRecommendFragment.channels.get(current.mViewPager.getCurrentItem())) : null);
            }
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public final void onPageScrollStateChanged(int state)
        {
        }
    }

    /**
     * Runs once, on the first draw after onViewShown, to apply a tab requested before the pages
     * existed.
     */
    static class PendingTabPreDrawListener
        implements ViewTreeObserver.OnPreDrawListener
    {
        final SubjectRecommendFragment fragment;

        PendingTabPreDrawListener(SubjectRecommendFragment fragment)
        {
            this.fragment = fragment;
        }

        // Before the first draw, switch to the requested tab or report the first one
        @Override
        public boolean onPreDraw()
        {
            // Removed first so that later draws do not run it again.
            this.fragment.mTabStrip.getViewTreeObserver().removeOnPreDrawListener(this);
            if (this.fragment.mPendingTabIndex != -1)
            {
                // Page 0 is already showing, so setCurrentItem(0) would change nothing; calling
                // the listener directly still reports it.
                if (this.fragment.mPendingTabIndex == 0)
                    this.fragment.mPageChangeListener.onPageSelected(0);
                else
                    this.fragment.mViewPager.setCurrentItem(this.fragment.mPendingTabIndex);
                SubjectRecommendFragment.clearPendingTab(this.fragment, -1);
            }
            else
                this.fragment.mPageChangeListener.onPageSelected(0);
            // Returning false cancels this draw pass; the next pass draws the chosen tab.
            return false;
        }
    }
}
