/*
 * Shows one group's detail screen. It has a collapsing header with the group's info, a pager of
 * tabs (topic lists, embedded pages or web pages), a post button and a join action in the toolbar.
 * The group comes either as a parcel or as a URI. onCreate restores it or fetches it, and a
 * successful fetchGroup runs onGroupLoaded, which builds the tabs, binds the header and
 * invalidates the menu so onPrepareOptionsMenu can label the join action by member role. A group
 * that resolves to a channel URI is handed to UriDispatcher and this screen finishes. Membership
 * actions run through performMemberAction, joinOrQuit and sendJoinRequest, results and edits
 * travel as bus events handled in onEventMainThread, and the collapse offset reported by the
 * toolbar layout drives the compact title, the join item and the topics header.
 */
package com.talderex.frodo.group.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.RefreshManage;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.fragment.BaseWebFragment;
import com.talderex.frodo.baseproject.login.DoubanLoginHelper;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarTabFragment;
import com.talderex.frodo.baseproject.rexxar.view.RexxarActivity;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.upload.UploadImage;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.view.ShareMenuView;
import com.talderex.frodo.baseproject.view.TwoStatusViewImpl;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.GroupTabsEntity;
import com.talderex.frodo.fangorns.model.GroupTopicTag;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.GroupUtils;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.GroupTopicsFragment;
import com.talderex.frodo.group.richedit.GroupTopicEditorActivity;
import com.talderex.frodo.group.view.GroupHeaderView;
import com.talderex.frodo.group.view.GroupTopicToolBarLayout;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.PaintUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks: tab clicks refresh the clicked page, the header reports group
 * updates, and the toolbar layout reports its collapse offset to onOffsetUpdated. bindListeners
 * wires all three.
 */
