/*
 * Shows the signed-in user's status feed in an endless list, fetching pages through StatusApi with
 * a cursor and patching single items when bus events arrive. loadData is the one entry point for
 * fetching. A refresh clears the cursor, success clears the adapter and caches the page, and
 * handleFeedList appends items, picks the next cursor and re-enables paging. When a refresh fails,
 * the cached page is shown instead if the list is still empty. canLoadMore also serves as an
 * in-flight guard, so each response path must set it again before another page can be requested.
 * Scroll-idle callbacks drive exposure tracking of topic cards and recommended users by comparing
 * the current visible range with the previous one.
 */
package com.talderex.frodo.status.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.upload.UploadTaskManager;
import com.talderex.frodo.baseproject.util.apicache.ApiCacheHelper;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.fangorns.model.Comment;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.StatusAdHelper;
import com.talderex.frodo.status.StatusApi;
import com.talderex.frodo.status.SwitchModeInterface;
import com.talderex.frodo.status.Utils;
import com.talderex.frodo.status.activity.StatusEditActivity;
import com.talderex.frodo.status.adapter.StatusFeedAdapter;
import com.talderex.frodo.status.model.StatusFeedList;
import com.talderex.frodo.status.model.StatusRecUsersItem;
import com.talderex.frodo.status.model.StatusTopicCard;
import com.talderex.frodo.status.model.StatusTopicCards;
import com.talderex.frodo.status.model.feed.BaseStatusFeedItem;
import com.talderex.frodo.status.model.feed.FailFeedItem;
import com.talderex.frodo.status.model.feed.RecUsersFeedItem;
import com.talderex.frodo.status.model.feed.StatusFeedItem;
import com.talderex.frodo.status.model.feed.UniversalFeedItem;
import com.talderex.frodo.status.upload.StatusPolicy;
import com.talderex.frodo.status.view.StatusToolbarWrapper;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.mcxiaoke.next.task.SimpleTaskCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements EmptyView.OnRefreshListener so that the empty view's retry button reaches
 * loadData(true) through onRefreshClick. Bus registration spans onCreate to onDestroy.
 */
public class StatusHomeNormalFragment extends BaseFragment implements EmptyView.OnRefreshListener{
    @BindView(R.id.status_feed_list)
    public EndlessRecyclerView mListView;
    @BindView(R.id.empty_container)
    public EmptyView mEmptyView;
    @BindView(R.id.appbar)
    public AppBarLayout mAppbar;
    @BindView(R.id.toolbar_wrapper)
    public StatusToolbarWrapper mStatusToolbarWrapper;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Id of the last status, rec-users or topic-card item of the latest page. Null asks for the
     * first page, and every refresh resets it to null.
     */
    public String cursor = null;
    StatusFeedAdapter feedAdapter;
    SwitchModeInterface switchMode;
    /**
     * False while a request is in flight, and also after an empty page arrives while items are
     * already shown. loadData refuses to start while it is false, and the success and error paths
     * set it again.
     */
    protected boolean canLoadMore = true;
    /**
     * Header view handed to the adapter when the guide is shown; it stays null otherwise.
     */
    private View userGuideView;
    /**
     * Set after the first topic-card group is reported. Nothing here resets it, so later groups
     * seen by trackExposure in this fragment are not reported.
     */
    boolean topicCardsExposed = false;
    /**
     * Visible range from the previous complete trackExposure pass. It is used to finish timing
     * recommended users that have scrolled out of view.
     */
    Pair<Integer, Integer> lastExposedRange;
    /**
     * Guard against nested trackExposure passes.
     */
    boolean isExposing = false;

    /**
     * Paging starts once the last visible position is within this many items of the adapter end.
     * For example, with 40 items, reaching position 30 or beyond triggers loadData(false).
     */
    static int loadMoreThreshold = 10;

