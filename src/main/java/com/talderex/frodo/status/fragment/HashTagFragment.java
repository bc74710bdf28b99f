/*
 * Shows the statuses for one hashtag in an endless list, filled page by page by loadStatuses from
 * StatusApi.getHashTagStatuses. A clearing load puts the top items first, then the hot items, then
 * the latest items, and labels the first item of each section. Later pages append items, using
 * lastItemId and the adapter count as the cursor. hasMore is shared by the scroll, swipe-refresh,
 * footer-retry, empty-view and bus-event paths, and it decides whether another page may be
 * requested. Bus events change rows in place (comment counts, card removals, edited or removed
 * statuses) or insert a newly posted status after the top items, and the toolbar switches styles
 * as the header app bar expands or collapses.
 */
package com.talderex.frodo.status.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.upload.UploadTaskManager;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.widget.PicassoRecyclePauseScrollListener;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.fangorns.model.Comment;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.status.GuestFilterListener;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.StatusAdHelper;
import com.talderex.frodo.status.StatusApi;
import com.talderex.frodo.status.activity.StatusEditActivity;
import com.talderex.frodo.status.adapter.StatusFeedAdapter;
import com.talderex.frodo.status.model.HashTagStatus;
import com.talderex.frodo.status.model.feed.BaseStatusFeedItem;
import com.talderex.frodo.status.model.feed.FailFeedItem;
import com.talderex.frodo.status.model.feed.HashtagInfo;
import com.talderex.frodo.status.model.feed.RecUsersFeedItem;
import com.talderex.frodo.status.model.feed.StatusFeedItem;
import com.talderex.frodo.status.model.feed.UniversalFeedItem;
import com.talderex.frodo.status.upload.StatusPolicy;
import com.talderex.frodo.status.view.HashTagToolBarLayout;
import com.talderex.frodo.status.view.ViewStatusHashtagHeader;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own empty-view refresh listener, guest-filter listener and toolbar offset and
 * transform callback, so each of those routes back into loadStatuses or the toolbar state.
 */