public class GroupDetailActivity extends BaseActivity implements PagerSlidingTabStrip.OnTabClickListener,
        GroupHeaderView.OnGroupUpdate, GroupTopicToolBarLayout.OffsetUpdateCallback {

    @BindView(R.id.footer_view)
    public FooterView mFooterView;
    @BindView(R.id.tab_divider)
    View mDivider;
    @BindView(R.id.tab_layout)
    public PagerSlidingTabStrip mTabLayout;
    @BindView(R.id.tab_container)
    FrameLayout mFlTabContainer;
    @BindView(R.id.toolbar)
    public Toolbar mToolBar;
    @BindView(R.id.group_tool_bar_layout)
    public GroupTopicToolBarLayout mToolBarLayout;
    @BindView(R.id.group_header)
    public GroupHeaderView mHeader;
    @BindView(R.id.viewpager)
    public HackViewPager mViewPager;
    @BindView(R.id.btn_post)
    FloatingActionButton mBtnPost;
    /**
     * Menu item whose action view is the join button. It is null until onCreateOptionsMenu runs,
     * which is why onPrepareOptionsMenu and onOffsetUpdated check it before use.
     */
    MenuItem joinMenuItem;

    ShareMenuView shareMenuView;
    /**
     * Current group model. It is filled from the intent parcel, from saved state or from each
     * successful fetch, and it is replaced whole by a matching 1085 bus event. Many handlers read
     * it, so it stays null until one of those sources supplies it.
     */
    Group group;
    /**
     * Group URI taken from the "group_uri" extra, or from group.uri when a parcel exists.
     * fetchGroup requests its path, and it is saved in instance state so a recreated screen can
     * fetch again.
     */
    private String groupUri;
    /**
     * Read from the URI's "channel_id" query parameter. In onCreate a non-empty value redirects to
     * the channel screen and finishes this one; it is not saved, so the restore path parses it
     * again.
     */
    private String channelId;
    /**
     * Set to true by onGroupLoaded and saved. A recreated activity with this flag rebinds the
     * saved group instead of fetching it again.
     */
    private boolean hasLoaded = false;
    /**
     * Offset, in pixels, from which the compact title and the join item appear: 25dp plus the
     * action bar size added in onCreate. For example, if dip2px returns 50 and the action bar is
     * 112px, the threshold becomes 162.
     */
    private int scrollThreshold = UIUtils.dip2px(AppContext.getApplication(), 25f);
    /**
     * Measured once, together with toolBarLayoutHeight, in the pre-draw listener registered in
     * onCreate. Until then both are zero, and onOffsetUpdated skips the topics-header check.
     */
    private int actionBarHeight;
    /**
     * Last offset reported to onOffsetUpdated. onCreateOptionsMenu reads it so that a rebuilt menu
     * shows the join item only when the header is already collapsed past the threshold.
     */
    private int scrollOffset;
    /**
     * Rebuilt by createApplyDialog on every showApplyDialog call. Its show listener refers to
     * whichever dialog is current.
     */
    private AlertDialog applyDialog;
    /**
     * Action view of the join item, fetched again on each onPrepareOptionsMenu. onActivityResult
     * hands it back to the header to repeat a follow click.
     */
    private TwoStatusViewImpl joinStatusView;
    private int toolBarLayoutHeight;
    /**
     * Records whether the visible topics fragment was told its header collapsed, so
     * onHeaderCollapsed and onHeaderExpanded run only when the state changes, not on every offset
     * update.
     */
    private boolean topicsHeaderHidden = false;
    /**
     * Page index kept by the page-change listener and used by getTabTopicTag. The listener is
     * attached only when there is more than one tab, so with a single tab it stays at 0.
     */
    int currentTabPosition;
    /**
     * Set when the exam page is opened from the post button or after a join. A later 1124 event
     * opens the editor only while this is true, then clears it.
     */
    private boolean pendingExam = false;
    /**
     * When true, a matching 1085 event invalidates the menu. onActivityResult sets it to false so
     * the next matching 1085 event skips that invalidation once; the handler then sets it back to
     * true.
     */
    private boolean skipMenuRefresh = true;


    @BindView(R.id.title_container)
    FrameLayout titleContainer;
    @BindView(R.id.toolbar_title)
    TextView mTitle;
    @BindView(R.id.toolbar_sub_title)
    TextView mSubTitle;
    @BindView(R.id.toolbar_icon)
    ImageView mToolbarIcon;

    /**
     * Starts as true, so the first offset below the threshold runs the fade-out path and hides the
     * compact title.
     */
    private boolean titleVisible = true;
    /**
     * Set from the "new_topic=1" query parameter in loadGroup. onGroupLoaded clicks the post
     * button once and clears it, so a later reload does not open the editor again.
     */
    private boolean newTopic;
    /**
     * Null until setupTabs runs, and replaced by a new adapter on each tab rebuild. Click handlers
     * and getTabTopicTag check for null first.
     */
    TabFragmentAdapter tabAdapter;
    /**
     * Created on the first setupTabs that has more than one tab, then reused, so rebuilding the
     * tabs does not create another listener.
     */
    ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Without a base intent, starts this screen with the URI as both "group_uri" and "page_uri".
     * With one, starts the given intent and this screen together through startActivities, so the
     * given intent sits beneath this screen in the back stack.
     */
    public static void startByUri(Activity activity, String uri, Intent intent) {
        if (intent == null) {
            if (activity == null) return;
            Intent i = new Intent(activity, GroupDetailActivity.class);
            i.putExtra("group_uri", uri);
            i.putExtra("page_uri", uri);
            activity.startActivity(i);
        } else {
            Intent groupInterIntent = new Intent(activity, GroupDetailActivity.class);
            groupInterIntent.putExtra("group_uri", uri);
            groupInterIntent.putExtra("page_uri", uri);
            activity.startActivities(new Intent[]{intent, groupInterIntent});
        }
    }

    /**
     * Opens the group's channel URI through UriDispatcher when GroupUtils returns one, instead of
     * this screen. Otherwise the group goes in as the "group" parcel extra, which onCreate reads
     * on a fresh launch.
     */
    public static void start(Activity activity, Group group) {
        if (activity == null) return;

        String uri = GroupUtils.getGroupChannelUri(group);
        if (!TextUtils.isEmpty(uri)) {
            UriDispatcher.open(activity, uri);
            return;
        }

        Intent intent = new Intent(activity, GroupDetailActivity.class);
        intent.putExtra("group", group);
        activity.startActivity(intent);
    }

    /**
     * Pager adapter with one page per tab entity. Entry 0 is a synthetic "all" tab, followed by
     * group.tabs in their order. Each fragment that getItem creates is also appended to fragments,
     * which refreshTabAt and the click handlers index by position.
     */
    static class TabFragmentAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {
        /**
         * Topic tag given to the page-0 topics fragment. setupTabs assigns it before setAdapter,
         * so it is in place when the pager first asks for page 0.
         */
        GroupTopicTag firstTabTag;
        GroupTopicTag currentTopicTag;
        private List<GroupTabsEntity> tabEntities = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        /**
         * Group passed to every GroupTopicsFragment this adapter creates. It is the group held
         * when setupTabs built the adapter, so a tab rebuild is needed for new tabs to appear.
         */
        private Group group;
        private Context context;
        private final String channelId;

        /**
         * Prepends a "default" entry named from title_select_group_tag_all before the group's own
         * tabs. A group with two tabs therefore gives three pages. A null group or null tab list
         * leaves only the default page.
         */
        public TabFragmentAdapter(FragmentManager fm, Context context, Group group, String channelId) {
            super(fm);
            this.context = context;
            this.group = group;

            GroupTabsEntity tabsEntity = new GroupTabsEntity();
            tabsEntity.type = "default";
            tabsEntity.name = Res.getStringById(R.string.title_select_group_tag_all);
            tabEntities.add(tabsEntity);
            if (group != null && group.tabs != null) {
                tabEntities.addAll(group.tabs);
            }
            this.channelId = channelId;
        }

        /**
         * Position 0 is always a topics fragment built with firstTabTag and the true flag.
         * "topic_tag" entries get a topics fragment for that entity's id with the false flag. URIs
         * with the checked scheme prefix go to FrodoRexxarTabFragment: the longer "partial" prefix
         * gives a no-page instance, anything else a page instance. Every remaining URI loads in a
         * BaseWebFragment.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                GroupTopicsFragment fragment = GroupTopicsFragment.newInstance(group, channelId, firstTabTag, true);
                fragments.add(fragment);
                return fragment;
            }
            if ("topic_tag".equals(tabEntities.get(position).type)) {
                GroupTopicsFragment fragment = GroupTopicsFragment.newInstance(group, channelId, tabEntities.get(position).id, false);
                fragments.add(fragment);
                return fragment;
            }
            if (tabEntities.get(position).uri.startsWith("douban")) {
                if (tabEntities.get(position).uri.startsWith("douban://partial")) {
                    FrodoRexxarTabFragment fragment =
                            FrodoRexxarTabFragment.newNoPageInstance(tabEntities.get(position).uri);
                    fragments.add(fragment);
                    return fragment;
                }
                FrodoRexxarTabFragment fragment = FrodoRexxarTabFragment.newPageInstance(tabEntities.get(position).uri);
                fragments.add(fragment);
                return fragment;

            } else {
                BaseWebFragment fragment = BaseWebFragment.newInstance(tabEntities.get(position).uri, false, false);
                fragments.add(fragment);
                return fragment;
            }
        }

        @Override
        public int getCount() {
            // Matches the entity list, so the count is the group's tab count plus the default tab.
            return tabEntities.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabEntities.get(position).name;
        }

        /**
         * Inflates a fresh tab view for each call and sets its text from getPageTitle. The tab
         * strip uses it because this adapter is a ViewTabProvider.
         */
        @Override
        public View getTabView(int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.common_tab_item_layout, null);
            TextView title = view.findViewById(R.id.title);
            title.setText(getPageTitle(position));
            return view;
        }

        /**
         * Bounds-checked lookup used by the page listener and getTabTopicTag. An empty list, or a
         * position at or past the end, returns null instead of throwing.
         */
        public GroupTabsEntity getTabEntity(int position) {
            if (tabEntities == null || tabEntities.size() == 0) {
                return null;
            }
            if (position < tabEntities.size()) {
                return tabEntities.get(position);
            }
            return null;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        ButterKnife.bind(this);

        // Applies the default overlay color before any group is known. updateGroupViews later
        // replaces it with the group's backgroundMaskColor when that color parses.
        applyThemeColor(getResources().getColor(R.color.group_overlay_default));

        // Registered here and unregistered in onDestroy, so onEventMainThread receives bus events
        // only for the lifetime of this activity.
        BusProvider.getBus().register(this);

        mToolBar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white));
        setSupportActionBar(mToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.transparent);
            getSupportActionBar().setTitle("");
            // The threshold grows by the action bar size only when a support action bar exists
            // after setSupportActionBar.
            scrollThreshold += getDefaultActionBarSize();
        }
        com.talderex.frodo.baseproject.util.Utils.ellipsizeActionBarTitle(this);

        // Fresh launch: read the group parcel and URI from the intent, redirect channel groups,
        // otherwise load.
        if (savedInstanceState == null) {
            group = getIntent().getParcelableExtra("group");
            groupUri = getIntent().getStringExtra("group_uri");
            if (!TextUtils.isEmpty(groupUri)) {
                channelId = Uri.parse(groupUri).getQueryParameter("channel_id");
            }

            // A group parcel's uri replaces the intent URI, but channelId was already taken from
            // the intent URI above.
            if (group != null) {
                groupUri = group.uri;
            }
            // A channel id redirects to the channel screen and finishes. When a group URI exists,
            // its last path segment is passed as group_id; for a path ending in /group/123 that is
            // "123", since the query is not part of the path. The return skips the rest of
            // onCreate.
            if (!TextUtils.isEmpty(channelId)) {
                if (!TextUtils.isEmpty(groupUri)) {
                    String id = Uri.parse(groupUri).getLastPathSegment();
                    UriDispatcher.open(this, "douban://talderex.com/channel/" + channelId + "?group_id=" + id + "#group");
                } else {
                    UriDispatcher.open(this, "douban://talderex.com/channel/" + channelId + "#group");
                }
                finish();
                return;
            }
            // loadGroup returns false only after calling finish(), so onCreate must stop there.
            if (!loadGroup()) {
                return;
            }
        } else {
            // Restore path: reads the three values written by onSaveInstanceState. channelId is
            // not saved and is parsed again below.
            group = savedInstanceState.getParcelable("group");
            groupUri = savedInstanceState.getString("group_uri");
            hasLoaded = savedInstanceState.getBoolean("has_loaded");

            // Same channel check as start() and fetchGroup: a group that now has a channel URI
            // opens that instead and finishes.
            if (group != null) {
                String channelUri = GroupUtils.getGroupChannelUri(group);
                if (!TextUtils.isEmpty(channelUri)) {
                    UriDispatcher.open(this, channelUri);
                    finish();
                    return;
                }
            }

            if (!TextUtils.isEmpty(groupUri)) {
                channelId = Uri.parse(groupUri).getQueryParameter("channel_id");
            }

            if (!TextUtils.isEmpty(channelId)) {
                UriDispatcher.open(this, "douban://talderex.com/channel/" + channelId + "#group");
                finish();
                return;
            }
            // Bound here because this path may go straight to onGroupLoaded without a fetch, and
            // fetchGroup's success is where the fresh path binds them.
            bindListeners();

            // An already loaded group is rebuilt from the saved parcel, with tabs, and without a
            // network request. Otherwise it is fetched as on a fresh launch.
            if (hasLoaded) {
                onGroupLoaded(group, true);
            } else if (!loadGroup()) {
                return;
            }
        }

        // Launches carrying the shortcut flag are tracked with the group URI.
        if (getIntent().getBooleanExtra("shortcut_extra_flag", false)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uri", groupUri);
                Tracker.trackEvent(this, "click_groups_shortcut", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Classifies where the user came from by the referring URI: a group path gives
        // "group_list", a celebrity path gives "celebrity", and anything else, or no referrer,
        // gives "other".
        try {
            JSONObject params = new JSONObject();
            String source = "other";
            if (!TextUtils.isEmpty(mReferUri)) {
                if (mReferUri.matches("douban://talderex.com/group/([\\w\\d]+)[/]?(\\?.*)?")) {
                    source = "group_list";
                } else if (mReferUri.matches("douban://talderex.com/celebrity/(\\w+)[/]?(\\?.*)?")) {
                    source = "celebrity";
                }
            }
            params.put("source", source);
            Tracker.trackEvent(this, "open_one_group", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Initial visibility only. For URI launches the group is still null here, so the button
        // stays hidden until fetchGroup's success computes it again.
        if (canPostTopic()) {
            mBtnPost.setVisibility(View.VISIBLE);
        } else {
            mBtnPost.setVisibility(View.GONE);
        }
        // Checks run in this order: whether content posting is allowed, whether the group is
        // read-only, then role. Members, admins and the owner matching the active user go to the
        // editor or the exam. Non-members go to performMemberAction, which starts a join flow.
        mBtnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PostContentHelper.canPostContent(GroupDetailActivity.this)) {
                    return;
                }

                if (group.isReadonly) {
                    Toaster.showAltTextRes(GroupDetailActivity.this, R.string.group_is_readonly, GroupDetailActivity.this);
                    return;
                }

                if (group != null && (group.isGroupMember() || group.isGroupAdmin()
                        || (group.owner != null && TextUtils.equals(group.owner.id, getActiveUserId())))) {

                    User user = FrodoAccountManager.getInstance().getUser();
                    // Users flagged needCommunityExam in subject groups see the exam page first.
                    // pendingExam lets the 1124 result event open the editor afterwards.
                    if (user != null && user.needCommunityExam && group.isSubjectGroup) {
                        pendingExam = true;
                        RexxarActivity.start(AppContext.getApplication(), "douban://talderex.com/user/" + user.id
                                + "/examination?isTransparent=true&isPresent=true");
                        TrackUtils.trackEvent(GroupDetailActivity.this, "start_group_quiz");
                    } else {
                        // The editor receives both the tag of the visible topics fragment and the
                        // tag of the current tab, either of which may be null.
                        GroupTopicEditorActivity.startNewTopicWithTags(GroupDetailActivity.this,
                                group, getCurrentTopicTag(), getTabTopicTag());
                    }
                } else if (group != null && group.memberRole == Group.MEMBER_ROLE_NOT_MEMBER) {
                    performMemberAction();
                }
            }
        });

        // Measures the toolbar layout once after its first layout: the listener removes itself,
        // records both heights, and returns false to skip that single frame.
        mToolBarLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mToolBarLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                toolBarLayoutHeight = mToolBarLayout.getMeasuredHeight();
                actionBarHeight = getDefaultActionBarSize();
                return false;
            }
        });
    }

    /**
     * True for members, admins, the owner matching the active user id, and also non-members. For
     * non-members the post button therefore shows, and its click becomes a join action. A null
     * group, or one where none of these hold, gives false.
     */
    final boolean canPostTopic() {
        return group != null && (group.isGroupMember() || group.isGroupAdmin()
                || (group.owner != null && TextUtils.equals(group.owner.id, getActiveUserId()))
                || group.memberRole == Group.MEMBER_ROLE_NOT_MEMBER);
    }

    /**
     * Chooses the load source. A parcel supplies the URI and binds listeners, and an empty URI
     * finishes. A bare URI has channel_id and new_topic parsed first. With neither, the screen
     * finishes. Both loading branches fetch with tabs rebuilt, and false means finish() was
     * called.
     */
    private boolean loadGroup() {
        if (group != null) {
            groupUri = group.uri;
            bindListeners();
            if (TextUtils.isEmpty(groupUri)) {
                finish();
                return false;
            }

            fetchGroup(groupUri, true);

        } else if (!TextUtils.isEmpty(groupUri)) {
            Uri uri = Uri.parse(groupUri);
            channelId = uri.getQueryParameter("channel_id");
            String new_topic = uri.getQueryParameter("new_topic");
            if (TextUtils.equals(new_topic, "1")) {
                newTopic = true;
            }

            fetchGroup(groupUri, true);

        } else {
            finish();
            return false;
        }
        return true;
    }

    /**
     * Saves the three values that the restore branch of onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("has_loaded", hasLoaded);
        outState.putParcelable("group", group);
        outState.putString("group_uri", groupUri);
    }

    /**
     * Returns the group URI for this screen; it is null until onCreate sets it.
     */
    @Override
    public String getSpareActivityUri() {
        return groupUri;
    }

    /**
     * Runs in onCreate and again on each successful fetch. It sets this activity as the offset,
     * group-update and tab-click callback and turns off animated page switches.
     */
    private void bindListeners() {
        mToolBarLayout.setOffsetUpdateCallback(this);
        mHeader.setGroupUpdateCallback(this);
        mViewPager.setPagingEnabled(true);
        mViewPager.setAnimateSwitch(false);
        mTabLayout.setAnimateSwitch(false);
        mTabLayout.setOnTabClickListener(this);
    }

    /**
     * Rebuilds the pager. If the page URI's topic_tag_id matches the id of an episode tag, that
     * tag becomes page 0's tag. Any exception while parsing is printed and leaves the tag null.
     */
    private void setupTabs() {
        GroupTopicTag firstTabTag = null;
        try {
            Uri uri = Uri.parse(mPageUri);
            String dramaTagId = uri.getQueryParameter("topic_tag_id");
            if (!TextUtils.isEmpty(dramaTagId)) {
                if (group != null && group.topicTagsEpisode != null && !group.topicTagsEpisode.isEmpty()) {
                    for (GroupTopicTag tag : group.topicTagsEpisode) {
                        if (TextUtils.equals(dramaTagId, tag.id)) {
                            firstTabTag = tag;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each call builds a new adapter from the current group and channelId, replacing the
        // previous one and its fragments list.
        tabAdapter = new TabFragmentAdapter(getSupportFragmentManager(), this, group, channelId);
        tabAdapter.firstTabTag = firstTabTag;
        tabAdapter.currentTopicTag = getTabTopicTag();
        mViewPager.setAdapter(tabAdapter);
        // A limit of count minus one keeps every tab alive. With only the default tab this is 0,
        // which ViewPager raises to its minimum of 1.
        mViewPager.setOffscreenPageLimit(tabAdapter.getCount() - 1);
        // The tab strip, page listener, container and divider are set up only when tabs beyond the
        // default exist. With one tab they keep whatever visibility the layout gives them.
        if (tabAdapter.getCount() > 1) {
            mTabLayout.setViewPager(mViewPager);
            if (pageChangeListener == null) {
                pageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentTabPosition = position;
                        // The post button shows on page 0 or on "topic_tag" pages when
                        // canPostTopic allows, and hides on embedded and web pages.
                        if (position == 0 && canPostTopic()) {
                            mBtnPost.setVisibility(View.VISIBLE);
                            Tracker.trackEvent(GroupDetailActivity.this, "click_groupchat_tab");
                        } else if (tabAdapter != null && tabAdapter.getTabEntity(position) != null &&
                                "topic_tag".equals(tabAdapter.getTabEntity(position).type) && canPostTopic()) {
                            mBtnPost.setVisibility(View.VISIBLE);
                        } else {
                            mBtnPost.setVisibility(View.GONE);
                        }
                        // Closes the soft keyboard on every page change, for example one opened by
                        // a web tab.
                        hideSoftInput(getWindow().getDecorView());

                        // Tracking needs the adapter and the group; the visibility update above
                        // does not.
                        if (tabAdapter == null || group == null) {
                            return;
                        }
                        GroupTabsEntity entity = tabAdapter.getTabEntity(position);
                        if (entity != null) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("tab", entity.name);
                                object.put("group_id", group.id);
                                Tracker.trackEvent(GroupDetailActivity.this, "click_group_inner_tab", object.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                };
            }
            mTabLayout.setOnPageChangeListener(pageChangeListener);
            mFlTabContainer.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the header, hides the footer and recolors the theme. A mask color that
     * Color.parseColor rejects is ignored, which keeps the current color.
     */
    private void updateGroupViews() {
        if (group != null) {
            mHeader.bindGroup(group);
        }
        mFooterView.hide();
        if (group != null && !TextUtils.isEmpty(group.backgroundMaskColor)) {
            try {
                applyThemeColor(Color.parseColor(group.backgroundMaskColor));
            } catch (Exception e) {
            }
        }

        // Runs even when group is null; the header decides what to show for admin requests.
        mHeader.updateAdminRequest();
    }

    /**
     * The toolbar layout gets the color on every version. On API 21–22 the status bar goes through
     * PaintUtils with the darker factor, on 23+ it is set directly, and below 21 it is not
     * touched.
     */
    @TargetApi(21)
    private void applyThemeColor(int themeColor) {
        mToolBarLayout.setThemeColor(themeColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            PaintUtils.setStatusBarColor3(this, themeColor, getResources().getColor(R.color.color_darker_factor));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(themeColor);
        }
    }

    @Override
    public void styleStatusBar() {
        super.styleStatusBar();
        // Dark status bar mode is requested only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarDarkMode();
        }
    }

    /**
     * Inflates the menu and keeps the join item. The item starts visible only when the last offset
     * is already past the threshold, so a rebuilt menu matches the collapsed or expanded state
     * that onOffsetUpdated last set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_group_detail, menu);
        joinMenuItem = menu.findItem(R.id.menu_join_group);
        if (joinMenuItem != null && scrollOffset >= scrollThreshold) {
            joinMenuItem.setVisible(true);
        } else {
            joinMenuItem.setVisible(false);
        }

        MenuItem shareItem = menu.findItem(R.id.share);
        shareMenuView = (ShareMenuView) shareItem.getActionView();
        // The share icon is white, as the back arrow is, on the group's dark header.
        shareMenuView.setIconTheme(false);
        shareMenuView.setShareMenuClickListener(new ShareMenuView.ShareMenuViewClickListener() {
            @Override
            public void onClickShare() {
                // Shares the group held at click time, not the group held when the menu was built.
                ShareDialog.showSimple(GroupDetailActivity.this, group, null, null);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns false while no group exists, so the menu is not shown. Otherwise it labels and
     * styles the join view by role: the owner or an admin gets the owner title, and the other
     * roles map through the switch below. onGroupLoaded and the bus handlers call
     * invalidateOptionsMenu to rerun it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (group == null) {
            return false;
        }

        if (joinMenuItem != null) {
            String name;
            joinStatusView = (TwoStatusViewImpl) joinMenuItem.getActionView();
            int memberStatus = group.memberRole;
            if (GroupUtils.isGroupOwnerValid(group) || memberStatus == Group.MEMBER_ROLE_MEMBER_ADMIN) {
                name = getResources().getString(R.string.title_group_owner);
            } else {
                switch (memberStatus) {
                    case Group.MEMBER_ROLE_NOT_MEMBER:
                        // Non-member labels depend on joinType: "R" gives the apply label, "A" the
                        // join label, a private group the private hint, and anything else the join
                        // label. For example, a non-member of a group with joinType "R" sees
                        // group_menu_apply in the colored style.
                        if (TextUtils.equals("R", group.joinType)) {
                            name = getResources().getString(R.string.group_menu_apply);
                        } else if (TextUtils.equals("A", group.joinType)) {
                            name = getResources().getString(R.string.group_menu_join);
                        } else if (group.isPrivate()) {
                            name = getResources().getString(R.string.group_member_status_hint_private);
                        } else {
                            name = getResources().getString(R.string.group_menu_join);
                        }
                        break;
                    case Group.MEMBER_ROLE_MEMBER:
                    case Group.MEMBER_ROLE_MEMBER_ADMIN:
                        name = getResources().getString(R.string.title_group_action_quit);
                        break;
                    case Group.MEMBER_ROLE_MEMBER_INVITED:
                        name = getResources().getString(R.string.title_group_action_accept_invite);
                        break;
                    case Group.MEMBER_ROLE_MEMBER_BANNED:
                        name = getResources().getString(R.string.group_member_status_hint_banned);
                        break;
                    case Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN:
                        name = getResources().getString(R.string.group_action_applyed_button);
                        break;
                    case Group.MEMBER_ROLE_MEMBER_INVITED_WAIT_FOR_ADMIN:
                        name = getResources().getString(R.string.group_member_status_hint_invited_wait_for_admin);
                        break;
                    default:
                        name = getResources().getString(R.string.group_menu_join);
                        break;
                }
            }

            // Four styles: the owner or an admin gets hollow white; members get the selected
            // transparent style; waiting states get the same selected style; every other role gets
            // a colored button.
            if (GroupUtils.isGroupOwnerValid(group) ||
                    memberStatus == Group.MEMBER_ROLE_MEMBER_ADMIN) {
                joinStatusView.applyHollowWhiteStyle();
                joinStatusView.setNormalText(name);
            } else if (memberStatus == Group.MEMBER_ROLE_MEMBER_ADMIN || memberStatus == Group.MEMBER_ROLE_MEMBER) {
                joinStatusView.applySelectedTransparentWhiteStyle();
                joinStatusView.setSelectedText(name);
            } else if (memberStatus == Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN || memberStatus == Group.MEMBER_ROLE_MEMBER_INVITED_WAIT_FOR_ADMIN) {
                joinStatusView.applySelectedTransparentWhiteStyle();
                joinStatusView.setSelectedText(name);
            } else {
                // Uses the group's mask color, falling back to common_title_color_new when it is
                // empty or fails to parse.
                if (!TextUtils.isEmpty(group.backgroundMaskColor)) {
                    try {
                        joinStatusView.applyColoredStyle(Color.parseColor(group.backgroundMaskColor));
                    } catch (Exception e) {
                        joinStatusView.applyColoredStyle(getResources().getColor(R.color.common_title_color_new));
                    }
                } else {
                    joinStatusView.applyColoredStyle(getResources().getColor(R.color.common_title_color_new));
                }
                joinStatusView.setNormalText(name);
            }

            // A click on the join view goes to the header's follow handling, with the true flag.
            joinStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHeader != null) {
                        mHeader.onFollowClick(joinStatusView, true);
                    }
                }
            });
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Acts on the group's member role. The only caller in this class reaches it for non-members.
     * For them, joinType "A" or "M" asks for "join", "R" asks for "request_join", and "I" shows a
     * toast; comparisons ignore case, and any other type does nothing. Admins get a cannot-quit
     * toast, invited users accept, and requesters are told they cannot request again.
     */
    private void performMemberAction() {
        switch (group.memberRole) {
            case Group.MEMBER_ROLE_NOT_MEMBER:
                if ("A".equalsIgnoreCase(group.joinType)) {
                    joinOrQuit("join", true);
                } else if ("R".equalsIgnoreCase(group.joinType)) {
                    joinOrQuit("request_join", true);
                } else if ("M".equalsIgnoreCase(group.joinType)) {
                    joinOrQuit("join", true);
                } else if ("I".equalsIgnoreCase(group.joinType)) {
                    Toaster.showAltTwoTextRes(this, R.string.message_need_invited, AppContext.getApplication());
                }
                break;
            case Group.MEMBER_ROLE_MEMBER_ADMIN:
                Toaster.showAltTextRes(this, R.string.error_group_admin_dont_allow_quit, this);
                break;
            case Group.MEMBER_ROLE_MEMBER_INVITED:
                // Accepting an invite updates the role and member count on the current group and
                // posts a 1085 event. This activity receives that event too, which rebinds the
                // header.
                HttpRequest.Builder<Group> builder = GroupApi.acceptGroupInvite(group.id).listener(new Listener<Group>() {
                    @Override
                    public void onSuccess(Group g) {
                        group.memberRole = Group.MEMBER_ROLE_MEMBER;
                        group.memberCount++;
                        postGroupMemberEvent();
                    }
                }).errorListener(new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        return false;
                    }
                }).tag(this);
                HttpRequest request = builder.build();
                FrodoApi.getInstance().submit(request);
                break;
            case Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN:
                Toaster.showAltTextRes(this, R.string.error_cant_request_join_group, this);
                break;
            default:
                break;
        }
    }

    /**
     * Confirms before joining. For "A", confirming sends "join". For "M", confirming instead shows
     * the bind-phone dialog with request code 119 and sends nothing. For "R", confirming opens the
     * apply dialog. Other join types show nothing.
     */
    private void showJoinTypeDialog(final Group group, final String action, final boolean startActivity) {
        if (TextUtils.equals(group.joinType, "A") || TextUtils.equals(
                group.joinType, "M")) {
            showConfirmDialog(R.string.message_need_join_group, R.string.message_need_join_group_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (TextUtils.equals(group.joinType, "M")) {
                                new AlertDialog.Builder(GroupDetailActivity.this)
                                        .setTitle(R.string.title_bind_phone)
                                        .setMessage(R.string.msg_dialog_bind_phone)
                                        .setPositiveButton(R.string.bind_phone_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                DoubanLoginHelper.openBindPhone(GroupDetailActivity.this, 119);
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton(R.string.bind_phone_cancel, null)
                                        .create()
                                        .show();
                            } else {
                                sendJoinRequest(null, action, startActivity);
                            }
                        }
                    });
        } else if (TextUtils.equals(group.joinType, "R")) {
            showConfirmDialog(R.string.message_need_apply_group, R.string.action_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showApplyDialog(action, startActivity);
                        }
                    });
        }
    }

    /**
     * Negative button has no listener, so cancelling only dismisses the dialog.
     */
    private void showConfirmDialog(int title, int ok, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(title)
                .setPositiveButton(ok, okListener)
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * When startActivity is true, every action goes through showJoinTypeDialog; the shown callers
     * pass true. With false, "join" and "quit" send at once and show progress only when the
     * request was submitted, and "request_join" opens the apply dialog. Any other action does
     * nothing.
     */
    private void joinOrQuit(final String action, final boolean startActivity) {
        if (startActivity) {
            showJoinTypeDialog(group, action, startActivity);
        } else if (TextUtils.equals("join", action)) {
            if (sendJoinRequest(null, action, startActivity)) {
                showProgress(R.string.progress_join_group);
                trackJoinGroup();
            }
        } else if (TextUtils.equals("request_join", action)) {
            showApplyDialog(action, startActivity);
            trackJoinGroup();
        } else if (TextUtils.equals("quit", action)) {
            if (sendJoinRequest(null, action, startActivity)) {
                showProgress(R.string.progress_quit_group);
                trackLeaveGroup();
            }
        }
    }

    /**
     * The "source" key is added only when GroupUtils derives a non-empty type from the two
     * referrer URIs.
     */
    private void trackJoinGroup() {
        try {
            JSONObject params = new JSONObject();
            params.put("group_id", group.id);
            String source = GroupUtils.getUriType(getReferUri(), getReferBeforeUri());
            if (!TextUtils.isEmpty(source)) {
                params.put("source", source);
            }
            Tracker.trackEvent(GroupDetailActivity.this, "join_group", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops early when posting is not allowed. The positive button's click listener is replaced
     * after the dialog shows, so a rejected message leaves the dialog open instead of the default
     * dismiss. The trimmed text must be 1 to 99 characters: "  hi  " trims to "hi" and is sent,
     * while 100 or more characters, or an empty message, only shows a hint.
     */
    private void showApplyDialog(final String action, final boolean startActivity) {
        if (!PostContentHelper.canPostContent(this)) {
            return;
        }

        final EditText input = createApplyDialog();
        applyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                applyDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = input.getText().toString().trim();
                        if (text.length() >= 100) {
                            Toaster.showAltText(GroupDetailActivity.this, Res.getFormattedString(R.string.hint_apply_group_length, 100), this);
                        } else if (text.length() == 0) {
                            Toaster.showAltTextRes(GroupDetailActivity.this, R.string.hint_apply_group_can_not_empty, this);
                        } else {
                            sendJoinRequest(text, action, startActivity);
                            applyDialog.dismiss();
                        }
                    }
                });
            }
        });
        applyDialog.show();
    }

    /**
     * Builds the dialog with a null positive listener, which showApplyDialog replaces, and stores
     * it in applyDialog. It returns the input field so the caller can read the message.
     */
    @SuppressLint("InflateParams")
    private EditText createApplyDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_group_chat_apply, null);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText(group.name);
        final EditText input = (EditText) view.findViewById(R.id.input);
        applyDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.join_group_apply)
                .setView(view)
                .setPositiveButton(R.string.action_apply, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        return input;
    }

    /**
     * Returns false only when content posting is refused. True means the request was submitted,
     * not that it succeeded. The server action is the given verb applied to the path of group.uri,
     * with the optional application message.
     */
    private boolean sendJoinRequest(String requestString, final String action, final boolean startActivity) {

        if (!PostContentHelper.canPostContent(this)) {
            return false;
        }

        HttpRequest.Builder<Group> builder = GroupApi.joinGroup(Uri.parse(group.uri).getPath(), action, requestString);
        builder.listener(new Listener<Group>() {
            @Override
            public void onSuccess(Group gp) {
                // A successful "join" shows a toast and posts 1083 carrying the returned group;
                // the id falls back to the current group's when none is returned. With
                // startActivity it then opens the exam or the editor; otherwise it opens the join
                // recommendation screen.
                dismissDialog();
                if (TextUtils.equals("join", action)) {
                    Toaster.showTextRes(GroupDetailActivity.this, R.string.toast_join_success, GroupDetailActivity.this);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("group", gp);
                    bundle.putString("group_id", gp != null ? gp.id : group.id);
                    BusProvider.getBus().post(
                            new BusProvider.BusEvent(1083, bundle));
                    if (startActivity) {
                        User user = FrodoAccountManager.getInstance().getUser();
                        if (user != null && user.needCommunityExam && group.isSubjectGroup) {
                            pendingExam = true;
                            RexxarActivity.start(AppContext.getApplication(), "douban://talderex.com/user/"
                                    + user.id + "/examination?isTransparent=true&isPresent=true");
                            TrackUtils.trackEvent(GroupDetailActivity.this, "start_group_quiz");
                        } else {
                            GroupTopicEditorActivity.startNewTopicWithTags(GroupDetailActivity.this, group, getCurrentTopicTag(), getTabTopicTag());
                        }
                    } else {
                        JoinGroupRecommendActivity.launch(GroupDetailActivity.this, group.id, group.joinType);
                    }
                } else if (TextUtils.equals("request_join", action)) {
                    Toaster.showTextRes(GroupDetailActivity.this, R.string.toast_request_join_success, GroupDetailActivity.this);
                    JoinGroupRecommendActivity.launch(GroupDetailActivity.this, group.id, group.joinType);
                } else if (TextUtils.equals("quit", action)) {
                    Toaster.showTextRes(GroupDetailActivity.this, R.string.toast_quit_success, GroupDetailActivity.this);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("group", gp);
                    bundle.putString("group_id", gp != null ? gp.id : group.id);
                    BusProvider.getBus().post(
                            new BusProvider.BusEvent(1084, bundle));
                }
                // Only role, request count and invited manager are copied from a non-empty reply
                // onto the current group, which keeps the rest of its fields. The header is then
                // rebound and 1085 is posted so other listeners see the new role.
                if (gp != null && !gp.isEmpty()) {
                    group.memberRole = gp.memberRole;
                    group.requestCount = gp.requestCount;
                    group.invitedManager = gp.invitedManager;
                    mHeader.bindGroup(group);
                    postGroupMemberEvent();
                }
            }
        });
        builder.errorListener(new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                dismissDialog();
                // API error code 4039 shows the bind-phone dialog with request code 119 and
                // returns true to mark the error handled. Every other error returns false.
                if (error != null && error.apiError != null && error.apiError.code == 4039) {
                    new AlertDialog.Builder(GroupDetailActivity.this).setTitle(R.string.title_bind_phone)
                            .setMessage(R.string.msg_dialog_bind_phone).setPositiveButton(R.string.bind_phone_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DoubanLoginHelper.openBindPhone(GroupDetailActivity.this, 119);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.bind_phone_cancel, null).create().show();
                    return true;
                }
                return false;
            }
        });
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Builds the shortcut icon off the main thread: the avatar is drawn with rounded corners
        // into a square at the badge's lower right, starting at 69% of each side, with sides 23%
        // of the badge. For example, a 192px badge gives a 44px square at about 132px. A 100×80
        // avatar gets scale max(0.44, 0.55) = 0.55, so it fills the square on both axes, and the
        // radius is 5/0.55 ≈ 9.1 avatar pixels, which is 5 badge pixels.
        if (id == R.id.shortcut) {
            TaskBuilder.create(
                    new Callable<Bitmap>() {
                        @Override
                        public Bitmap call() throws Exception {
                            Bitmap icon = mHeader.getIconBitmap();
                            Bitmap badge = BitmapFactory.decodeResource(getResources(), R.drawable.ic_group_shortcut);
                            if (icon != null && badge != null) {
                                int width = badge.getWidth();
                                int height = badge.getHeight();
                                double widthDouble = width;
                                double hDouble = height;
                                Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                Canvas c = new Canvas(newBmp);
                                c.drawBitmap(badge, 0, 0, null);
                                // the group avatar is drawn with rounded corners into the lower right of the badge
                                Matrix m = new Matrix();
                                m.setTranslate((float) (widthDouble * 0.69), (float) (hDouble * 0.69));
                                float tw = (int) (widthDouble * 0.23);
                                float th = (int) (hDouble * 0.23);
                                float sw = tw / icon.getWidth();
                                float sh = th / icon.getHeight();
                                float scale = Math.max(sw, sh);
                                m.preScale(scale, scale);
                                c.setMatrix(m);

                                Paint bmpPaint = new Paint();
                                Shader.TileMode tileMode = Shader.TileMode.CLAMP;
                                BitmapShader bitmapShader = new BitmapShader(icon, tileMode, tileMode);
                                bmpPaint.setAntiAlias(true);
                                bmpPaint.setShader(bitmapShader);

                                // After the canvas is scaled, the target sides are expressed in
                                // avatar pixels; in the example above 44/0.55 = 80.
                                tw /= scale;
                                th /= scale;
                                float tl = (tw - icon.getWidth()) / 2f;
                                float tt = (th - icon.getHeight()) / 2f;

                                RectF targetRect = new RectF(tl, tt, tl + tw, tt + th);
                                float radius = 5f / scale;
                                c.drawRoundRect(targetRect, radius, radius, bmpPaint);
                                // The decoded badge is recycled once drawn, because only the new
                                // bitmap is returned.
                                if (badge != null && !badge.isRecycled()) {
                                    badge.recycle();
                                }
                                System.gc();
                                return newBmp;
                            }
                            // No avatar or no badge gives a null result.
                            return null;
                        }
                    }, new SimpleTaskCallback<Bitmap>() {
                        @Override
                        public void onTaskSuccess(Bitmap bitmap, Bundle extras) {
                            // Creates the shortcut with the group name and URI, then tracks the
                            // creation.
                            GroupUtils.createGroupShortcut(group.name, groupUri, bitmap);
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("uri", groupUri);
                                Tracker.trackEvent(GroupDetailActivity.this, "create_groups_shortcut", jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, TAG).start();
        }
        // Every item, the shortcut included, is also passed to super.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the group by the path of the given URI, tagged with this activity. Success is ignored
     * while finishing. A group with a channel URI redirects and finishes. Otherwise listeners are
     * bound, the post button is recomputed and onGroupLoaded runs, rebuilding the tabs only when
     * asked.
     */
    private void fetchGroup(final String uri, final boolean rebindTabs) {
        HttpRequest.Builder<Group> builder = GroupApi.getGroupByPath(Uri.parse(uri).getPath())
                .listener(new Listener<Group>() {
                    @Override
                    public void onSuccess(Group g) {
                        if (!isFinishing()) {
                            group = g;
                            if (group != null) {
                                String channelUri = GroupUtils.getGroupChannelUri(group);
                                if (!TextUtils.isEmpty(channelUri)) {
                                    UriDispatcher.open(GroupDetailActivity.this, channelUri);
                                    finish();
                                    return;
                                }
                            }
                            bindListeners();

                            if (canPostTopic()) {
                                mBtnPost.setVisibility(View.VISIBLE);
                            } else {
                                mBtnPost.setVisibility(View.GONE);
                            }

                            onGroupLoaded(g, rebindTabs);
                        }

                    }
                })
                .errorListener(new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // While finishing, returning true marks the error handled without a toast.
                        // Otherwise the dialog is dismissed, the message is shown, and false is
                        // returned.
                        if (isFinishing()) {
                            return true;
                        }
                        dismissDialog();
                        Toaster.showAltText(GroupDetailActivity.this, ErrorMessageHelper.getErrorMessage(error), this);
                        return false;
                    }
                })
                .tag(this);
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    /**
     * Marks the group loaded and stores it. Only when asked does it rebuild the tabs, before
     * binding the views, so that the pager and header reflect the same group. It then posts 4102
     * and invalidates the menu. A pending new-topic request clicks the post button last, because
     * that click reads the group just stored.
     */
    private void onGroupLoaded(Group g, boolean rebindTabs) {
        mFooterView.showNone();

        hasLoaded = true;
        dismissDialog();
        group = g;
        if (rebindTabs) {
            setupTabs();
        }
        updateGroupViews();
        // The header also keeps its own reference, which is set here as well as through bindGroup.
        mHeader.group = group;

        postGroupUpdateEvent();
        invalidateOptionsMenu();

        if (newTopic) {
            newTopic = false;
            mBtnPost.performClick();
        }
    }

    /**
     * Broadcasts the whole current group as event 4102 after every load.
     */
    private void postGroupUpdateEvent() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);
        BusProvider.getBus().post(new BusProvider.BusEvent(
                4102, bundle));
    }

    /**
     * Broadcasts the current group as event 1085. This activity is registered too, so its own
     * posts return through onEventMainThread and rebind the header.
     */
    private void postGroupMemberEvent() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);
        BusProvider.getBus().post(new BusProvider.BusEvent(1085, bundle));
    }

    /**
     * Dispatches bus events by type. Some refetch the group, some replace it, and others adjust
     * its counts or fields in place and rebind the header.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }

        // Event 1027 refetches whatever group is shown, by the group's URI or else the stored one,
        // and rebuilds the tabs.
        if (1027 == event.type) {
            fetchGroup(group != null ? group.uri : groupUri, true);
            invalidateOptionsMenu();
        } else if (4123 == event.type) {
            String groupId = event.extras.getString("group_id");
            if (group != null && TextUtils.equals(groupId, group.id)) {
                fetchGroup(group.uri, true);
                invalidateOptionsMenu();
            }
        } else if (event.type == 1085) {
            // Event 1085 needs a signed-in user and extras. A group with the same id replaces this
            // one whole.
            if (getActiveUser() == null || event.extras == null) {
                return;
            }
            Group group = event.extras.getParcelable("group");
            if (group != null && this.group != null && group.id.equals(this.group.id)) {
                this.group = group;
                mHeader.bindGroup(this.group);
                if (skipMenuRefresh) {
                    invalidateOptionsMenu();
                }
                skipMenuRefresh = true;
            }
        } else if (event.type == 4105) {
            // Request count drops by one and never goes below zero: 0 stays 0, 3 becomes 2.
            group.requestCount = Math.max(0, group.requestCount - 1);
            mHeader.bindGroup(this.group);
        } else if (event.type == 4108) {
            group.requestCount = 0;
            mHeader.updateAdminRequest();
        } else if (event.type == 4106) {
            // Member count drops by one, also floored at zero.
            group.memberCount = Math.max(0, group.memberCount - 1);
            mHeader.bindGroup(this.group);
        } else if (event.type == 4107) {
            // Moves count approvals from pending requests to members. Bundle.getInt gives 0 when
            // the key is missing. For example, requests 5 and members 40 with a count of 3 become
            // 2 and 43.
            String groupId = event.extras.getString("group_id");
            int count = event.extras.getInt("integer");
            if (this.group.id.equals(groupId)) {
                this.group.requestCount -= count;
                mHeader.updateAdminRequest();
                this.group.memberCount += count;
                mHeader.bindGroup(this.group);
            }
        } else if (event.type == 4099) {
            // Applies profile edits. An uploaded avatar sets both avatar URLs. The description,
            // censor message and member name change only when non-empty. The manager name changes
            // whenever present, so an empty string clears it.
            if (event.extras.getParcelable("group_avatar") != null) {
                UploadImage uploadImage = event.extras.getParcelable("group_avatar");
                group.avatar = uploadImage.url;
                group.largeAvatar = uploadImage.url;
            }
            if (!TextUtils.isEmpty(event.extras.getString("group_desc"))) {
                group.desc = event.extras.getString("group_desc");
            }
            if (!TextUtils.isEmpty(event.extras.getString("group_censor_message"))) {
                group.censorMessage = event.extras.getString("group_censor_message");
            }
            if (!TextUtils.isEmpty(event.extras.getString("group_member_name"))) {
                group.memberName = event.extras.getString("group_member_name");
            }
            if (event.extras.getString("group_manager_name") != null) {
                group.managerName = event.extras.getString("group_manager_name");
            }
            mHeader.bindGroup(group);
        } else if (event.type == 4113) {
            // Event 4113 refetches without rebuilding the tabs, so the open pages stay.
            fetchGroup(groupUri, false);
        } else if (event.type == 1124) {
            // Exam result. It acts only while an exam started here is pending. A pass opens the
            // editor and saves the user with needCommunityExam cleared. Either way the pending
            // flag is reset, and a missing "boolean" reads as false.
            boolean pass = event.extras.getBoolean("boolean");
            if (pendingExam) {
                if (pass) {
                    GroupTopicEditorActivity.startNewTopicWithTags(this, group, getCurrentTopicTag(), getTabTopicTag());
                    User user = FrodoAccountManager.getInstance().getUser();
                    if (user != null) {
                        user.needCommunityExam = false;
                        FrodoAccountManager.getInstance().updateUserInfo(user);
                    }
                }
                pendingExam = false;
            }
        }
    }

    /**
     * Refreshes the tapped tab only when the fragments list has an entry at that position.
     */
    @Override
    public final void onTabClick(int position) {
        if (tabAdapter != null && tabAdapter.fragments != null && tabAdapter.fragments.size() != 0 &&
                position < tabAdapter.fragments.size()) {
            refreshTabAt(position);
        }
    }

    /**
     * Refresh action chosen by fragment type: topics reload, embedded tabs run their action, and
     * web tabs scroll to top. Other types are ignored. Positions index the adapter's fragments
     * list in the order getItem created them.
     */
    final void refreshTabAt(int position) {
        if (tabAdapter.fragments.get(position) instanceof GroupTopicsFragment) {
            GroupTopicsFragment topicsFragment = (GroupTopicsFragment) tabAdapter.fragments.get(position);
            topicsFragment.onRefreshClick();
        } else if (tabAdapter.fragments.get(position) instanceof FrodoRexxarTabFragment) {
            FrodoRexxarTabFragment rexxarFragment = (FrodoRexxarTabFragment) tabAdapter.fragments.get(position);
            rexxarFragment.onActionClick();
        } else if (tabAdapter.fragments.get(position) instanceof BaseWebFragment) {
            BaseWebFragment webFragment = (BaseWebFragment) tabAdapter.fragments.get(position);
            webFragment.scrollToTop();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so no event reaches a destroyed activity.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Offset 0 means the layout is fully expanded. Every fragment implementing RefreshManage is
     * told whether that is the case.
     */
    @Override
    public final void onOffsetUpdated(int offset) {
        boolean atLeftTop = offset == 0;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f instanceof RefreshManage) {
                    ((RefreshManage) f).setRefreshing(atLeftTop);
                }
            }
        }

        this.scrollOffset = offset;
        // The topics header collapses once the offset reaches the layout height minus the action
        // bar height; a 600px layout with a 168px bar collapses it at 432. The check waits until
        // both are measured and the difference is positive, and it acts only on a change, and only
        // when a visible topics fragment exists.
        if (toolBarLayoutHeight > 0 && (toolBarLayoutHeight - actionBarHeight) > 0) {
            if (offset >= (toolBarLayoutHeight - actionBarHeight)) {
                if (!topicsHeaderHidden) {
                    GroupTopicsFragment f = getCurrentTopicsFragment();
                    if (f != null) {
                        f.mGroupTopicsHeaderView.onHeaderCollapsed();
                        topicsHeaderHidden = true;
                    }
                }
            } else {
                if (topicsHeaderHidden) {
                    GroupTopicsFragment f = getCurrentTopicsFragment();
                    if (f != null) {
                        f.mGroupTopicsHeaderView.onHeaderExpanded();
                        topicsHeaderHidden = false;
                    }
                }
            }
        }

        // At or past the threshold the compact title and join item appear, but only on the change
        // from hidden, so later offsets do nothing here.
        if (offset >= scrollThreshold) {
            if (!titleVisible) {
                titleVisible = true;

                if (titleContainer != null) {
                    titleContainer.setVisibility(View.VISIBLE);
                    titleContainer.setVisibility(View.VISIBLE);

                    // Without a group the generic title is shown. With one, the toolbar shows its
                    // name and avatar (the large one when set), and taps on the icon, title or
                    // subtitle refresh the current page.
                    if (group == null) {
                        mTitle.setText(R.string.group_title);
                    } else {
                        mTitle.setText(group.name);
                        ImageLoaderManager.load(TextUtils.isEmpty(group.largeAvatar) ? group.avatar : group.largeAvatar)
                                .fit().centerCrop().placeholder(R.drawable.group_40_square).into(mToolbarIcon, null);
                        mToolbarIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (tabAdapter != null && tabAdapter.fragments != null
                                        && tabAdapter.fragments.size() != 0) {
                                    int position = mViewPager.getCurrentItem();
                                    refreshTabAt(position);
                                }
                            }
                        });
                        mTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (tabAdapter != null && tabAdapter.fragments != null
                                        && tabAdapter.fragments.size() != 0) {
                                    int position = mViewPager.getCurrentItem();
                                    refreshTabAt(position);
                                }
                            }
                        });
                        // The subtitle is hidden at zero members. Otherwise one of four strings is
                        // chosen by whether latestMembers is empty and whether memberName is set.
                        // For example, 12 members, no latest members and memberName set gives the
                        // simple nickname format with 12.
                        if (group.memberCount == 0) {
                            mSubTitle.setVisibility(View.GONE);
                        } else {
                            mSubTitle.setVisibility(View.VISIBLE);
                            List latestMembers = group.latestMembers;
                            int memberCount = group.memberCount;
                            String memberName = group.memberName;
                            if (latestMembers == null || latestMembers.size() == 0) {
                                if (!TextUtils.isEmpty(memberName)) {
                                    mSubTitle.setText(getResources().getString(R.string.channel_join_follow_desc_with_nickname_simple, memberCount,
                                            memberName));
                                } else {
                                    mSubTitle.setText(getResources().getString(R.string.channel_join_follow_desc_simple, memberCount));
                                }


                            } else {
                                if (!TextUtils.isEmpty(memberName)) {
                                    mSubTitle.setText(getResources().getString(R.string.channel_join_follow_desc_with_nickname, memberCount,
                                            memberName));
                                } else {
                                    mSubTitle.setText(getResources().getString(R.string.channel_join_follow_desc, memberCount));
                                }

                            }
                            mSubTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (tabAdapter != null && tabAdapter.fragments != null
                                            && tabAdapter.fragments.size() != 0) {
                                        int position = mViewPager.getCurrentItem();
                                        refreshTabAt(position);
                                    }
                                }
                            });
                        }

                    }

                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_fade_in);
                    titleContainer.startAnimation(animation);
                }
                // Runs only in the same change-to-visible case as the title, animating the join
                // button in.
                if (joinMenuItem != null) {
                    joinMenuItem.setVisible(true);
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_fade_in);
                    joinMenuItem.getActionView().startAnimation(animation);
                }
            }
        } else if (titleContainer != null) {
            // Below the threshold the title fades out and becomes GONE when the animation ends,
            // only on the change to hidden.
            if (titleVisible) {
                titleVisible = false;

                Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_fade_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        titleContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                titleContainer.startAnimation(animation);
            }

            // Runs on every update below the threshold, not just on the change. When the fade ends
            // it posts hiding the item again and showing the header's own follow view in its
            // place.
            if (joinMenuItem != null) {
                joinMenuItem.setVisible(false);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_fade_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mHeader.post(new Runnable() {
                            @Override
                            public void run() {
                                joinMenuItem.setVisible(false);
                                mHeader.mFollowView.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                joinMenuItem.getActionView().startAnimation(animation);
            }
        }
    }

    /**
     * Returns the tag of the topics fragment shown as the pager's current page, or null when the
     * current page is any other fragment.
     */
    public final GroupTopicTag getCurrentTopicTag() {
        GroupTopicsFragment f = getCurrentTopicsFragment();
        return f != null ? f.topicTag : null;
    }

    /**
     * The topics fragment shown as the pager's current page, or null when the current page is any
     * other fragment.
     */
    private GroupTopicsFragment getCurrentTopicsFragment() {
        List<Fragment> fs = getSupportFragmentManager().getFragments();
        if (fs != null) {
            for (Fragment f : fs) {
                // FragmentStatePagerAdapter marks its current page with a true user-visible hint.
                // The first topics fragment carrying it in the manager's list wins.
                if (f instanceof GroupTopicsFragment && f.getUserVisibleHint()) {
                    return (GroupTopicsFragment) f;
                }
            }
        }
        return null;
    }

    /**
     * Resolves the current tab to one of the group's normal topic tags. Null results come from a
     * group without normal tags, no adapter yet, or a tab entity without an id; the default entry
     * is given no id in the adapter constructor.
     */
    public final GroupTopicTag getTabTopicTag() {
        if (group == null || group.topicTagsNormal == null || group.topicTagsNormal.size() == 0) {
            return null;
        }
        if (tabAdapter == null) {
            return null;
        }
        GroupTabsEntity entity = tabAdapter.getTabEntity(currentTabPosition);
        if (entity == null || TextUtils.isEmpty(entity.id)) {
            return null;
        }
        // A tag found earlier is cached on the entity, so the search below runs once per tab.
        if (entity.tag != null) {
            return  entity.tag;
        }
        // Matches by id, takes the first match, and caches it on the entity.
        for (GroupTopicTag tag : group.topicTagsNormal) {
            if (tag.id.equals(entity.id)) {
                entity.tag = tag;
                return tag;
            }
        }
        return null;
    }

    private void trackLeaveGroup() {
        try {
            JSONObject params = new JSONObject();
            // Tracks leaving with the group id only, unlike trackJoinGroup, which also adds a
            // source.
            params.put("group_id", group.id);
            Tracker.trackEvent(GroupDetailActivity.this, "leave_group", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 119 is the request code passed to openBindPhone. With result 1216 the header
        // repeats the follow click on the saved join view. skipMenuRefresh set to false makes the
        // next matching 1085 event skip one menu invalidation.
        if (requestCode == 119 && resultCode == 1216) {
            skipMenuRefresh = false;
            mHeader.onFollowClick(joinStatusView, true);
        }
    }
}
