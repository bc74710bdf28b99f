/*
 * Shows a feed of recent group topics and recommended groups in a list, with a joined-groups
 * header, pull-to-refresh and push-to-load-more. loadTopics requests a page from GroupApi. A
 * background task then reads the ids of topics already viewed, wraps recommended groups as
 * placeholder topics and appends what GroupUtils.filterNewTopics returns to the adapter. The
 * list's scroll listener collapses the header, drives ad preloading in GroupAdScroller and
 * exposure tracking in ExposeHelper. Bus events patch the visible rows in place, and ad download
 * callbacks refresh matching rows and start an install when a download finishes.
 */
package com.talderex.frodo.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.baseproject.ad.FeedAdScroller;
import com.talderex.frodo.baseproject.ad.FeedAdUtils;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.AdDownloadManager;
import com.talderex.frodo.baseproject.util.ExposeHelper;
import com.talderex.frodo.baseproject.widget.PicassoPauseScrollListener;
import com.talderex.frodo.fangorns.model.DownloadInfo;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.GroupUtils;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.group.model.RecentTopicsAndGroups;
import com.talderex.frodo.group.model.RecentTopicsAndGroupsItem;
import com.talderex.frodo.group.view.JoinedGroupsHeader;
import com.talderex.frodo.group.view.SuperSwipeRefreshLayout;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for ad download progress and state while resumed, and as the joined-groups
 * header's load-complete and scroll callback target.
 */
public class RecentTopicsFragment extends BaseFragment implements AdDownloadManager.AdDownloadListener, JoinedGroupsHeader.OnGroupLoadCompleteListener, JoinedGroupsHeader.ScrollCallback {
    @BindView(R.id.status_feed_list)
    ListView mListView;

