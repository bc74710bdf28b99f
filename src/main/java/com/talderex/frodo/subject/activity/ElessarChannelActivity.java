/*
 * Shows one channel: the launch uri's last path segment is the channel id and its fragment names a
 * tab to open first. onCreate checks the uri and calls loadChannel, whose success callback fills
 * the shared fields (channel, groupId, groupTabIndex, toolbarHeight), colours the header and
 * status bar, and builds one pager page per tab. It also wires tab clicks, page tracking and the
 * post-topic button. A tab with uid "group" supplies groupId, which drives a second group request,
 * the post-topic button and the matching of bus events. The toolbar layout gets a weak reference
 * to this activity and reports scroll offsets to onOffsetUpdate, which swaps the header's follow
 * view for a compact title and a follow menu action.
 */
package com.talderex.frodo.subject.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.ShareableActivity;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.fragment.BaseWebFragment;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarTabFragment;
import com.talderex.frodo.baseproject.toolbox.PageFlowStats;
import com.talderex.frodo.baseproject.util.StatusbarUtil;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.view.TwoStatusViewImpl;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.fragment.GroupTopicsFragment;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.fragment.ChannelHomeFragment;
import com.talderex.frodo.subject.fragment.PhotosGridFragment;
import com.talderex.frodo.subject.model.elessar.ElessarChannel;
import com.talderex.frodo.subject.model.elessar.ElessarChannelTab;
import com.talderex.frodo.subject.view.channel.ElessarChannelHeaderView;
import com.talderex.frodo.subject.view.channel.AcceptManagerInvitationListener;
import com.talderex.frodo.subject.view.channel.RejectManagerInvitationListener;
import com.talderex.frodo.subject.view.elessar.ElessarChannelHeaderToolBarLayout;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.PaintUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also serves as the empty view's refresh listener, so retry reloads the channel, and as the
 * offset callback that loadChannel hands to mToolBarLayout.
 */