public class HashTagFragment extends BaseFragment implements EmptyView.OnRefreshListener,
        GuestFilterListener, HashTagToolBarLayout.OffsetUpdateCallback, HashTagToolBarLayout.ToolbarTransformer {
    @BindView(R.id.hashtag_toolbar_layout)
    HashTagToolBarLayout mHashTagToolbarLayout;

    @BindView(R.id.container)
    CoordinatorLayout mScrollView;

    @BindView(R.id.appbar)
    AppBarLayout mAppbarLayout;

    @BindView(R.id.tool_bar)
    TitleCenterToolbar mToolbar;

    @BindView(R.id.hashtag_header_layout)
    ViewStatusHashtagHeader mHashtagHeaderView;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.status_feed_list)
    public EndlessRecyclerView mListView;

    @BindView(R.id.empty_container)
    public EmptyView mEmptyView;

    /**
     * Set to false whenever the toolbar shows the generic header title and to true when it shows
     * the hashtag name; each change is followed by invalidateOptionsMenu so the menu is rebuilt
     * against the new value.
     */
    public boolean showToolbarTitle = true;

    /**
     * This flag also works as an in-flight guard. loadStatuses clears it before each request and
     * sets it back only when a page returns items or the request fails, so non-clearing calls made
     * in between only stop the refresh spinner.
     */
    protected boolean hasMore = true;
    /**
     * Cursor for the next page: the id of the last status or rec_users item in the latest
     * non-empty page. It is reset to null by every clearing load and keeps its old value when a
     * page has neither kind of item.
     */
    public String lastItemId = null;
    /**
     * Read from the "hashtag_info" argument; it stays null when the fragment was built without
     * arguments, and the toolbar and posting paths check for that.
     */
    private HashtagInfo hashtagInfo;

    private StatusFeedAdapter adapter;

    /**
     * Starts from hashtagInfo.guestOnly and is replaced by onGuestOnlyChanged. It is sent with
     * every page request, and while it is true, newly posted statuses (event 3074) are not
     * inserted.
     */
    private boolean guestOnly;
    /**
     * Number of top items added by the last clearing load, excluding hot items. A newly posted
     * status is inserted at this index, so it lands after the top section and before the hot
     * section.
     */
    private int topItemCount;

    /**
     * Static, so every instance shares the same load-more threshold.
     */
    private static int preloadCount = 10;

    /**
     * The bundle key used here must match the one read in onCreate.
     */
    public static HashTagFragment newInstance(HashtagInfo hashtagInfo) {
        HashTagFragment fragment = new HashTagFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("hashtag_info", hashtagInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events are received for the whole life of
        // the fragment instance, not only while its views are shown.
        BusProvider.getBus().register(this);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            hashtagInfo = getArguments().getParcelable("hashtag_info");
            if (hashtagInfo != null) {
                // When there are no arguments, guestOnly keeps its default of false.
                guestOnly = hashtagInfo.guestOnly;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_status_hashtag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        adapter = new StatusFeedAdapter(getContext());
        if (adapter != null) {
            // Paired with onDetachedFromRecyclerView in onDestroy.
            adapter.onAttachedToRecyclerView(mListView);
        }
        mListView.setAdapter(adapter);
        mListView.addOnScrollListener(new PicassoRecyclePauseScrollListener("BaseFragment"));
        mListView.onLoadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public final void onLoadMore(EndlessRecyclerView view) {
                // Loads the next page only when more is expected and findLastVisibleItemPosition()
                // is within preloadCount of the end. With 30 items and preloadCount 10, that means
                // findLastVisibleItemPosition() >= 20. Otherwise the footer's loading state must be
                // finished or it keeps spinning.
                if (hasMore && (((LinearLayoutManager) mListView.getLayoutManager()).findLastVisibleItemPosition() >=
                        adapter.getCount() - preloadCount)) {
                    loadStatuses(false);
                } else {
                    mListView.finishLoading();
                }
            }
        };
        // Passes clear=true, so it resets the cursor and reloads the list from the first page.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                loadStatuses(true);
            }
        });

        mEmptyView.setRefreshListener(this);
        mEmptyView.setTitle(R.string.empty_general_status);
        mEmptyView.hide();

        mHashTagToolbarLayout.offsetCallback = new WeakReference<>(this);
        mHashTagToolbarLayout.setToolbarTransformer(this);

        // With the header shown, the toolbar starts in its over-header style (white back arrow,
        // generic hashtag title). onExpandChanged later swaps between this style and the plain one
        // as the app bar expands or collapses.
        if (hashtagInfo != null && hashtagInfo.isNeedShowHashtagHeader()) {
            mHashtagHeaderView.setVisibility(View.VISIBLE);
            ((BaseActivity) getActivity()).setSupportActionBar(mToolbar);
            mToolbar.setCenterTitleEnabled(true);
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            getActivity().setTitle(Res.getStringById(R.string.hashtag_title));
            showToolbarTitle = false;
            getActivity().invalidateOptionsMenu();

            mHashtagHeaderView.setHashTagInfo(hashtagInfo);
            // The guest filter listener is attached only in this branch, so onGuestOnlyChanged can
            // only be triggered from the header.
            mHashtagHeaderView.mHashtagHeader.setGuestFilterListener(this);
        } else {
            // Without the header, the toolbar is a plain light bar titled with the hashtag name.
            // If hashtagInfo is null, the activity title is left unchanged.
            mHashtagHeaderView.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).setSupportActionBar(mToolbar);
            mToolbar.setCenterTitleEnabled(true);
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
            mToolbar.setBackgroundResource(android.R.color.background_light);
            mToolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.douban_gray));
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            if (hashtagInfo != null) {
                getActivity().setTitle(getString(R.string.status_hashtag_title, hashtagInfo.name));
            }
            showToolbarTitle = true;
            getActivity().invalidateOptionsMenu();
        }

        // A clearing load ignores hasMore, so this first request runs whatever the flag holds.
        loadStatuses(true);

        // Shows the list's loading state; it ends when a success or error callback calls
        // finishLoading.
        mListView.showLoading();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps at most one fail placeholder, at position 0. It is added when the upload manager
        // reports a failed status task and none is shown yet, and any existing one is removed once
        // no failed task remains.
        if (UploadTaskManager.getInstance().hasFailedTask(StatusPolicy.TYPE, null)) {
            if (adapter.getFailItemPosition() == -1) {
                adapter.add(0, new FailFeedItem());
                mListView.scrollToPosition(0);
            }
        } else {
            if (adapter.getCount() != 0) {
                int index = adapter.getFailItemPosition();
                if (index >= 0) {
                    adapter.remove(index);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 116 that carries an "image_uris" list opens the
        // status editor. When a hashtag is known, its name is passed along with the images.
        if (resultCode == Activity.RESULT_OK && requestCode == 116) {
            ArrayList<Uri> uris = data.getParcelableArrayListExtra("image_uris");

            if (uris != null) {
                if (hashtagInfo == null) {
                    StatusEditActivity.startWithUris(getActivity(), uris);
                } else {
                    StatusEditActivity.startWithUrisAndHashtag(getActivity(), uris, hashtagInfo.name);
                }
            }
        }
    }

    /**
     * clear=true drops a page still on its way, resets the cursor and empties the adapter before
     * fetching. Otherwise the offset sent is the adapter count, which includes top and hot items
     * and any fail placeholder.
     */
    private void loadStatuses(final boolean clear) {
        // A non-clearing call while a request is in flight, or after the last page, only stops the
        // swipe spinner.
        if (!hasMore && !clear) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        hasMore = false;
        if (clear) {
            cancelRequest();
            lastItemId = null;
            adapter.clear();
        }
        // hashtagInfo must be non-null here because its name is read for every request.
        HttpRequest request = StatusApi.getHashTagStatuses(lastItemId, hashtagInfo.name, clear ? 0 : adapter.getCount(),
                guestOnly, new Listener<HashTagStatus>() {
                    @Override
                    public void onSuccess(HashTagStatus result) {
                        // Results that arrive after the fragment is detached are dropped. A null
                        // result also leaves hasMore false, so only a clearing load can follow it.
                        if (HashTagFragment.this.isAdded() && result != null) {
                            // A page counts as non-empty if any of the three lists has entries.
                            // For example, a clearing response with two top items and no latest
                            // items still re-arms hasMore.
                            if ((result.items != null && result.items.size() > 0) ||
                                    (result.topItems != null && result.topItems.size() > 0) ||
                                    (result.hotItems != null && result.hotItems.size() > 0)) {
                                // Replaced by an empty list so the filtering loop and addAll below
                                // can run when only top or hot items came back.
                                if (result.items == null) {
                                    result.items = new ArrayList<>();
                                }
                                // UniversalFeedItem entries are collected first and removed after
                                // the loop, because removing them from the list while the for-each
                                // loop iterates over it would throw
                                // ConcurrentModificationException.
                                List<BaseStatusFeedItem> removeItems = new ArrayList<>();
                                for (BaseStatusFeedItem baseFeedItem : result.items) {
                                    if (baseFeedItem instanceof UniversalFeedItem) {
                                        removeItems.add(baseFeedItem);
                                    }

                                    if (baseFeedItem instanceof StatusFeedItem) {
                                        StatusFeedItem item = (StatusFeedItem) baseFeedItem;
                                        if (item.status != null) {
                                            Status status = item.status;
                                            // Ad statuses in the latest items are reported as the
                                            // page is received, on clearing and later pages alike,
                                            // before the UniversalFeedItem entries are removed.
                                            if (status.isAdStatus() && status.adInfo != null) {
                                                StatusAdHelper.reportAd(status.adInfo);
                                            }
                                        }
                                    }
                                }

                                result.items.removeAll(removeItems);

                                // Scans backwards for the last status or rec_users item. For items
                                // [status A, rec_users R, other X], the scan skips X and takes R's
                                // id.
                                for (int i = result.items.size() - 1; i >= 0; i--) {
                                    if (result.items.get(i).type.equalsIgnoreCase("status")) {
                                        StatusFeedItem item = (StatusFeedItem) result.items.get(i);
                                        lastItemId = item.status.id;
                                        break;
                                    } else if (result.items.get(i).type.equalsIgnoreCase("rec_users")){
                                        RecUsersFeedItem item = (RecUsersFeedItem) result.items.get(i);
                                        lastItemId = item.id;
                                        break;
                                    }
                                }

                                // Top and hot items are used only on clearing loads, and those
                                // lists are ignored on later pages. The top section is marked
                                // through sectionTag on its first item, and the hot section
                                // through sectionTitle.
                                if (clear) {
                                    topItemCount = 0;
                                    if (result.topItems != null && result.topItems.size() > 0) {
                                        result.topItems.get(0).sectionTag = getResources().getString(R.string.status_topic_tag_top);
                                        adapter.addAll(result.topItems);
                                        topItemCount = topItemCount + result.topItems.size();
                                    }
                                    if (result.hotItems != null && result.hotItems.size() > 0) {
                                        result.hotItems.get(0).sectionTitle = getResources().getString(R.string.status_topic_section_hot);
                                        adapter.addAll(result.hotItems);
                                    }
                                }

                                // Only a clearing load labels the first latest item. Later pages
                                // are appended after the existing items without a label.
                                if (clear) {
                                    if (result.items != null && result.items.size() != 0) {
                                        result.items.get(0).sectionTitle = getResources().getString(R.string.status_topic_section_latest);
                                        adapter.addAll(result.items);
                                    }
                                } else {
                                    adapter.addAll(result.items);
                                }
                                mEmptyView.hide();
                                // Re-arms paging only after a non-empty page has been added.
                                hasMore = true;
                                mListView.finishLoading();
                            } else {
                                // An empty page shows the empty view only when nothing is listed,
                                // and it stops further paging until the next clearing load.
                                if (adapter.getCount() == 0) {
                                    mEmptyView.showEmpty();
                                }
                                mListView.finishLoading();
                                hasMore = false;
                            }
                            // Load-more on the list follows hasMore, so an empty page also
                            // disables the scroll trigger.
                            mListView.setLoadMoreEnabled(hasMore);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // Returning true after the fragment is detached consumes the error without
                        // touching any views.
                        if (!isAdded()) {
                            return true;
                        }

                        // Re-armed on error so that both scrolling and the footer retry can
                        // request the same page again.
                        hasMore = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                        mListView.finishLoading();
                        // With nothing listed, the full error view is shown, and its refresh goes
                        // through onRefreshClick as a clearing load. Otherwise, a footer error
                        // retries the next page from the current offset.
                        if (adapter.getCount() == 0) {
                            mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                        } else {
                            mListView.showFooterError(getString(R.string.error_click_to_retry,
                                    ErrorMessageHelper.getErrorMessage(error)), new FooterView.CallBack() {
                                @Override
                                public void callBack(View view) {
                                    loadStatuses(false);
                                    mListView.showLoading();
                                }
                            });
                        }
                        return true;
                    }
                });
        request.body = this;
        addRequest(request);
    }

    public void onEventMainThread(BusProvider.BusEvent event) {
        // Adds a posted comment to its status. Only positions from findFirstVisibleItemPosition()
        // to findLastVisibleItemPosition() are scanned, so a matching status outside that range is
        // not updated. The scan stops at the first match.
        if (event.type == 3073) {
            Bundle data = event.extras;
            String statusId = data.getString("status_id");
            RefAtComment status = data.getParcelable("status_comment");
            if (!TextUtils.isEmpty(statusId) && status != null) {
                if (adapter.getCount() != 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
                    int start = layoutManager.findFirstVisibleItemPosition();
                    int end = layoutManager.findLastVisibleItemPosition();
                    for (int i = start; i <= end; i++) {
                        BaseStatusFeedItem baseItem = adapter.getItem(i);
                        if (baseItem != null) {
                            if (baseItem.type.equalsIgnoreCase("status")) {
                                StatusFeedItem item = (StatusFeedItem) baseItem;
                                if (TextUtils.equals(item.status.id, statusId)) {
                                    // The feed item is changed in place, and adapter.set at the
                                    // same position redraws the row.
                                    item.status.commentsCount++;
                                    item.comments.add(status);
                                    adapter.set(i, item);
                                    break;
                                }
                            }
                        }
                    }
                }
                return;
            }
        } else if (event.type == 3077) {
            Bundle data = event.extras;
            String statusId = data.getString("status_id");
            Comment deletedComment = data.getParcelable("status_comment");
            if (!TextUtils.isEmpty(statusId) && deletedComment != null) {

                if (adapter.getCount() != 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
                    int start = layoutManager.findFirstVisibleItemPosition();
                    int end = layoutManager.findLastVisibleItemPosition();
                    for (int i = start; i <= end; i++) {
                        BaseStatusFeedItem baseItem = adapter.getItem(i);
                        if (baseItem != null) {
                            if (baseItem.type.equalsIgnoreCase("status")) {
                                StatusFeedItem item = (StatusFeedItem) baseItem;
                                if (TextUtils.equals(item.status.id, statusId)) {
                                    item.status.commentsCount--;
                                    item.comments.remove(deletedComment);
                                    adapter.set(i, item);
                                    break;
                                }
                            }
                        }
                    }
                }
                return;
            }
        } else if (event.type == 3074) {
            if (guestOnly) {
                return;
            }
            Bundle data = event.extras;
            if (data != null) {
                Status status = data.getParcelable("status");
                StatusFeedItem feedItem = new StatusFeedItem();
                feedItem.status = status;
                feedItem.type = "status";

                int index = adapter.getFailItemPosition();
                if (index >= 0) {
                    adapter.remove(index);
                }
                if (hashtagInfo != null) {
                    // The status text must contain the hashtag wrapped in '#'. For the name
                    // "cats", it needs "#cats#", otherwise only a toast is shown.
                    if (feedItem.status != null && feedItem.status.text.contains("#" + hashtagInfo.name + "#")) {
                        // With 2 top items and 5 rows, the status goes to index 2. If the list has
                        // fewer rows than topItemCount, it goes to index 0.
                        if (adapter.getItemCount() >= topItemCount) {
                            adapter.insertItem(feedItem, topItemCount);
                        } else {
                            adapter.insertItem(feedItem, 0);
                        }
                        mListView.scrollToPosition(0);
                    } else {
                        Toaster.showTextRes(getActivity(), R.string.toast_status_no_hashtag_send_to_feed, this);
                    }
                    mEmptyView.hide();
                }
            }
            return;
        } else if (event.type == 1027) {
            if (getActiveUser() != null) {
                loadStatuses(true);
            }
        } else if (event.type == 1045) {
            String uri = event.extras.getString("subject_uri");
            if (!TextUtils.isEmpty(uri)) {
                removeCardStatuses(uri);
            }
        } else if (event.type == 3079) {
            if (event.extras != null) {
                Status feed = event.extras.getParcelable("status");
                adapter.updateStatus(feed, true);
            }
        } else if (event.type == 1113) {
            Bundle data = event.extras;
            if (data != null) {
                Status status = data.getParcelable("status");
                if (status != null && !TextUtils.isEmpty(status.id)) {
                    adapter.removeStatus(status);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching the fragment during
        // teardown.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
        if (adapter != null) {
            adapter.onDetachedFromRecyclerView(mListView);
        }
    }

    @Override
    public void onRefreshClick() {
        if (hashtagInfo != null) {
            loadStatuses(true);
        }
    }

    private void removeCardStatuses(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (adapter.getCount() == 0) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        // As with the comment events, only positions findFirstVisibleItemPosition() through
        // findLastVisibleItemPosition() are checked.
        for (int i = start; i <= end; ) {
            BaseStatusFeedItem baseItem = adapter.getItem(i);
            if (baseItem != null && baseItem.type.equalsIgnoreCase("status")) {
                StatusFeedItem item = (StatusFeedItem) baseItem;
                if (item.status.card != null && !TextUtils.isEmpty(item.status.card.uri)
                        && TextUtils.equals(item.status.card.uri, uri)) {
                    // removal shifts the next item into position i, so i is not advanced
                    adapter.remove(i);
                } else {
                    i++;
                }
            } else {
                i++;
            }
        }
    }

    @Override
    public final void onGuestOnlyChanged(boolean guestOnly) {
        this.guestOnly = guestOnly;
        mListView.showLoading();
        loadStatuses(true);
    }

    @Override
    public final void onOffsetUpdated(int offset) {
        mSwipeRefreshLayout.setEnabled(offset == 0);
    }

    @Override
    public final void onExpandChanged(boolean expanded) {
        if (expanded) {
            mToolbar.setBackgroundResource(android.R.color.transparent);
            mToolbar.setTitle(R.string.hashtag_title);
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
            mToolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            showToolbarTitle = false;
        } else {
            mToolbar.setBackgroundResource(android.R.color.background_light);
            mToolbar.setTitle("#" + hashtagInfo.name + "#");
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
            mToolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.douban_gray));
            showToolbarTitle = true;
        }
        getActivity().invalidateOptionsMenu();
    }
}