    @BindView(R.id.swipe_refresh_layout)
    SuperSwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.topics_content)
    FrameLayout mTopicsContent;

    /**
     * Custom pull-to-refresh header given to the swipe layout; its text and progress bar follow
     * the pull state.
     */
    private View headerView;
    ProgressBar headerProgressBar;
    TextView headerTextView;
    ProgressBar footerProgressBar;
    TextView footerTextView;
    /**
     * Kept from the last finished download so that onActivityResult can retry the install once the
     * install request with code 1 comes back OK.
     */
    private File installFile;
    private List<String> installTrackUrls;
    View endView;
    /**
     * Offset for the next load-more request, set from each successful response to start plus
     * count, and reset to 0 whenever loadTopics is called with 0.
     */
    int nextStart;
    /**
     * Also guards against overlapping requests: loadTopics clears it before sending, so further
     * calls return early until the response or the error handler sets it again.
     */
    protected boolean hasMore = true;
    PicassoPauseScrollListener picassoScrollListener;
    boolean viewReady = false;
    /**
     * First visible position seen by the previous onScroll call, compared with the new one to
     * detect the scroll that leaves position 0.
     */
    int firstVisibleItem = 0;
    /**
     * True while the joined-groups header is shrunk to zero height; it blocks a second collapse
     * and limits the header refresh and the "no new topics" toast.
     */
    boolean headerCollapsed = false;

    JoinedGroupsHeader groupHeader;
    /**
     * Set when the header collapses, so that the next scroll state change posts bus event 4116 and
     * restores full-size layout params once.
     */
    boolean quitPending = false;
    RecentTopicsAdapter adapter;
    GroupAdScroller adScroller;
    ExposeHelper exposeHelper;
    /**
     * First-page and load-more size; pageSize holds the size actually used by the latest request
     * and is read again when its response arrives.
     */
    private static final int PAGE_SIZE = 30;
    int pageSize = PAGE_SIZE;
    /**
     * After the first 30-item page arrives, feedLoaded is true and extendedLoaded false, so the
     * next loadTopics asks for 100 items from offset 0 instead of the next 30. For example,
     * refresh loads 0..29, then a load-more asks for 0..99, and later loads go back to 30-item
     * pages from nextStart.
     */
    boolean feedLoaded = false;
    private static final int PAGE_EXT_SIZE = 100;
    boolean extendedLoaded = false;

    public static RecentTopicsFragment newInstance() {
        return new RecentTopicsFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment starts out marked as not visible to the user.
        setUserVisibleHint(false);
        // Paired with the unregister in onDestroy; onEventMainThread is only called while
        // registered.
        BusProvider.getBus().register(this);
        picassoScrollListener = new PicassoPauseScrollListener("BaseFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_recent_topics, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the list, swipe layout and content frame, which onActivityCreated uses next.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header is added before setAdapter, because ListView required that order on older
        // platform versions.
        groupHeader = new JoinedGroupsHeader(getActivity());
        groupHeader.setScrollCallback(this);
        groupHeader.setOnGroupLoadComplete(this);
        mListView.addHeaderView(groupHeader);

        adapter = new RecentTopicsAdapter(getActivity());
        // Logs a click-style event for a topic at adapter position pos. A null topic logs nothing,
        // and JSON failures are only printed.
        adapter.trackEventListener = new RecentTopicsAdapter.OnTrackEventListener() {
            @Override
            public final void onTrackEvent(GroupTopic topic, int pos) {
                if (topic == null) return;
                // A topic whose group has a non-empty channel id is logged as
                // channel_consume_group_topic with the channel id and uri. Every other topic is
                // logged as check_group_topic with an is_ad flag, and with the group id only when
                // a group is present.
                if (topic.group != null && !TextUtils.isEmpty(topic.group.channelId)) {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("reply_count", topic.commentsCount);
                        params.put("source", "tab");
                        params.put("pos", pos);
                        params.put("group_id", topic.group.id);
                        params.put("channel_id", topic.group.channelId);
                        params.put("group_topic_uri", topic.uri);
                        params.put("topic_id", topic.id);
                        Tracker.trackEvent(getActivity(), "channel_consume_group_topic", params.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("reply_count", topic.commentsCount);
                        params.put("source", "tab");
                        params.put("pos", pos);
                        if (topic.group != null) {
                            params.put("group_id", topic.group.id);
                        }
                        params.put("is_ad", topic.isAd ? "true" : "false");
                        params.put("topic_id", topic.id);
                        Tracker.trackEvent(getActivity(), "check_group_topic", params.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        mListView.setAdapter(adapter);

        // The header count is passed because ListView positions include the joined-groups header
        // while adapter positions do not.
        exposeHelper = new ExposeHelper(mListView, adapter, mListView.getHeaderViewsCount());
        exposeHelper.exposeCallback = new ExposeHelper.OnExposeCallback() {
            @Override
            public final boolean shouldExpose(int pos) {
                // Recommendation rows log recommend_group_exposed and topic rows log
                // group_topic_exposed. The method returns true after logging, including when the
                // JSON step throws.
                GroupTopic item = (GroupTopic) adapter.getItem(pos);
                JSONObject params = new JSONObject();
                if (item.isGroupRec) {
                    try {
                        params.put("pos", pos);
                        params.put("source", "tab");
                        if (item.group != null) {
                            params.put("group_id", item.group.id);
                        }
                        Tracker.trackEvent(AppContext.getApplication(), "recommend_group_exposed", params.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        params.put("pos", pos);
                        params.put("source", "tab");
                        params.put("reply_count", item.commentsCount);
                        params.put("topic_id", item.id);
                        Tracker.trackEvent(AppContext.getApplication(), "group_topic_exposed", params.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        };
        exposeHelper.adExposeCallback = new RecentTopicAdExpose(adapter);
        // Preloads ads near the visible range using the same adapter and header offset.
        adScroller = new GroupAdScroller(getActivity(), adapter, mListView.getHeaderViewsCount());

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastTop;
            private int lastFirstVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                picassoScrollListener.onScrollStateChanged(view, scrollState);
                // Runs once after a collapse: it posts 4116, clears the flag and resets the list
                // and the content frame to match-parent size.
                if (quitPending) {
                    BusProvider.getBus().post(new BusProvider.BusEvent(4116, null));
                    quitPending = false;
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mListView.setLayoutParams(layoutParams);
                    FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mTopicsContent.setLayoutParams(scrollViewParams);
                }

                exposeHelper.handleScrollState(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Direction comes from comparing with the previous callback. With the same first
                // item, a top that has not decreased counts as scrolling up. For example, lastTop
                // -40 and top -60 at item 0 means scrolling down. Otherwise a smaller first index
                // means scrolling up.
                View firstChildView = view.getChildAt(0);
                int top = (null == firstChildView) ? 0 : firstChildView.getTop();
                boolean scrollingUp = false;
                if (firstVisibleItem == lastFirstVisible) {
                    scrollingUp = top >= lastTop;
                } else {
                    scrollingUp = firstVisibleItem < lastFirstVisible;
                }
                lastTop = top;
                lastFirstVisible = firstVisibleItem;
                // Collapses only on the downward scroll where the first visible item moves from 0
                // to a later row. Zero height hides the joined-groups header and lets the swipe
                // layout's quit gesture run.
                if (!headerCollapsed && !scrollingUp && RecentTopicsFragment.this.firstVisibleItem == 0 && firstVisibleItem > 0) {
                    // 收起已加入小组的头部
                    groupHeader.headerLayout.getLayoutParams().height = 0;
                    groupHeader.headerLayout.requestLayout();
                    headerCollapsed = true;
                    mSwipeRefreshLayout.setQuitEnable(headerCollapsed);
                    quitPending = true;
                    BusProvider.getBus().post(new BusProvider.BusEvent(4117, null));
                }
                // Updated only after the collapse check, which needs the previous value.
                RecentTopicsFragment.this.firstVisibleItem = firstVisibleItem;
                // Ad preloading and exposure checks run on every scroll callback, after the header
                // logic.
                adScroller.preloadAds(firstVisibleItem, visibleItemCount, totalItemCount);
                exposeHelper.handleScroll();
            }
        });

        // Inflated without a parent because the swipe layout, not the list, hosts it.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_topic_rexxar_head, null);
        headerProgressBar = (ProgressBar) headerView.findViewById(R.id.pb_view);
        headerTextView = (TextView) headerView.findViewById(R.id.text_view);
        headerTextView.setText(Res.getStringById(R.string.hint_pull_refresh));
        headerProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setHeaderView(headerView);

        // The footer reuses the header layout with load-more texts and a fixed 84dp height.
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.view_topic_rexxar_head, null);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.pb_view);
        footerTextView = (TextView) footerView.findViewById(R.id.text_view);
        footerTextView.setText(Res.getStringById(R.string.hint_pull_load_more));
        footerProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setFooterView(footerView);
        mSwipeRefreshLayout.setFooterViewHeight(UIUtils.dipToPx(getActivity(), 84.0f));
        mSwipeRefreshLayout.setTargetScrollWithLayout(true);

        // Refresh resets paging and ad state before loading from offset 0. The group header is
        // reloaded only while it is expanded.
        mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                if (headerTextView != null) {
                    headerTextView.setText(R.string.hint_is_refreshing);
                }

                if (headerProgressBar != null) {
                    headerProgressBar.setVisibility(View.VISIBLE);
                }

                // hasMore must be true here, or loadTopics would return early when a previous page
                // ended the feed.
                hasMore = true;
                feedLoaded = false;
                extendedLoaded = false;
                if (null != adScroller) {
                    adScroller.clearAdState();
                }
                loadTopics(0);

                if (null != groupHeader && !headerCollapsed) {
                    groupHeader.refresh();
                }
                BusProvider.getBus().post(new BusProvider.BusEvent(4122, null));
            }

            @Override
            public void onPullStart() {
                BusProvider.getBus().post(new BusProvider.BusEvent(4120, null));
            }

            @Override
            public void onPullStateChanged(boolean pullEnable) {
                if (headerTextView != null) {
                    headerTextView.setText(Res.getStringById(pullEnable ? R.string.hint_loose_refresh : R.string.hint_pull_refresh));
                }
            }

            @Override
            public void onLooseStateChanged(boolean enable) {
                if (headerTextView != null) {
                    headerTextView.setText(Res.getStringById(R.string.hint_loose_quite));
                }
            }
        });
        // Load-more continues from nextStart, the offset saved by the last successful response.
        mSwipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadTopics(nextStart);

                if (footerTextView != null) {
                    footerTextView.setText(R.string.hint_is_loading_more);
                }

                if (footerProgressBar != null) {
                    footerProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadMoreStateChanged(boolean loadMoreEnable) {
                if (footerTextView != null) {
                    footerTextView.setText(Res.getStringById(loadMoreEnable ? R.string.hint_loose_load_more : R.string.hint_pull_load_more));
                }
            }
        });
        // Initial load from offset 0; viewReady is set only after all listeners and views are in
        // place.
        exposeHelper.startListening();
        if (null != adScroller) {
            adScroller.clearAdState();
        }
        loadTopics(0);
        viewReady = true;
    }

    /**
     * Jumps to the top without animation and without the refresh spinner, and leaves the group
     * header alone.
     */
    public final void reload() {
         hasMore = true;
        if (adapter.getCount() > 0) {
            mListView.setSelection(0);
        }
        feedLoaded = false;
        extendedLoaded = false;
        if (null != adScroller) {
            adScroller.clearAdState();
        }
        loadTopics(0);
    }

    /**
     * Does nothing before the views are bound or while a refresh is already showing. With
     * fastRefresh and more than 4 items the feed is kept and only the header reloads. For example,
     * 5 items skip the reload, while 3 items scroll to the top and reload from 0.
     */
    public final void refresh(boolean fastRefresh) {
        if (mSwipeRefreshLayout == null) {
            return;
        }
        if (mSwipeRefreshLayout.refreshing) {
            return;
        }
        if (fastRefresh && adapter.getCount() > 4) {
            // 内容较多 不从头刷新
        } else {
            // 没有内容 或少量内容 从头刷新
            hasMore = true;
            if (adapter.getCount() > 0) {
                mListView.smoothScrollToPosition(0);
            }
            mSwipeRefreshLayout.setRefreshing(true);
            feedLoaded = false;
            extendedLoaded = false;
            if (null != adScroller) {
                adScroller.clearAdState();
            }
            loadTopics(0);
        }
        if (null != groupHeader && !headerCollapsed) {
            groupHeader.refresh();

        }
    }

    @Override
    public final void onScrollStateChanged2(int state) {
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || state == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            mSwipeRefreshLayout.setDisallowIntercept(false);
        } else {
            mSwipeRefreshLayout.setDisallowIntercept(true);
        }
    }

    /**
     * Most handlers search only the rows currently on screen, converted to adapter positions. For
     * example, with one header and list positions 0..6, min is max(-1, 0) = 0 and max is 5, capped
     * at count - 1.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }

        // 话题被删除
        if (event.type == 4109) {
            if (event.extras != null) {
                String id = event.extras.getString("group_topic_id");
                int min = Math.max(mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount(), 0);
                int max = Math.min(mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount(), adapter.getCount() - 1);
                for (int i = min; i <= max; i++) {
                    GroupTopic topic = (GroupTopic) adapter.getItem(i);
                    // Only the first visible match is removed; rows that are off screen are left
                    // as they are.
                    if (topic.id.equals(id)) {
                        adapter.removeAt(i);
                        return;
                    }
                }
            }
            return;
        }

        // 话题锁定状态切换
        if (event.type == 4104) {
            if (event.extras != null) {
                String id = event.extras.getString("group_topic_id");
                int min = Math.max(mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount(), 0);
                int max = Math.min(mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount(), adapter.getCount() - 1);
                for (int i = min; i <= max; i++) {
                    GroupTopic topic = (GroupTopic) adapter.getItem(i);
                    if (topic.id.equals(id)) {
                        // Flips the stored flag instead of reading a new state from the event, so
                        // each event toggles the row once.
                        topic.isLocked = !topic.isLocked;
                        return;
                    }
                }
            }
            return;
        }

        // Restores the collapsed header. It expands the header and selects row 1, then after 30 ms
        // scrolls smoothly to the top and resets the layout params. After 200 ms it allows
        // collapsing again.
        if (event.type == 4118) {
            mListView.clearFocus();
            quitPending = false;
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    groupHeader.headerLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    groupHeader.headerLayout.requestLayout();
                    groupHeader.updateGroupsView();
                    mListView.setSelection(1);
                }
            });
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.smoothScrollToPosition(0);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mListView.setLayoutParams(layoutParams);
                    FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mTopicsContent.setLayoutParams(scrollViewParams);
                }
            }, 30);
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Until this runs, headerCollapsed stays true, so onScroll cannot collapse the
                    // header again while the selection and smooth scroll above move the list.
                    headerCollapsed = false;
                }
            }, 200);
        } else if (event.type == 4108
                || event.type == 4107
                || event.type == 4105) {
            // These events only reload the header's request count.
            groupHeader.loadRequestCount();
        } else if (event.type == 4119) {
            groupHeader.loadJoinedGroups(true);
        } else if (event.type == 4097) {
            // Reloads joined groups and restarts the feed from offset 0 with cleared page flags
            // and ad state.
            groupHeader.loadJoinedGroups(true);
            feedLoaded = false;
            extendedLoaded = false;
            if (null != adScroller) {
                adScroller.clearAdState();
            }
            loadTopics(0);
        } else if (event.type == 1067) {
            // Increments the comment count of the matching visible topic; the 1066 branch below
            // decrements it. The adapter is notified only when a row changed.
            GroupTopic topic = event.extras.getParcelable("com.talderex.frodo.SUBJECT");
            if (topic == null) {
                return;
            }
            boolean changed = false;
            int min = Math.max(mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount(), 0);
            int max = Math.min(mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount(), adapter.getCount() - 1);
            for (int i = min; i <= max; i++) {
                GroupTopic info = (GroupTopic) adapter.getItem(i);
                if (TextUtils.equals(info.id, topic.id)) {
                    info.commentsCount += 1;
                    changed = true;
                    break;
                }
            }
            if (changed) {
                adapter.notifyDataSetChanged();
            }
        } else if (event.type == 1066) {
            GroupTopic groupTopic = event.extras.getParcelable("com.talderex.frodo.SUBJECT");
            if (groupTopic == null) {
                return;
            }
            boolean changed = false;
            int min = Math.max(mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount(), 0);
            int max = Math.min(mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount(), adapter.getCount() - 1);
            for (int i = min; i <= max; i++) {
                GroupTopic topic = (GroupTopic) adapter.getItem(i);
                if (TextUtils.equals(topic.id, groupTopic.id)) {
                    topic.commentsCount -= 1;
                    changed = true;
                    break;
                }
            }
            if (changed) {
                adapter.notifyDataSetChanged();
            }
        } else if (event.type == 1084
                || event.type == 1083) {
            // Copies the member role onto the matching visible group-recommendation row and
            // redraws.
            Group group = event.extras.getParcelable("group");
            if (group != null) {
                int min = Math.max(mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount(), 0);
                int max = Math.min(mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount(), adapter.getCount() - 1);
                for (int i = min; i <= max; i++) {
                    GroupTopic topic = (GroupTopic) adapter.getItem(i);
                    if (topic.isGroupRec && topic.group != null && TextUtils.equals(topic.group.id, group.id)) {
                        topic.group.memberRole = group.memberRole;
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with addListener in onResume, so download callbacks arrive only while resumed.
        AdDownloadManager.getInstance().removeListener(this);
    }

    /**
     * Sends one feed request. start is the requested offset, and it also decides whether the
     * adapter is cleared and whether the new-topic toast and first-page flags apply.
     */
    void loadTopics(final int start) {
        if (start == 0) {
            nextStart = 0;
        }
        // When the feed has ended or a request is in flight, only the load-more indicator is
        // stopped.
        if (!hasMore) {
            mSwipeRefreshLayout.setLoadMore(false);
            return;
        }
        hasMore = false;
        int pos;
        // The one extended request after the first page rereads from offset 0 with 100 items;
        // every other request uses 30 items from start.
        if (feedLoaded && !extendedLoaded) {
            pageSize = PAGE_EXT_SIZE;
            pos = 0;
        } else {
            pageSize = PAGE_SIZE;
            pos = start;
        }
        // Ids of ads that adScroller has recorded as impressed go with the request; this stays
        // null when there is no scroller.
        String impressAds = null;
        if (adScroller != null) {
            impressAds = adScroller.getImpressedAdIds();
        }
        HttpRequest.Builder<RecentTopicsAndGroups> builder = GroupApi.getRecentTopicsFeed(pos, pageSize, impressAds);
        builder.listener = new Listener<RecentTopicsAndGroups>() {
            @Override
            public void onSuccess(RecentTopicsAndGroups groups) {
                // Responses arriving after the fragment is detached are ignored, and hasMore then
                // stays false.
                if (!isAdded()) {
                    return;
                }
                // The flags are checked against the shared pageSize, so they advance only when the
                // latest request used the matching size.
                if (feedLoaded && !extendedLoaded && pageSize == PAGE_EXT_SIZE) {
                    extendedLoaded = true;
                }
                // Marks the first page as loaded and lets onLoadComplete check whether every part
                // of the tab is ready.
                if (start == 0 && !feedLoaded && pageSize == PAGE_SIZE) {
                    feedLoaded = true;
                    onLoadComplete();
                }
                // On a load from 0, the first feed entry is compared with the stored last topic
                // id. A new id shows the "new topics" toast. A group entry or the same id shows
                // "no new topics" only while the header is collapsed. The stored id is updated
                // only from a topic entry.
                if (start == 0) {
                    String lastId = GroupUtils.getLastRecentTopicId();
                    if (groups != null && groups.feeds != null && groups.feeds.size() > 0) {
                        if (groups.feeds.get(0).topic == null || TextUtils.equals(groups.feeds.get(0).topic.id, lastId)) {
                            if (headerCollapsed) {
                                Toaster.showText(getActivity(), getString(R.string.toaster_no_new_group_topics), getActivity());
                            }
                        } else {
                            Toaster.showText(getActivity(), getString(R.string.toaster_new_group_topics), getActivity());
                        }
                        if (groups.feeds.get(0).topic != null) {
                            GroupUtils.setLastRecentTopicId(groups.feeds.get(0).topic.id);
                        }
                    }
                }
                if (groups != null) {
                    // For example, a response with start 30 and count 30 sets the next load-more
                    // offset to 60.
                    nextStart = groups.start + groups.count;
                }
                if (groups != null && groups.feeds != null && groups.feeds.size() != 0) {
                    // Reading viewed ids runs off the main thread; hasMore is set below right
                    // after the task starts, before the rows change.
                    TaskBuilder.create(new Callable<ArrayList<String>>() {
                        @Override
                        public ArrayList<String> call() {
                            return GroupUtils.getViewedTopicIds(getContext());
                        }
                    }, new SimpleTaskCallback<ArrayList<String>>() {
                        @Override
                        public void onTaskSuccess(ArrayList<String> strings, Bundle data) {
                            if (isAdded()) {
                                ArrayList<String> viewedTopics = strings;
                                // dataReady stays false while the items are being replaced.
                                adapter.dataReady = false;
                                // Only loads from 0 clear the list; the extended 100-item read
                                // from offset 0 relies on filterNewTopics to choose what gets
                                // appended.
                                if (start == 0) {
                                    adapter.clear();
                                }
                                ArrayList<GroupTopic> topics = new ArrayList<>();
                                // Recommended groups become placeholder topics with isGroupRec
                                // set; entries with neither a topic nor a group are dropped.
                                for (RecentTopicsAndGroupsItem item : groups.feeds) {
                                    if (item.topic != null) {
                                        topics.add(item.topic);
                                    } else if (item.group != null) {
                                        GroupTopic topic = new GroupTopic();
                                        topic.isGroupRec = true;
                                        topic.group = item.group;
                                        topics.add(topic);
                                    }
                                }
                                ArrayList<GroupTopic> newTopics = GroupUtils.filterNewTopics(adapter.getItems(), topics);
                                if (newTopics != null && newTopics.size() > 0) {
                                    for (GroupTopic topic : newTopics) {
                                        if (!topic.isGroupRec) {
                                            // Only topic rows get a read flag, taken from the
                                            // viewed ids.
                                            if (viewedTopics.contains(topic.id)) {
                                                topic.read = true;
                                            } else {
                                                topic.read = false;
                                            }
                                            if (topic != null) {
                                                // Each appended ad is recorded in adScroller for
                                                // later requests. Exposure is tracked at load time
                                                // only for non-fake ads with impression type 1.
                                                if (adScroller != null && topic.adInfo != null) {
                                                    adScroller.addImpressedAd(topic.adInfo);
                                                }
                                                if (topic.adInfo != null && !topic.adInfo.isFakeAd() && topic.adInfo.impressionType == 1) {
                                                    FeedAdUtils.trackExposure(topic.adInfo);
                                                }
                                            }
                                        }
                                    }
                                    adapter.addAll(newTopics);
                                }
                                adapter.notifyDataSetChanged();
                                adapter.dataReady = true;
                            }
                        }

                        @Override
                        public void onTaskFailure(Throwable error, Bundle data) {
                            // If the viewed ids cannot be read, the page is still shown with every
                            // topic unread.
                            onTaskSuccess(new ArrayList<String>(), data);
                        }
                    }, "BaseFragment")
                            .start();
                    hasMore = true;
                } else {
                    // An empty or missing feed ends paging.
                    hasMore = false;
                }

                // The end label is added once, the first time the feed ends while the list has no
                // footer.
                if (!hasMore && mListView.getFooterViewsCount() == 0) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.view_end_label, mListView, false);
                    endView = view.findViewById(R.id.end_view);
                    endView.setVisibility(View.VISIBLE);
                    mListView.addFooterView(endView);
                }
                // Both spinners stop on every success, whether or not rows were appended.
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoadMore(false);
            }
        };
        // On failure hasMore is restored so that a pull can retry, the spinners stop and an error
        // toast is shown.
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return true;
                }
                hasMore = true;
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoadMore(false);
                Toaster.showAltText(getActivity(), ErrorMessageHelper.getErrorMessage(error), this);
                return true;
            }
        };
        // Requests are tagged with the host activity.
        builder.tag = getActivity();
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        // Clears recorded ad state when the fragment is destroyed.
        if (null != adScroller) {
            adScroller.clearAdState();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdDownloadManager.getInstance().addListener(this);
        onProgress(null);
    }

    @Override
    public final void onProgress(DownloadInfo downloadInfo) {
        if (!isAdded()) {
            return;
        }
        if (adapter == null) {
            return;
        }
        updateAdDownload(downloadInfo);
    }

    /**
     * 遍历可见 item 更新下载地址相同的广告的下载信息
     */
    private void updateAdDownload(DownloadInfo downloadInfo) {
        // List positions are turned into adapter positions, and any index outside the adapter is
        // skipped. For example, the header at list position 0 becomes -1 and is skipped.
        final int firstVisiblePos = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
        final int lastVisiblePos = mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount();
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            if (i < 0 || i >= adapter.getCount()) continue;
            GroupTopic groupTopic = (GroupTopic) adapter.getItem(i);
            if (downloadInfo != null && groupTopic.adInfo != null && groupTopic.adInfo.downloadInfo != null &&
                    TextUtils.equals(downloadInfo.downloadUrl, groupTopic.adInfo.downloadInfo.downloadUrl)) {
                // Each matching visible ad gets the new download info object and the list redraws.
                groupTopic.adInfo.downloadInfo = downloadInfo;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed to canRequestInstall; on OK the saved file and track
        // urls are installed.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            AdDownloadManager.installApk(RecentTopicsFragment.this, installFile, installTrackUrls, 2);
        }
    }

    @Override
    public final void onStateChanged(final DownloadInfo downloadInfo, final File file) {
        if (!isAdded()) {
            return;
        }
        if (adapter == null) {
            return;
        }
        // Messages are shown only when a row in the scanned range carries an ad with the same
        // download url.
        boolean contains = false;
        final int firstVisiblePos = mListView.getFirstVisiblePosition();
        final int lastVisiblePos = mListView.getLastVisiblePosition();
        for (int i = firstVisiblePos; i < lastVisiblePos; i++) {
            if (i < 0 || i >= adapter.getCount()) continue;
            GroupTopic groupTopic = (GroupTopic) adapter.getItem(i);
            if (groupTopic.adInfo != null && groupTopic.adInfo.downloadInfo != null &&
                    TextUtils.equals(groupTopic.adInfo.downloadInfo.downloadUrl, downloadInfo.downloadUrl)) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            return;
        }

        // State 3 shows the failure toast and state 2 the cancel toast. State 4 shows the success
        // toast and saves the file for installing.
        if (downloadInfo.state == 3) {
            Toaster.showAltTextRes(getActivity(), R.string.feed_ad_download_failed, getActivity());
        } else if (downloadInfo.state == 2) {
            Toaster.showTextRes(getActivity(), R.string.feed_ad_download_cancel_success, getActivity());
        } else if (downloadInfo.state == 4) {
            Toaster.showTextRes(getActivity(), R.string.feed_ad_download_success, getActivity());
            installFile = file;
            installTrackUrls = downloadInfo.installTrackUrls;
            // When the install can't start yet, the saved file and urls wait for onActivityResult.
            if (AdDownloadManager.canRequestInstall(this, 1)) {
                AdDownloadManager.installApk(RecentTopicsFragment.this, installFile, installTrackUrls, 2);
            }
        }
        // The row's progress is refreshed after every handled state change.
        onProgress(downloadInfo);
    }

    @Override
    public final void onLoadComplete() {
        // Called by the header and after the first feed page. Whichever finishes last posts 4126,
        // and only while the header is expanded.
        if (adapter != null && groupHeader != null && groupHeader.myGroupsLoaded && groupHeader.tvGroupsLoaded && groupHeader.requestCountLoaded && !headerCollapsed && feedLoaded) {
            BusProvider.BusEvent be = new BusProvider.BusEvent(4126, null);
            BusProvider.getBus().post(be);
        }
    }

    /**
     * Serves ads from the adapter's topics to FeedAdScroller and writes loaded ads back into their
     * rows.
     */
    static class GroupAdScroller extends FeedAdScroller {

        private final RecentTopicsAdapter adapter;

        public GroupAdScroller(Context context, RecentTopicsAdapter adapter, int headerCount) {
            super(context, headerCount);
            this.adapter = adapter;
        }

        @Override
        public final FeedAd getAd(final int position) {
            // Returns null for out-of-range positions and for rows without ad info.
            if (position >= 0 && position < adapter.getCount()) {
                GroupTopic topic = (GroupTopic) adapter.getItem(position);
                if (topic != null && topic.adInfo != null) {
                    return topic.adInfo;
                }
                return null;
            } else {
                return null;
            }
        }

        @Override
        public final void onAdLoaded(String adId, FeedAd feedAd) {
            // 广告 id 为空时按请求失败处理
            if (TextUtils.isEmpty(feedAd.adId)) {
                onAdRequestFailed(adId);
                return;
            }
            // Only the first row of view type 1 with the requested ad id is replaced; later rows
            // with the same id are left unchanged.
            int itemCount = adapter.getCount();
            for (int i = 0; i < itemCount; i++) {
                int type = adapter.getItemViewType(i);
                if (type == 1 && TextUtils.equals(((GroupTopic) adapter.getItem(i)).adInfo.adId, adId)) {
                    ((GroupTopic) adapter.getItem(i)).adInfo = feedAd;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        public final void onAdRequestFailed(String adId) {
            // Also reached from onAdLoaded when the loaded ad has an empty id.
            adapter.selectAdById(adId);
        }
    }
}