public class ElessarChannelActivity extends ShareableActivity implements EmptyView.OnRefreshListener,
        ElessarChannelHeaderToolBarLayout.OffsetUpdateCallback {

    /**
     * Null until the first successful load; each successful load builds a new one.
     */
    private TabFragmentAdapter tabAdapter;
    @BindView(R.id.tab_layout)
    PagerSlidingTabStrip mTabLayout;
    @BindView(R.id.tab_divider)
    ImageView mTabDivider;
    @BindView(R.id.view_pager)
    HackViewPager mViewPager;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    @BindView(R.id.footer)
    FooterView mFooter;
    @BindView(R.id.content_layout)
    RelativeLayout mContentLayout;
    @BindView(R.id.post_topic_view)
    public FloatingActionButton mPostTopicView;
    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.header_view)
    public ElessarChannelHeaderView mHeaderView;
    @BindView(R.id.header_view_container)
    View mHeaderViewContainer;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.sub_title)
    TextView mSubTitle;
    @BindView(R.id.toolbar_icon)
    ImageView mToolbarIcon;
    @BindView(R.id.title_container)
    LinearLayout titleContainer;
    @BindView(R.id.title_center_toolbar)
    Toolbar mTitleCenterToolbar;
    @BindView(R.id.tool_bar_layout)
    ElessarChannelHeaderToolBarLayout mToolBarLayout;
    /**
     * Raw launch uri. Its last path segment becomes channelId and its fragment becomes
     * fragmentUid; bus event 5168 can replace it.
     */
    private String uri;
    /**
     * Uid of the tab to select once tabs exist, taken from the uri fragment. For example, a uri
     * ending in "#group" gives "group", which onFullScreenEntered compares with each tab's uid.
     */
    public String fragmentUid;
    /**
     * Last loaded channel; null until loadChannel succeeds.
     */
    ElessarChannel channel;
    /**
     * Created in onCreate. loadChannel hands it the channel and header colour, and
     * onCreateOptionsMenu hands it the follow action view.
     */
    public FollowButtonHelper followHelper;
    private String channelId;
    /**
     * The groupId query parameter of the first tab whose uid is "group". While it is empty, the
     * group request is skipped and the post-topic button gets no click listener.
     */
    public String groupId;
    /**
     * Pager position of that group tab, or -1. onPageSelected shows the post-topic button only at
     * this position.
     */
    int groupTabIndex = -1;
    /**
     * Position of the last clicked tab, -1 before any click. Clicking the same tab again scrolls
     * its list to the top.
     */
    int currentTabPosition = -1;
    /**
     * Theme colour for the toolbar layout, toolbar background and status bar. It starts as the
     * resource default and is replaced by the channel's colour when that colour parses.
     */
    int headerBgColor;
    /**
     * Set in onCreateOptionsMenu, so it is null until the menu exists; onOffsetUpdate checks for
     * that.
     */
    private MenuItem followMenuItem;
    /**
     * Built lazily by getPageChangeListener and reused by every later load.
     */
    ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Puts uri in both the "uri" and "page_uri" extras. With a tabIntent, both activities start as
     * one stack with the channel on top, so back leads to tabIntent's screen. NEW_TASK lets a
     * non-activity context start them.
     */
    public static void launch(Context context, String uri, Intent tabIntent) {
        if (tabIntent == null) {
            Intent intent = new Intent(context, ElessarChannelActivity.class);
            intent.putExtra("uri", uri);
            intent.putExtra("page_uri", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ElessarChannelActivity.class);
            intent.putExtra("uri", uri);
            intent.putExtra("page_uri", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            tabIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivities(new Intent[] { tabIntent, intent });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_elessar_channel);
        // Binding has to come before any @BindView field is used; applyStatusBarColor below
        // already touches mToolBarLayout.
        ButterKnife.bind(this);
        hideSupportActionBar();

        uri = getIntent().getStringExtra("uri");
        // Without a uri there is no channel id to load, so the screen closes at once.
        if (TextUtils.isEmpty(uri)) {
            finish();
            return;
        }
        headerBgColor = getResources().getColor(R.color.channel_header_default_bg);
        applyStatusBarColor();
        // For example, a uri with path /channel/123 and fragment "group" gives channelId "123" and
        // fragmentUid "group".
        channelId = Uri.parse(uri).getLastPathSegment();
        fragmentUid = Uri.parse(uri).getFragment();
        mShadowDivider.setVisibility(View.GONE);

        // Has to exist before loadChannel, because the success callback writes the channel and
        // colour into it.
        followHelper = new FollowButtonHelper(this, getReferUri());
        setupActionBar();
        mEmptyView.setRefreshListener(this);
        // Hidden while the first request runs; the footer shows progress instead.
        mEmptyView.hide();
        loadChannel();

        // Matches the unregister in onDestroy; events arrive in onEventMainThread.
        BusProvider.getBus().register(this);
    }

    // this channel is shown without the header view and with paging disabled
    private boolean isSpecialChannel() {
        return TextUtils.equals(channelId, "30376837");
    }

    /**
     * Sends headerBgColor to the toolbar layout and the status bar. On API 21–22
     * PaintUtils.setStatusBarColor3 also gets a darker-factor colour. From API 23 the window's
     * status bar colour is set directly. Below 21 only the toolbar layout changes.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void applyStatusBarColor() {
        mToolBarLayout.setThemeColor(headerBgColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            PaintUtils.setStatusBarColor3(this, headerBgColor, getResources().getColor(R.color.color_darker_factor));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(headerBgColor);
        }
    }

    /**
     * Selects the page whose tab uid equals fragmentUid, or page 0 when nothing matches or no
     * channel is loaded. Animated switching is turned on only afterwards, so this jump is not
     * animated. It runs through a post after each load and again on bus event 5168.
     */
    public void onFullScreenEntered() {
        int position = -1;
        if (!TextUtils.isEmpty(fragmentUid) && channel != null && channel.tabs != null) {
            for (ElessarChannelTab tabItem : channel.tabs) {
                if (TextUtils.equals(fragmentUid, tabItem.uid)) {
                    position = channel.tabs.indexOf(tabItem);
                    break;
                }
            }
        }
        if (position >= 0) {
            mViewPager.setCurrentItem(position);
        } else {
            mViewPager.setCurrentItem(0);
        }
        mViewPager.setAnimateSwitch(true);
        mTabLayout.setAnimateSwitch(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to every added BaseFragment in the support fragment manager, so pager
        // fragments that launched activities get their results.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && f.isAdded()) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_channel_menu, menu);
        followMenuItem = menu.findItem(R.id.follow);
        // For the channel with the hard-coded id the follow action is visible from the start; for
        // other channels onOffsetUpdate shows and hides it.
        if (isSpecialChannel()) {
            followMenuItem.setVisible(true);
        }
        // The follow action view becomes followHelper's primary follow view. Its click listener
        // captures groupId as it is when the menu is built.
        View mFollowMenu = followMenuItem.getActionView();
        if (mFollowMenu instanceof TwoStatusViewImpl) {
            TwoStatusViewImpl followView = (TwoStatusViewImpl) mFollowMenu;
            followHelper.primaryFollowView = followView;
            followView.setOnClickListener(new FollowButtonHelper.PrimaryFollowClickListener(followHelper, followView, groupId, mHeaderView));
            // If the channel has already loaded, the new view takes the current follow state now;
            // otherwise loadChannel's updateFollowState call supplies it later.
            if (followHelper.channel != null) {
                followHelper.updateFollowState(followHelper.channel.isFollowed);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Maps each ElessarChannelTab to a page fragment. It keeps its own copy of the tab list, so a
     * null list gives zero pages. As a FragmentStatePagerAdapter it may drop pages and call
     * getItem again for the same position. getTabView supplies the tab strip with a custom view
     * per tab.
     */
    static class TabFragmentAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {
        List<ElessarChannelTab> tabs = new ArrayList<>();
        private Context context;
        /**
         * True only for the channel with the hard-coded id. It turns off position recording and
         * nested scrolling in the Rexxar-based tab fragments.
         */
        boolean hideFragmentHeader;
        /**
         * Holds the activity's groupId, which is appended to the group path for the group tab.
         */
        String groupUri;
        String channelId;

        public TabFragmentAdapter(FragmentManager fm, Context context, List<ElessarChannelTab> tabs, String groupUri,
                                  String channelId, boolean hideFragmentHeader) {
            super(fm);
            this.context = context;
            if (tabs != null) {
                this.tabs.addAll(tabs);
            }
            this.groupUri = groupUri;
            this.channelId = channelId;
            this.hideFragmentHeader = hideFragmentHeader;
        }

        /**
         * Tabs whose uri starts with the app's scheme prefix are routed by path:
         * /channel/<id>/group/..., /photo/... and /home/... get native fragments, tried in that
         * order, and any other path gets a FrodoRexxarTabFragment. Any other uri loads in a
         * BaseWebFragment. For example, path "/channel/42/photo/all" matches the photo pattern and
         * yields PhotosGridFragment for the adapter's channelId, not for the 42 in the path.
         */
        @Override
        public final Fragment getItem(int position) {
            ElessarChannelTab tab = tabs.get(position);
            if (tab.uri.startsWith("douban")) {
                Pattern patternGroup = Pattern.compile("/channel/(\\w+)/group/(.*)?");
                Pattern patternPhoto = Pattern.compile("/channel/(\\w+)/photo/(.*)?");
                Pattern patternHome = Pattern.compile("/channel/(\\w+)/home/(.*)?");
                // getPath drops scheme, host and query, and matches() needs the whole path to fit.
                // "/channel/42/photo" has no slash after "photo", so it falls through to the
                // Rexxar fragment.
                String path = Uri.parse(tab.uri).getPath();
                Matcher matchGroup = patternGroup.matcher(path);
                Matcher matchPhoto = patternPhoto.matcher(path);
                Matcher matchHome = patternHome.matcher(path);
                if (matchGroup.matches()) {
                    // The group tab ignores its own uri and loads the group named by the groupId
                    // found in loadChannel.
                    return GroupTopicsFragment.newInstance("douban://talderex.com/group/" + groupUri, channelId);
                } else if (matchPhoto.matches()) {
                    return PhotosGridFragment.newInstance(channelId);
                } else if (matchHome.matches()) {
                    return ChannelHomeFragment.newInstance(channelId);
                } else {
                    FrodoRexxarTabFragment fragment = FrodoRexxarTabFragment.newNoPageInstance(tab.uri);
                    // The fragment's view may not exist yet right after newNoPageInstance. Each
                    // setting therefore goes to the view when it is present, or else to a flag on
                    // the fragment.
                    if (hideFragmentHeader) {
                        if (fragment.rexxarView != null) {
                            fragment.rexxarView.setShouldRecordPosition(false);
                        } else {
                            fragment.shouldRecordPosition = false;
                        }
                        if (fragment.rexxarView != null) {
                            fragment.rexxarView.mRexxarWebview.getWebView().setNestedScrollingEnabled(false);
                        } else {
                            fragment.enableSwipeNestedScroll = false;
                        }
                    }
                    return fragment;
                }
            } else {
                return BaseWebFragment.newInstance(tab.uri, false, false);
            }
        }

        @Override
        public final int getCount() {
            return tabs.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }

        @Override
        public final View getTabView(int index) {
            // Inflated without a parent, so layout params come from the tab strip when it adds the
            // view.
            final View view = LayoutInflater.from(context).inflate(R.layout.common_tab_item_layout, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(getPageTitle(index));
            return view;
        }
    }

    /**
     * Shows the footer spinner and requests the channel by channelId. Success fills the screen and
     * builds a new adapter and new listeners; error switches to the error view. onRefreshClick
     * runs this again, so every retry repeats the whole setup.
     */
    private void loadChannel() {
        mFooter.setVisibility(View.VISIBLE);
        mFooter.showProgress();
        HttpRequest.Builder<ElessarChannel> builder = SubjectApi.getElessarChannel(channelId);
        builder.listener = new Listener<ElessarChannel>() {
                    @Override
                    public void onSuccess(final ElessarChannel channel) {
                        // The response can arrive after the user has left; views are then left
                        // alone.
                        if (isFinishing()) {
                            return;
                        }
                        if(isSpecialChannel()){
                            mHeaderViewContainer.setVisibility(View.GONE);
                        }else {
                            mHeaderView.setVisibility(View.VISIBLE);
                        }
                        mContentLayout.setVisibility(View.VISIBLE);
                        mFooter.hideProgress();
                        mFooter.setVisibility(View.GONE);
                        if (channel != null) {
                            // Keeps at most the first four followers, so seven become four.
                            // subList returns a view backed by the original list.
                            if (channel.followers != null && channel.followers.size() > 4) {
                                channel.followers = channel.followers.subList(0, 4);
                            }
                            // Color.parseColor throws on an unparsable string. The catch then
                            // keeps the previous colour and skips the status bar update.
                            if (!TextUtils.isEmpty(channel.headerBgColor)) {
                                try {
                                    headerBgColor = Color.parseColor(channel.headerBgColor);
                                    followHelper.defaultBgColor = headerBgColor;
                                    applyStatusBarColor();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The shared fields are set before the code below, and the callbacks
                            // it installs, read them.
                            ElessarChannelActivity.this.channel = channel;
                            followHelper.channel = channel;
                            followHelper.updateFollowState(channel.isFollowed);
                            if (!isSpecialChannel()) {
                                mHeaderView.setHeaderData(channel);
                            }
                            setupActionBar();
                            mTitleCenterToolbar.setNavigationIcon(ContextCompat.getDrawable(ElessarChannelActivity.this, R.drawable.ic_arrow_back_white));
                            // Coloured header mode: the toolbar takes the header colour, the share
                            // icon is not dark and statusBarDarkMode is used. This is the opposite
                            // of the error path's white toolbar.
                            mTitleCenterToolbar.setBackgroundDrawable(new ColorDrawable(headerBgColor));
                            if (shareMenuView != null) {
                                shareMenuView.setDarkIcon(false);
                            }
                            statusBarDarkMode();
                            mEmptyView.hide();
                            // Only the first tab with uid "group" counts. For example, a tab uri
                            // with ?groupId=77 sets groupId to "77" and groupTabIndex to that
                            // tab's index.
                            if (channel.tabs != null) {
                                for (int i = 0; i < channel.tabs.size(); i++) {
                                    if (TextUtils.equals(channel.tabs.get(i).uid, "group")) {
                                        groupId = Uri.parse(channel.tabs.get(i).uri).getQueryParameter("groupId");
                                        groupTabIndex = i;
                                        break;
                                    }
                                }
                            }
                            // Fetches the group. When memberRole is 1001 and invitedManager is
                            // set, the header's invite area is shown with accept and reject
                            // handlers bound to that group.
                            if (!TextUtils.isEmpty(groupId)) {
                                HttpRequest.Builder<Group> groupRequest = GroupApi.getGroupByPath("/group/" + groupId);
                                groupRequest.listener = new Listener<Group>() {
                                            @Override
                                            public void onSuccess(Group group) {
                                                if (group != null && group.memberRole == 1001 && group.invitedManager) {
                                                    ElessarChannelHeaderView headerView = mHeaderView;
                                                    headerView.mInviteTitle.setText(Res.getString(R.string.group_invite_title_admin));
                                                    headerView.mInviteLayoutBg.setVisibility(View.VISIBLE);
                                                    // The invite panel uses the channel colour at alpha
                                                    // 26 of 255, about 10% opacity, and the accept
                                                    // button is a rounded rectangle of 3 dp radius in
                                                    // full colour. Without a channel colour, the accept
                                                    // button gets a white rounded background and gray
                                                    // text.
                                                    if (!TextUtils.isEmpty(headerView.channel.headerBgColor)) {
                                                        try {
                                                            int color = Color.parseColor(headerView.channel.headerBgColor);
                                                            ColorDrawable inviteBg = new ColorDrawable(color);
                                                            inviteBg.setAlpha(26);
                                                            // setBackground needs API 16; older versions use
                                                            // setBackgroundDrawable.
                                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                                                headerView.mInviteLayout.setBackgroundDrawable(inviteBg);
                                                            } else {
                                                                headerView.mInviteLayout.setBackground(inviteBg);
                                                            }
                                                            GradientDrawable acceptBg = new GradientDrawable();
                                                            acceptBg.setShape(GradientDrawable.RECTANGLE);
                                                            acceptBg.setCornerRadius(UIUtils.dp2px(headerView.getContext(), 3.0F));
                                                            acceptBg.setColor(color);
                                                            headerView.mAcceptLayout.setBackgroundDrawable(acceptBg);
                                                        } catch (Exception e) {
                                                            // invalid color: keep the default backgrounds
                                                        }
                                                    } else {
                                                        headerView.mAcceptLayout.setBackgroundResource(R.drawable.bg_white_round);
                                                        headerView.mAcceptText.setTextColor(Res.getColor(R.color.douban_gray));
                                                    }
                                                    headerView.mAcceptLayout.setOnClickListener(new AcceptManagerInvitationListener(headerView, group));
                                                    headerView.mRejectLayout.setOnClickListener(new RejectManagerInvitationListener(headerView, group));
                                                }
                                            }
                                        };
                                groupRequest.submit();
                            }
                            // If the toolbar has not been measured yet this is 0, and
                            // onOffsetUpdate then does nothing.
                            toolbarHeight = mTitleCenterToolbar.getMeasuredHeight();
                            // A weak reference, so the layout does not keep this activity alive.
                            mToolBarLayout.callbackRef = new WeakReference<>(
                                    ElessarChannelActivity.this);
                            // groupId becomes the adapter's group uri part, and the hard-coded-id
                            // check becomes hideFragmentHeader.
                            tabAdapter = new TabFragmentAdapter(
                                    getSupportFragmentManager(), ElessarChannelActivity.this, channel.tabs, groupId, channel.id, isSpecialChannel());
                            mViewPager.setAdapter(tabAdapter);
                            mViewPager.setPagingEnabled(!isSpecialChannel());
                            // Switch animation stays off until onFullScreenEntered has made its
                            // first jump.
                            mViewPager.setAnimateSwitch(false);
                            mTabLayout.setAnimateSwitch(false);
                            // Keeps every page attached: four tabs give a limit of 3. With one tab
                            // the limit is 0, which ViewPager raises to its minimum of 1.
                            mViewPager.setOffscreenPageLimit(tabAdapter.getCount() - 1);
                            mTabLayout.setViewPager(mViewPager);
                            mTabLayout.setOnPageChangeListener(getPageChangeListener());
                            mTabLayout.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
                                @Override
                                public final void onTabClick(int position) {
                                    if (currentTabPosition == position && ElessarChannelActivity.this.channel != null) {
                                        List<Fragment> fragments = getSupportFragmentManager().getFragments();
                                        if (fragments != null && position < fragments.size()) {
                                            Fragment fragment = fragments.get(position);
                                            if (fragment instanceof PhotosGridFragment) {
                                                PhotosGridFragment f = (PhotosGridFragment) fragment;
                                                float offset = f.recyclerView
                                                        .computeVerticalScrollOffset();
                                                if (f.recyclerView.getAdapter() != null
                                                        && f.recyclerView.getAdapter().getItemCount() > 0
                                                        && offset > 20) {
                                                    f.recyclerView.scrollToPosition(0);
                                                }
                                            } else if (fragment instanceof GroupTopicsFragment) {
                                                GroupTopicsFragment f = (GroupTopicsFragment) fragment;
                                                int offset = f.mListView
                                                        .computeVerticalScrollOffset();
                                                if (f.mListView.getAdapter() != null
                                                        && f.mListView.getAdapter().getItemCount() > 0
                                                        && offset > 20) {
                                                    f.mListView.scrollToPosition(0);
                                                }
                                            } else if (fragment instanceof ChannelHomeFragment) {
                                                ChannelHomeFragment f = (ChannelHomeFragment) fragment;
                                                float offset = f.mListView
                                                        .computeVerticalScrollOffset();
                                                if (f.mListView.getAdapter() != null
                                                        && f.mListView.getAdapter().getItemCount() > 0
                                                        && offset > 20) {
                                                    f.mListView.scrollToPosition(0);
                                                }
                                            }
                                        }
                                    }
                                    // Updated only by clicks, not by swipes. After a swipe, the
                                    // first click on the new tab just records its position.
                                    currentTabPosition = position;
                                }
                            });
                            // Posted so the page change runs after the pager has taken in its new
                            // adapter.
                            mViewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    onFullScreenEntered();
                                }
                            });
                            // Only wired when a group tab exists; onPageSelected shows the button
                            // only on that tab.
                            if (!TextUtils.isEmpty(groupId)) {
                                mPostTopicView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Logged-out users are sent to login, followers go
                                        // straight to the group's new-topic page, and everyone
                                        // else is first asked to follow.
                                        if (!FrodoAccountManager.getInstance().isLogin()) {
                                            LoginUtils.login(ElessarChannelActivity.this, "subject");
                                            return;
                                        }
                                        if (ElessarChannelActivity.this.channel == null) {
                                            return;
                                        }
                                        if (ElessarChannelActivity.this.channel.isFollowed) {
                                            UriDispatcher.open(ElessarChannelActivity.this, "douban://talderex.com/group/" + groupId + "/new_topic");
                                        } else {
                                            new AlertDialog.Builder(ElessarChannelActivity.this)
                                                    .setMessage(R.string.channel_join_hint)
                                                    .setNegativeButton(R.string.cancel, null)
                                                    .setPositiveButton(R.string.follow, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Once the follow succeeds, the channel's follow
                                                            // flag is updated and performClick runs this handler
                                                            // again. If the response says followed, the
                                                            // new-topic page then opens.
                                                            HttpRequest.Builder builder = SubjectApi.followElessarChannel(ElessarChannelActivity.this.channel.id);
                                                            builder.listener = new Listener<ElessarChannel>() {
                                                                @Override
                                                                public void onSuccess(ElessarChannel response) {
                                                                    ElessarChannelActivity.this.channel.isFollowed = response.isFollowed;
                                                                    if (followHelper != null) {
                                                                        followHelper.handleFollowSuccess(ElessarChannelActivity.this.channel, groupId, mHeaderView);
                                                                    }
                                                                    mPostTopicView.performClick();
                                                                }
                                                            };
                                                            builder.errorListener = new ErrorListener() {
                                                                @Override
                                                                public boolean onError(FrodoError error) {
                                                                    return false;
                                                                }
                                                            };
                                                            builder.body = ElessarChannelActivity.this;
                                                            builder.submit();
                                                        }
                                                    })
                                                    .show();
                                        }
                                    }
                                });
                            }
                            // With a single tab the tab strip and its divider are hidden.
                            if (channel != null && channel.tabs != null && channel.tabs.size() == 1) {
                                mTabLayout.setVisibility(View.GONE);
                                mTabDivider.setVisibility(View.GONE);
                            }
                            // Passes an offset one past toolbarHeight so onOffsetUpdate takes the
                            // title-visible branch, still subject to its own guards.
                            if (isSpecialChannel()) {
                                onOffsetUpdate(toolbarHeight + 1);
                            }
                        } else {
                            // A success with a null body shows the empty state; the content layout
                            // has already been made visible above.
                            mEmptyView.showEmpty();
                        }
                    }
                };
        // On error the header is hidden and the toolbar turns white, with a dark back arrow, a
        // dark share icon and light status bar mode. The empty view then shows the message and its
        // retry calls onRefreshClick.
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (isFinishing()) {
                    return false;
                }
                mFooter.hideProgress();
                mFooter.setVisibility(View.GONE);
                Toaster.showAltText(ElessarChannelActivity.this, ErrorMessageHelper.getErrorMessage(error), this);

                mHeaderView.setVisibility(View.GONE);
                setupActionBar();
                mTitleCenterToolbar.setNavigationIcon(ContextCompat.getDrawable(ElessarChannelActivity.this, R.drawable.ic_arrow_back_black90));
                mTitleCenterToolbar.setBackgroundDrawable(new ColorDrawable(Res.getColor(R.color.white)));
                if (shareMenuView != null) {
                    shareMenuView.setDarkIcon(true);
                }
                statusBarLightMode();
                mContentLayout.setVisibility(View.GONE);
                mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                return true;
            }
        };
        builder.submit();
    }

    /**
     * Threshold for onOffsetUpdate: offsets at or above it show the compact title. It is set in
     * loadChannel, and 0 means not yet known.
     */
    private int toolbarHeight = 0;
    /**
     * Tracks the current state, so each fade runs once per crossing of the threshold rather than
     * on every offset.
     */
    private boolean titleVisible = false;

    /**
     * Switches between the expanded header and the compact title bar at toolbarHeight. For
     * example, with toolbarHeight 56, offset 60 fades in the title and follow action and hides the
     * header's follow view. A later offset of 30 fades them out; after the fade the menu item is
     * hidden and the header's follow view is shown again.
     */
    @Override
    public final void onOffsetUpdate(int offset) {
        if (mHeaderView == null) {
            return;
        }

        if (channel == null) {
            return;
        }

        // Returns until both the header's follow button and the toolbar have a measured height, so
        // early layout passes change nothing.
        if (mHeaderView.getFollowBtnHeight() <= 0 || toolbarHeight == 0) {
            return;
        }

        if (offset >= toolbarHeight) {
            if (!titleVisible) {
                titleVisible = true;

                updateTitleBar();

                if (titleContainer != null) {
                    Animation animation = AnimationUtils.loadAnimation(ElessarChannelActivity.this,
                            R.anim.slide_fade_in);
                    titleContainer.startAnimation(animation);
                }

                if (followMenuItem != null) {
                    followMenuItem.setVisible(true);
                    Animation animation = AnimationUtils.loadAnimation(ElessarChannelActivity.this,
                            R.anim.slide_fade_in);
                    followMenuItem.getActionView().startAnimation(animation);
                }

                mHeaderView.hideFollowView();
            }
            return;
        }

        if (offset < toolbarHeight) {
            if (titleVisible) {
                titleVisible = false;

                if (titleContainer != null) {
                    Animation animation = AnimationUtils.loadAnimation(ElessarChannelActivity.this,
                            R.anim.slide_fade_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Set to GONE only when the fade ends, so the title is seen fading
                            // out.
                            titleContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    titleContainer.startAnimation(animation);
                }

                if (followMenuItem != null) {
                    Animation animation = AnimationUtils.loadAnimation(ElessarChannelActivity.this,
                            R.anim.slide_fade_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Posted from the animation's end callback. It hides the menu item and
                            // restores the header's follow view in the same step.
                            mHeaderView.post(new Runnable() {
                                @Override
                                public void run() {
                                    followMenuItem.setVisible(false);
                                    mHeaderView.mFollowView.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    followMenuItem.getActionView().startAnimation(animation);
                }
            }
        }
    }

    /**
     * Fills the compact title with the channel title, a cover image and a follower subtitle. The
     * large cover is preferred, then the normal one. With no cover the default header drawable is
     * used; a cover with neither size leaves the icon unchanged.
     */
    private void updateTitleBar() {
        titleContainer.setVisibility(View.VISIBLE);

        if (channel != null) {
            mTitle.setText(channel.title);
        } else {
            mTitle.setText(R.string.channel_title);
        }

        if (channel.cover != null) {
            if (channel.cover.large != null) {
                ImageLoaderManager.load(channel.cover.large.url).into(mToolbarIcon, null);
            } else if (channel.cover.normal != null) {
                ImageLoaderManager.load(channel.cover.normal.url).into(mToolbarIcon, null);
            }
        } else {
            mToolbarIcon.setImageResource(R.drawable.bg_channel_header);
        }

        // For example, 99 followers hide the subtitle and 100 show it through topic_follow_count.
        if (channel.followedCount >= 100) { //100以上才显示话题关注数
            mSubTitle.setVisibility(View.VISIBLE);
            mSubTitle.setText(getResources().getString(R.string.topic_follow_count, channel.followedCount));
        } else {
            mSubTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Makes mTitleCenterToolbar the support action bar, with up navigation, no title text, no
     * elevation and the white back arrow. It runs in onCreate and again on each load result, and
     * the load callbacks then set the arrow and background for their state.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator((Drawable) null);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setElevation(0);
        }
        mTitleCenterToolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white));
        mTitleCenterToolbar.setClickable(true);
        mShadowDivider.setVisibility(View.GONE);
        setSupportActionBar(mTitleCenterToolbar);
    }

    /**
     * The status bar modes go through StatusbarUtil: light mode sets the dark flag and dark mode
     * clears it.
     */
    @Override
    public void statusBarLightMode() {
        StatusbarUtil.setStatusBarDark(this);
    }

    @Override
    public void statusBarDarkMode() {
        StatusbarUtil.clearStatusBarDark(this);
    }

    /**
     * Keeps follow state and count in step with group events whose group_id equals groupId. Types
     * 1083 and 1085 mark the channel followed and add one, so 120 becomes 121; type 1084 marks it
     * unfollowed and subtracts one. Type 5168 carries a new uri whose fragment selects a tab, and
     * an empty fragment leaves the current page.
     */
    public void onEventMainThread(BusProvider.BusEvent busEvent) {
        if (busEvent == null) {
            return;
        }
        if (busEvent.type == 1083 || busEvent.type == 1085) {
            String groupId = busEvent.extras.getString("group_id");
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            if (TextUtils.equals(groupId, this.groupId)) {
                channel.isFollowed = true;
                followHelper.updateFollowState(channel.isFollowed);
                channel.followedCount += 1;
                mHeaderView.updateFollowCount(channel.followedCount);
            }
        } else if (busEvent.type == 1084) {
            String groupId = busEvent.extras.getString("group_id");
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            if (TextUtils.equals(groupId, this.groupId)) {
                channel.isFollowed = false;
                followHelper.updateFollowState(channel.isFollowed);
                channel.followedCount -= 1;
                mHeaderView.updateFollowCount(channel.followedCount);
            }
        } else if (busEvent.type == 5168 && busEvent.extras != null) {
            // Only uri and fragmentUid change here; channelId stays the same, so only the tab
            // selection moves.
            uri = busEvent.extras.getString("uri");
            fragmentUid = Uri.parse(uri).getFragment();
            if (!TextUtils.isEmpty(fragmentUid)) {
                onFullScreenEntered();
            }
        }
    }

    @Override
    public void onRefreshClick() {
        // Retry from the empty view repeats the whole load, including a new adapter.
        loadChannel();
    }

    @Override
    public void onDestroy() {
        // Matches the register call in onCreate.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Built once and cached in pageChangeListener. On each page selection the post-topic button
     * shows only on the group tab, and a page view is tracked.
     */
    ViewPager.OnPageChangeListener getPageChangeListener() {
        if (pageChangeListener == null) {
            pageChangeListener = new ViewPager.OnPageChangeListener() {

                @Override
                public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public final void onPageSelected(int position) {
                    if (position == groupTabIndex) {
                        mPostTopicView.setVisibility(View.VISIBLE);
                    } else {
                        mPostTopicView.setVisibility(View.GONE);
                    }
                    // Tabs under the partial channel prefix are tracked as the main channel uri,
                    // using the path's third segment as fragment. For example, path
                    // /channel/42/group with groupId 77 gives the channel.id uri with
                    // ?group_id=77#group. Other tab uris are tracked unchanged, and an
                    // out-of-range position tracks an empty string.
                    String url = "";
                    if (channel != null && channel.tabs != null && channel.tabs.size() > position) {
                        url = channel.tabs.get(position).uri;
                        if (url.startsWith("douban://partial.talderex.com/channel")) {
                            url = "";
                            if (!TextUtils.isEmpty(Uri.parse(channel.tabs.get(position).uri).getPath())
                                    && Uri.parse(channel.tabs.get(position).uri).getPathSegments() != null
                                    && Uri.parse(channel.tabs.get(position).uri).getPathSegments().size() >= 3) {
                                String tag = Uri.parse(channel.tabs.get(position).uri).getPathSegments().get(2);

                                if (tag.equals("group")) {
                                    url = "douban://talderex.com/channel/" + channel.id + "?group_id=" + groupId + "#" + tag;
                                } else {
                                    url = "douban://talderex.com/channel/" + channel.id + "#" + tag;
                                }
                            }
                        }
                    }

                    PageFlowStats.trackPage(url);
                }

                @Override
                public final void onPageScrollStateChanged(int state) {
                }
            };
        }
        return pageChangeListener;
    }

    /**
     * Sharing is enabled only once a channel has loaded and has a share url; getShareable returns
     * that same channel, which is null before the load.
     */
    @Override
    public final boolean isShareEnabled() {
        return channel != null && !TextUtils.isEmpty(channel.getShareUrl());
    }

    @Override
    public final IShareable getShareable() {
        return channel;
    }
}