    public static StatusHomeNormalFragment newInstance() {
        return new StatusHomeNormalFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_status_home_has_followers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The guide header is shown only to a logged-in user following fewer than 10 accounts. A
        // null user gets no guide.
        boolean isShowUserGuide = false;
        if (FrodoAccountManager.getInstance().isLogin()) {
            User user = FrodoAccountManager.getInstance().getUser();
            if (user != null && user.countFollowing < 10) {
                isShowUserGuide = true;
            }
        }
        if (isShowUserGuide) {
            userGuideView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_status_list_user_guide, null);
            TextView moreBtn = (TextView) userGuideView.findViewById(R.id.more_btn);
            moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAppbar.setExpanded(false, true);
                    mListView.scrollToPosition(3);
                }
            });
            // The adapter is built with the guide view as a header. Code elsewhere adds one to
            // positions when feedAdapter.hasHeader() is true.
            feedAdapter = new StatusFeedAdapter(getContext(), userGuideView);
        } else {
            feedAdapter = new StatusFeedAdapter(getContext());
        }

        mListView.setAdapter(feedAdapter);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Images tagged "BaseFragment" load while the list is idle or being dragged, and
                // pause while it settles after a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE ||
                        newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ImageLoaderManager.resumeTag("BaseFragment");
                } else {
                    ImageLoaderManager.pauseTag("BaseFragment");
                }
                // Exposure is sampled only when the list comes to rest, so each rest point is one
                // sample for the dwell-time check in trackExposure.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trackExposure();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        ((SimpleItemAnimator) mListView.getItemAnimator()).setSupportsChangeAnimations(false);
        mListView.loadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {

            @Override
            public void onLoadMore(EndlessRecyclerView endlessRecyclerView) {
                // Loads only when no request is pending and the user is near the end. Otherwise
                // the list's loading state is ended at once.
                if (StatusHomeNormalFragment.this.canLoadMore &&
                        ((LinearLayoutManager) mListView.getLayoutManager()).findLastVisibleItemPosition() >= feedAdapter.getCount() - loadMoreThreshold) {
                    loadData(false);
                } else {
                    mListView.finishLoading();
                }
            }
        };

        // A pull refreshes from the first page and records a refresh event.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
                trackRefresh();
            }
        });
        mEmptyView.setRefreshListener(this);
        mEmptyView.setTitle(R.string.empty_tab_status);
        mEmptyView.hide();
        // Adds the failed-upload row first, then starts the first page request and puts the list
        // into its loading state.
        updateUploadFailItem();
        loadData(true);
        mListView.startLoading();
        mStatusToolbarWrapper.initSearchUserItem();
        User mine = FrodoAccountManager.getInstance().getUser();
        mStatusToolbarWrapper.bindUser(mine);
        mAppbar.setExpanded(true, false);
        // Resolves the theme's action bar height in pixels and uses it as the toolbar wrapper's
        // status view margin. If the attribute cannot be resolved, no margin is set.
        final TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    getResources().getDisplayMetrics());
            mStatusToolbarWrapper.setStatusViewMargin(actionBarHeight);
        }
    }

    /**
     * Sends one impression event carrying the user's index within its group and its item payload.
     * JSON errors are printed and dropped.
     */
    private static void trackRecUserImpression(int item, StatusRecUsersItem user) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pos", item);
            jsonObject.put("item", user.item);
            Tracker.trackEvent(AppContext.getApplication(), "guangbo_rec_users_impression", jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Range of adapter positions that are at least half visible
    final Pair<Integer, Integer> getVisibleRange() {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // Position 0 is moved to 1, so the topmost adapter row is never reported as visible.
            if (firstVisibleItemPosition == 0) {
                firstVisibleItemPosition = 1;
            }
            final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            // Child views are indexed from the first attached child, so the offset last minus
            // first selects the view for the last visible position.
            View lastVisibleView = mListView.getChildAt(lastVisibleItemPosition - firstVisibleItemPosition);
            View topView = mListView.getChildAt(0);
            if (null == lastVisibleView || null == topView) {
                return null;
            }
            int lastIndex = lastVisibleItemPosition;
            int firstIndex = firstVisibleItemPosition;
            int viewTop = topView.getTop();
            // Drops the last row when more than half of it lies below the list bottom. For
            // example, a 400px row ending 250px past the bottom (250 > 200) is excluded.
            if (lastVisibleView.getBottom() - mListView.getHeight() > lastVisibleView.getHeight() / 2) {
                lastIndex = lastIndex - 1;
            }

            // Likewise, the top child is skipped when more than half of it is scrolled above the
            // top. A 300px row with top at -160 moves firstIndex forward by one.
            if (viewTop < 0) {
                if (Math.abs(viewTop) > topView.getHeight() / 2) {
                    firstIndex = firstIndex + 1;
                }
            }
            // Clamped to adapter indices; with an empty adapter, lastIndex ends up as -1.
            firstIndex = Math.max(0, firstIndex);
            lastIndex = Math.min(feedAdapter.getCount() - 1, Math.max(0, lastIndex));
            return new Pair<>(firstIndex, lastIndex);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

        @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Picker result: forwards the chosen images to the status editor, passing 3 when only
            // video was picked and 2 otherwise. Without an image list nothing happens.
            if (requestCode == 116) {
                boolean onlyVideo = false;
                ArrayList imageUris = data.getParcelableArrayListExtra("image_datas");
                if (data.getBooleanExtra("only_video", false)) {
                    onlyVideo = true;
                }
                if (imageUris != null) {
                    StatusEditActivity.startWithImages(getActivity(), onlyVideo ? 3 : 2, imageUris);
                }
            } else if (requestCode == 1032) {
                Uri uri = data.getParcelableExtra("image_uris");
                User mine = FrodoAccountManager.getInstance().getUser();
                mine.avatar = uri.toString();
                mStatusToolbarWrapper.unbindUser(mine);
                loadData(true);
            }
        }
    }


    /**
     * Keeps at most one failed-upload row at position 0. It adds the row (and scrolls to the top)
     * when the upload manager reports a failed status task and no row exists yet, and removes the
     * row otherwise. Repeated calls add no duplicates because getFailItemPosition is checked
     * first.
     */
    public final void updateUploadFailItem() {
        if (UploadTaskManager.getInstance().hasFailedTask(StatusPolicy.TYPE, null)) {
            if (feedAdapter.getFailItemPosition() == -1) {
                feedAdapter.addItem(0, new FailFeedItem());
                mListView.scrollToPosition(0);
            }
        } else {
            int position = feedAdapter.getFailItemPosition();
            if (position >= 0) {
                feedAdapter.removeItem(position);
            }
        }
    }

    /**
     * Requests 15 items after the cursor and also sends the last visited status id saved by
     * handleFeedList. canLoadMore is cleared before the request, so scroll and refresh triggers
     * arriving meanwhile return early.
     */
    public final void loadData(final boolean refresh) {
        // A call made while another request is pending is dropped, not queued. The swipe spinner
        // is stopped so that a pull-to-refresh does not stay spinning.
        if (!canLoadMore) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        canLoadMore = false;
        // A refresh restarts from the first page by clearing the cursor.
        if (refresh) {
            cursor = null;
        }
        HttpRequest<?> request = StatusApi.getStatusFeed(cursor, "", Utils.getLastVisitId(getActivity()), 15, new Listener<StatusFeedList>() {
            @Override
            public void onSuccess(StatusFeedList feedList) {
                // Responses that arrive after the fragment is detached are ignored.
                if (!isAdded()) {
                    return;
                }
                // On refresh, the old items are cleared only here, after success, so a failed
                // refresh keeps the current list. The fresh page also becomes the cached entry for
                // the active user.
                if (refresh) {
                    feedAdapter.clear();
                    ApiCacheHelper.saveCache(AppContext.getApplication(), feedList, getCacheKey());
                    mAppbar.setExpanded(true, false);
                }
                handleFeedList(feedList);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(final FrodoError error) {
                if (!isAdded()) {
                    return true;
                }

                // Re-enables paging so that the retry paths in showLoadError and the empty view
                // can call loadData again.
                canLoadMore = true;
                mSwipeRefreshLayout.setRefreshing(false);
                mListView.finishLoading();
                final String errorMessage = ErrorMessageHelper.getErrorMessage(error);
                // Only a failed refresh consults the cache; a failed next page goes straight to
                // the retry footer.
                if (refresh) {
                    // fall back to the cached feed
                    ApiCacheHelper.loadCache(getCacheKey(), StatusFeedList.class, new SimpleTaskCallback() {
                        @Override
                        public void onTaskSuccess(Object result, Bundle ex) {
                            StatusFeedList feedList = (StatusFeedList) result;
                            if (!isAdded()) {
                                return;
                            }
                            // The cache is used only while the list is empty. A list that already
                            // has items keeps them and gets the error footer instead.
                            if (feedList != null && feedAdapter.getCount() == 0) {
                                handleFeedList(feedList);
                            } else {
                                showLoadError(error, errorMessage);
                            }
                        }

                        @Override
                        public void onTaskFailure(Throwable ex, Bundle extra) {
                            if (!isAdded()) {
                                return;
                            }
                            showLoadError(error, errorMessage);
                        }
                    }, StatusHomeNormalFragment.this);
                } else {
                    showLoadError(error, errorMessage);
                }
                return true;
            }
        });
        request.body = this;
        addRequest(request);
    }

    /**
     * Bus callback that dispatches on event.type. Most branches patch adapter items in place; the
     * branches for types 1027, 3086 and 1031 reload the feed instead.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        // Adds the comment to the visible status whose own, parent or reshared id matches, and
        // raises that status's comment count. Only the first match is updated.
        if (event.type == 3073) {
            Bundle bundle = event.extras;
            final String statusId = bundle.getString("status_id");
            final RefAtComment comment = bundle.getParcelable("status_comment");
            if (TextUtils.isEmpty(statusId) || comment == null) {
                return;
            }
            // Only currently visible positions are searched, so a matching item off screen stays
            // unchanged until the next load.
            if (feedAdapter.getCount() != 0) {
                LinearLayoutManager lm = (LinearLayoutManager) mListView.getLayoutManager();
                int startPosition = lm.findFirstVisibleItemPosition();
                int endPosition = lm.findLastVisibleItemPosition();
                for (int i = startPosition; i <= endPosition; i++) {
                    BaseStatusFeedItem feedItem = feedAdapter.getItem(i);
                    if (feedItem == null) {
                        continue;
                    }

                    if (feedItem.type.equalsIgnoreCase("status") ||
                            feedItem.type.equalsIgnoreCase("missed_status")) {
                        StatusFeedItem statusItem = (StatusFeedItem) feedItem;
                        if (statusItem.status == null) {
                            continue;
                        }
                        if (TextUtils.equals(statusItem.status.id, statusId)) {
                            statusItem.status.commentsCount++;
                            statusItem.comments.add(comment);
                            // The adapter position is shifted by one when a header is present, and
                            // then updateItem is called.
                            refreshItem(statusItem, i + (feedAdapter.hasHeader() ? 1 : 0));
                            break;
                        } else if (statusItem.status.parentStatus != null &&
                                TextUtils.equals(statusItem.status.parentStatus.id, statusId)) {
                            statusItem.status.parentStatus.commentsCount++;
                            statusItem.comments.add(comment);
                            refreshItem(statusItem, i + (feedAdapter.hasHeader() ? 1 : 0));
                            break;
                        } else if (statusItem.status.resharedStatus != null &&
                                TextUtils.equals(statusItem.status.resharedStatus.id, statusId)) {
                            statusItem.status.resharedStatus.commentsCount++;
                            statusItem.comments.add(comment);
                            refreshItem(statusItem, i + (feedAdapter.hasHeader() ? 1 : 0));
                            break;
                        }
                    }
                }
            }
        } else if (event.type == 3077) {
            // Reverse case: decrements the count and removes the comment from a visible status
            // whose own id matches. Parent and reshared ids are not checked in this branch.
            Bundle bundle = event.extras;
            final String statusId = bundle.getString("status_id");
            final Comment comment = bundle.getParcelable("status_comment");
            if (TextUtils.isEmpty(statusId) || comment == null) {
                return;
            }
            if (feedAdapter.getCount() != 0) {
                LinearLayoutManager lm = (LinearLayoutManager) mListView.getLayoutManager();
                int startPosition = lm.findFirstVisibleItemPosition();
                int endPosition = lm.findLastVisibleItemPosition();
                for (int i = startPosition; i <= endPosition; i++) {
                    BaseStatusFeedItem feedItem = feedAdapter.getItem(i);
                    if (feedItem == null) {
                        continue;
                    }
                    if (feedItem.type.equalsIgnoreCase("status") ||
                            feedItem.type.equalsIgnoreCase("missed_status")) {
                        StatusFeedItem statusItem = (StatusFeedItem) feedItem;
                        if (statusItem.status != null && TextUtils.equals(statusItem.status.id, statusId)) {
                            statusItem.status.commentsCount--;
                            statusItem.comments.remove(comment);
                            refreshItem(statusItem, i + (feedAdapter.hasHeader() ? 1 : 0));
                            break;
                        }
                    }
                }
            }
        } else  if (event.type == 3074) {
            if (event.extras != null) {
                Status status = event.extras.getParcelable("status");
                StatusFeedItem feedItem = new StatusFeedItem();
                if (status == null) return;
                if (status.parentStatus != null && !TextUtils.isEmpty(status.parentStatus.id)) {
                    feedAdapter.updateReshareCount(status.parentStatus.id, true, 1);
                } else if (status.resharedStatus != null && !TextUtils.isEmpty(status.resharedStatus.id)) {
                    feedAdapter.updateReshareCount(status.resharedStatus.id, true, 1);
                }
                feedItem.status = status;
                feedItem.type = "status";
                feedAdapter.addItem(0, feedItem);
                mEmptyView.hide();
            }
        } else if(event.type == 3076){
            // Re-syncs the failed-upload row with the upload manager.
            updateUploadFailItem();
        } else if (event.type == 1027 || event.type == 3086) {
            // Acts only when logged in. canLoadMore is forced to true so a pending request cannot
            // drop the reload, and then the toolbar is rebound to the active user.
            if (FrodoAccountManager.getInstance().isLogin()){
                canLoadMore = true;
                loadData(true);
                mStatusToolbarWrapper.initSearchUserItem();
                if (getActiveUser() != null) {
                    mStatusToolbarWrapper.bindUser(getActiveUser());
                }
            }

        } else if (event.type == 1045) {
            // Removes each visible status whose card uri equals subject_uri.
            String id = event.extras.getString("subject_uri");
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(id) || feedAdapter.getCount() == 0) {
                return;
            }
            LinearLayoutManager lm = (LinearLayoutManager) mListView.getLayoutManager();
            int startPosition = lm.findFirstVisibleItemPosition();
            int endPosition = lm.findLastVisibleItemPosition();
            for (int i = startPosition; i <= endPosition; i++) {
                BaseStatusFeedItem feedItem = feedAdapter.getItem(i);
                if (feedItem == null) {
                    continue;
                }
                if (feedItem.type.equalsIgnoreCase("status") ||
                        feedItem.type.equalsIgnoreCase("missed_status")) {
                    StatusFeedItem statusItem = (StatusFeedItem) feedItem;
                    if (statusItem.status == null || statusItem.status.card == null || TextUtils.isEmpty(statusItem.status.card.uri)) {
                        continue;
                    }
                    if (TextUtils.equals(statusItem.status.card.uri, id)) {
                        feedAdapter.removeItem(i);
                        // check the item that moved into this position
                        i--;
                    }
                }

            }
        } else if (event.type == 3079 || event.type == 3084){
            // Passes the updated status to the adapter; a missing extras bundle is ignored.
            if (event.extras != null) {
                Status status = (Status) event.extras.getParcelable("status");
                feedAdapter.refreshStatus(status,true);
            }
        } else if (event.type == 1113) {
            // Replaces a status in the adapter by id; statuses without an id are ignored.
            Bundle bundle = event.extras;
            if (bundle != null) {
                Status status = bundle.getParcelable("status");
                if (status != null && !TextUtils.isEmpty(status.id)) {
                    feedAdapter.updateStatus(status);
                }
            }
        } else if (event.type == 1031){
            // Rebinds the toolbar to the user carried by the event and reloads from the first
            // page.
            User mine = (User) event.extras.getParcelable("user");
            mStatusToolbarWrapper.unbindUser(mine);
            loadData(true);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate, so the bus stops delivering once the fragment
        // is destroyed.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefreshClick() {
        loadData(true);
    }

    /**
     * Callers pass a position that is already shifted for the header.
     */
    private void refreshItem(StatusFeedItem feedItem, int position) {
        feedAdapter.updateItem(position, feedItem);
    }

    void trackRefresh() {
        Tracker.trackEvent(getContext(), "refresh_guangbo");
    }

    // Reports topic cards and recommended users that became visible; a recommended
    // user counts as seen once it stayed on screen for at least 618 ms.
    private void trackExposure() {
        // Re-entrancy guard; every return path below clears it again.
        if (isExposing) {
            return;
        }
        isExposing = true;
        Pair<Integer, Integer> visibleRange = getVisibleRange();
        if (visibleRange == null) {
            isExposing = false;
            return;
        }
        for (int i = visibleRange.first; i <= visibleRange.second; i++) {
            BaseStatusFeedItem feedItem = feedAdapter.getItem(i);
            // Topic cards are reported once per fragment: one event for the group, then one event
            // per card not yet marked exposed. Each card is marked so that it is skipped later.
            if (feedItem != null && feedItem instanceof StatusTopicCards && !topicCardsExposed) {
                StatusTopicCards items = (StatusTopicCards) feedItem;
                if (items != null && items.cards != null && items.cards.size() > 0) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", "guangbo");
                        Tracker.trackEvent(getContext(), "publish_gallery_topic_exposed", jsonObject.toString());
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    List<StatusTopicCard> cards = items.cards;
                    for (int j = 0; j < cards.size(); j++) {
                        if (cards.get(j).exposed) {
                            continue;
                        }
                        String uri = items.cards.get(j).uri;
                        JSONObject object = new JSONObject();
                        try {
                            object.put("source", "guangbo");
                            object.put("uri", uri);
                            Tracker.trackEvent(getContext(), "gallery_topic_exposed", object.toString());
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        items.cards.get(j).exposed = true;
                    }
                    topicCardsExposed = true;
                }
            }
            // Items other than recommended-user groups stop here.
            if (feedItem == null || !(feedItem instanceof RecUsersFeedItem)) {
                continue;
            }
            RecUsersFeedItem recUsers = (RecUsersFeedItem) feedItem;
            // Dwell timing per user works as follows. The first idle pass that sees a user stamps
            // enterTime, and a later pass at least the threshold afterwards reports the user once.
            // For example, stamped at 1000 ms, a pass at 1500 does nothing, while a pass at 1700
            // reports the user and clears the stamp.
            if (recUsers != null && recUsers.users != null && recUsers.users.size() != 0) {
                for (int j = 0; j < recUsers.users.size(); j++) {
                    StatusRecUsersItem user = recUsers.users.get(j);
                    if (user.exposed) {
                        continue;
                    }
                    if (user.enterTime == 0) {
                        user.enterTime = System.currentTimeMillis();
                    } else if (System.currentTimeMillis() - user.enterTime >= 618) {
                        user.exposed = true;
                        trackRecUserImpression(j, user);
                        user.enterTime = 0;
                    }
                }
            } else {
                // An empty recommended-user group ends the pass without updating lastExposedRange.
                isExposing = false;
                return;
            }
        }
        // Second phase covers rows visible in the last pass but not in this one. A user who left
        // the screen is reported if its stamp is old enough, and the stamp is cleared either way,
        // so timing restarts when the user comes back.
        Pair<Integer, Integer> lastRange = lastExposedRange;
        if (lastRange != null) {
            for (int i = lastRange.first; i <= lastExposedRange.second; i++) {
                if (i < visibleRange.first || i > visibleRange.second) {
                    // Bounds check, because the adapter may have shrunk since the last pass.
                    if (i < 0 || i >= feedAdapter.getCount()) {
                        continue;
                    }
                    BaseStatusFeedItem feedItem = feedAdapter.getItem(i);
                    if (feedItem == null || !(feedItem instanceof RecUsersFeedItem)) {
                        continue;
                    }
                    RecUsersFeedItem recUsers = (RecUsersFeedItem) feedItem;
                    if (recUsers != null && recUsers.users != null && recUsers.users.size() != 0) {
                        for (int j = 0; j < recUsers.users.size(); j++) {
                            StatusRecUsersItem user = recUsers.users.get(j);
                            if (user.exposed || user.enterTime <= 0) {
                                continue;
                            }
                            if (System.currentTimeMillis() - user.enterTime >= 618) {
                                user.exposed = true;
                                trackRecUserImpression(j, user);
                            }
                            user.enterTime = 0;
                        }
                    } else {
                        isExposing = false;
                        return;
                    }
                }
            }
        }
        // The current range becomes the reference for the next pass.
        lastExposedRange = visibleRange;
        isExposing = false;
    }

    /**
     * Cache key is "status_home_" plus the active user id, or plain "status_home" when there is no
     * user. Each account therefore reads only its own cached feed.
     */
    private String getCacheKey() {
        User my = getActiveUser();
        if (my == null) {
            return "status_home";
        }
        return "status_home" + "_" + my.id;
    }

    /**
     * Applies one page to the adapter and decides whether paging continues.
     */
    private void handleFeedList(StatusFeedList feedList) {
        // Empty page: if the list is empty too, the empty view is shown and paging stays allowed,
        // for example for a later refresh. If items are already shown, the empty page is treated
        // as the end and paging stops.
        if (feedList == null || feedList.items == null || feedList.items.size() == 0) {
            if (feedAdapter.getCount() == 0) {
                mEmptyView.showEmpty();
                canLoadMore = true;
            } else {
                canLoadMore = false;
            }
            mListView.finishLoading();
        } else {
            // Universal feed items are removed before display. Ad statuses stay in the list and
            // are reported through StatusAdHelper.
            List<BaseStatusFeedItem> adItems = new ArrayList<>();
            for (BaseStatusFeedItem item : feedList.items) {
                if (item instanceof UniversalFeedItem) {
                    adItems.add(item);
                }

                if (item instanceof StatusFeedItem) {
                    StatusFeedItem feedItem = (StatusFeedItem) item;
                    if (feedItem.status != null
                            && feedItem.status.isAdStatus()
                            && feedItem.status.adInfo != null) {
                        StatusAdHelper.reportAd(feedItem.status.adInfo);
                    }
                }
            }
            feedList.items.removeAll(adItems);
            feedAdapter.addAll(feedList.items);
            mEmptyView.hide();
            mListView.finishLoading();
            canLoadMore = true;
            // The next cursor is the id of the last item whose type carries an id. Scanning
            // backwards skips trailing items of other types, and if none match, the previous
            // cursor is kept.
            for (int i = feedList.items.size() - 1; i >= 0; --i) {
                BaseStatusFeedItem feedItem = feedList.items.get(i);
                if (feedItem != null) {
                    if ("status".equalsIgnoreCase(feedItem.type) ||
                            "missed_status".equalsIgnoreCase(feedItem.type)) {
                        cursor = ((StatusFeedItem)feedItem).status.id;
                        break;
                    } else if ("rec_users".equalsIgnoreCase(feedItem.type)) {
                        cursor = ((RecUsersFeedItem)feedItem).id;
                        break;
                    } else if ("rec_card_module".equalsIgnoreCase(feedItem.type)) {
                        cursor = ((StatusTopicCards)feedItem).id;
                        break;
                    }
                }
            }

            // The new-status count toast appears only for a non-empty, non-zero count while the
            // fragment is visible to the user.
            if (!TextUtils.isEmpty(feedList.newStatusCountStr) &&
                    !feedList.newStatusCountStr.equals("0") && getUserVisibleHint()) {
                Toaster.showText(getActivity(),
                        getString(R.string.status_update_number, feedList.newStatusCountStr), this);
            }
            // Saves the id of the first plain "status" item in the whole adapter, not just this
            // page, as the last visited id sent with the next request.
            if (feedAdapter != null) {
                for (int i = 0; i < feedAdapter.getCount(); i++) {
                    BaseStatusFeedItem feedItem = feedAdapter.getItem(i);
                    if (feedItem != null &&
                            "status".equalsIgnoreCase(feedItem.type)) {
                        StatusFeedItem statusFeedItem = (StatusFeedItem) feedItem;
                        if (statusFeedItem.status != null && !TextUtils.isEmpty(statusFeedItem.status.id)) {
                            Utils.saveLastVisitId(getActivity(), statusFeedItem.status.id);
                            break;
                        }
                    }
                }
            }
        }
        // Syncs the list's endless-scroll switch with the final canLoadMore value from either
        // branch.
        mListView.setLoadMoreEnabled(canLoadMore);
    }

    /**
     * With no items, the full-screen error is shown, and its refresh goes through onRefreshClick.
     * Otherwise a footer shows the message and retries the next page through loadData(false).
     */
    private void showLoadError(final FrodoError error, final String errorMessage) {
        if (feedAdapter.getCount() == 0) {
            mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
        } else {
            mListView.showLoadMoreError(getString(R.string.error_click_to_retry, errorMessage), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData(false);
                }
            });
        }
    }
}
