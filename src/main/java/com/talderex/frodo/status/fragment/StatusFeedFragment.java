/*
 * Shows a paged status feed, either the general one or a single user's when a user id is passed in
 * the arguments, and keeps it in step with bus events. loadFeed is the only place a page is
 * fetched: swipe refresh, the empty view's retry, the load-more listener, the footer retry and
 * event 1027 all go through it, and canLoadFeed lets only one request run at a time. Pages are
 * chained by nextFeedId, a cursor taken from the last pageable item of the previous page and reset
 * on refresh. Most bus events, received from onCreate until onDestroy, patch single items in
 * place, while updateUploadItem keeps a FailFeedItem row at the top whenever the upload manager
 * reports a failed status task.
 */
package com.talderex.frodo.status.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.upload.UploadTaskManager;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.widget.PicassoRecyclePauseScrollListener;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.fangorns.model.Comment;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.StatusAdHelper;
import com.talderex.frodo.status.StatusApi;
import com.talderex.frodo.status.activity.StatusEditActivity;
import com.talderex.frodo.status.adapter.StatusFeedAdapter;
import com.talderex.frodo.status.model.StatusFeedList;
import com.talderex.frodo.status.model.StatusTopicCards;
import com.talderex.frodo.status.model.feed.BaseStatusFeedItem;
import com.talderex.frodo.status.model.feed.FailFeedItem;
import com.talderex.frodo.status.model.feed.RecUsersFeedItem;
import com.talderex.frodo.status.model.feed.StatusFeedItem;
import com.talderex.frodo.status.model.feed.UniversalFeedItem;
import com.talderex.frodo.status.upload.StatusPolicy;
import com.talderex.frodo.status.view.StatusStaticToolbarWrapper;
import com.talderex.frodo.utils.BusProvider;

import java.util.ArrayList;
import java.util.List;

public class StatusFeedFragment extends BaseFragment implements EmptyView.OnRefreshListener {
    /**
     * Cursor sent with the next request; null asks for the first page. It is set after each
     * non-empty page from the page's last status, missed_status, rec_users or rec_card_module
     * entry, and cleared by a refresh.
     */
    public String nextFeedId;
    /**
     * Serves as both an in-flight guard and an end-of-feed flag. loadFeed clears it before
     * sending; a page with items or any error sets it back to true; a page with no items leaves it
     * false, which also turns off load-more.
     */
    protected boolean canLoadFeed = true;
    @BindView(R.id.toolbar)
    public TitleCenterToolbar mToolbar;
    @BindView(R.id.toolbar_wrapper)
    public StatusStaticToolbarWrapper mStatusToolbarWrapper;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.status_feed_list)
    public EndlessRecyclerView mListView;
    @BindView(R.id.empty_container)
    public EmptyView mEmptyView;
    @BindView(R.id.fragment_container)
    FrameLayout mFragmentContainer;

    /**
     * Created in onViewCreated; every method here that reads it expects the view to exist already.
     */
    private StatusFeedAdapter feedAdapter;
    /**
     * Taken from the "user_id" argument. Null or empty selects the general feed, and the request
     * then sends an empty string in its place.
     */
    private String userId;
    /**
     * Read only to format the activity title for another user's feed.
     */
    private String userName;

    public StatusFeedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; events reach onEventMainThread for the whole
        // span in between.
        BusProvider.getBus().register(this);
        this.setHasOptionsMenu(true);
        // Arguments are optional; without them both fields stay null and the fragment shows the
        // general feed.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.userId = bundle.getString("user_id");
            this.userName = bundle.getString("user_name");
        }
    }

    /**
     * Inflates without attaching to the container; the views are bound later, in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_status_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first, because every line below reads the bound views.
        ButterKnife.bind(this, view);
        this.feedAdapter = new StatusFeedAdapter(this.getContext());
        this.mListView.setAdapter(this.feedAdapter);
        this.mListView.addOnScrollListener(new PicassoRecyclePauseScrollListener("BaseFragment"));
        // Load-more, swipe refresh and the empty view's retry all end in loadFeed: load-more
        // passes false, while the other two pass true.
        this.mListView.loadMoreListener = new FeedLoadMoreListener(this);
        this.mSwipeRefreshLayout.setOnRefreshListener(new FeedRefreshListener(this));
        this.mEmptyView.setRefreshListener(this);
        // The empty-state text has three cases: the current user's own feed, another user's feed,
        // or the general feed when no user id was given.
        if (this.hasUserId()) {
            if (Utils.isCurrentUserId(this.userId)) {
                this.mEmptyView.setTitle(R.string.empty_user_status);
            } else {
                this.mEmptyView.setTitle(R.string.empty_other_user_status);
            }
        } else {
            this.mEmptyView.setTitle(R.string.empty_general_status);
        }

        // Stays hidden until a load finds nothing or fails.
        this.mEmptyView.hide();
        // The send-status view stays on the general feed and on the current user's own feed, and
        // is hidden only on someone else's feed.
        if (this.hasUserId() && !Utils.isCurrentUserId(this.userId)) {
            this.mStatusToolbarWrapper.mSendStatusView.setVisibility(View.GONE);
        }

        // The failed-upload row is placed before the first page is requested. loadFeed(true) then
        // resets the cursor, and the footer shows progress until the response arrives.
        this.updateUploadItem();
        this.loadFeed(true);
        this.mListView.showLoadingFooter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the upload manager each time the fragment resumes, adding or removing the
        // failed-upload row.
        this.updateUploadItem();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) this.getActivity()).setSupportActionBar(this.mToolbar);
        this.mToolbar.setCenterTitleEnabled(false);
        this.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
        this.mToolbar.setNavigationOnClickListener(new FeedNavigationClickListener(this));
        if (this.hasUserId()) {
            // The own feed gets a fixed title, while another user's feed formats feed_owner with
            // userName; without a user id, the activity title is left as it was.
            String titleRes = Utils.isCurrentUserId(this.userId) ? this.getString(R.string.my_feed) : this.getString(R.string.feed_owner, this.userName);
            this.getActivity().setTitle(titleRes);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK together with request code 116 does anything; the empty default covers
        // every other result.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 116) {
                    // When the image list is missing, no editor is started.
                    ArrayList imageDatas = data.getParcelableArrayListExtra("image_datas");
                    boolean onlyVideo = data.getBooleanExtra("only_video", false);
                    if (imageDatas != null) {
                        // The mode passed on is 3 when only_video is true and 2 otherwise.
                        StatusEditActivity.startWithImages(getActivity(), onlyVideo ? 3 : 2, imageDatas);
                    }
                }
            default:
        }
    }

    private boolean hasUserId() {
        // TextUtils.isEmpty treats null and "" alike, so a missing argument and an empty one both
        // mean the general feed.
        return !TextUtils.isEmpty(this.userId);
    }

    private void updateUploadItem() {
        // Two-way sync: the row is added when a failed task of StatusPolicy.TYPE exists, and
        // removed when none does and the adapter holds items.
        if (UploadTaskManager.getInstance().hasFailedTask(StatusPolicy.TYPE, null)) {
            // getFailItemPosition returns -1 when no row is present, so the row is never inserted
            // twice.
            if (this.feedAdapter.getFailItemPosition() == -1) {
                this.feedAdapter.add(0, new FailFeedItem());
                // Scrolls to the top so the newly added row is in view.
                this.mListView.scrollToPosition(0);
            }
        } else if (this.feedAdapter.getCount() != 0) {
            int index = this.feedAdapter.getFailItemPosition();
            // The range check keeps removeAt away from the -1 sentinel and from any index past the
            // end.
            if (index >= 0 && index < this.feedAdapter.getCount()) {
                this.feedAdapter.removeAt(index);
            }
        }

    }

    final void loadFeed(final boolean refresh) {
        // A call made while a request is in flight, or after an empty page ended the feed, only
        // stops the swipe spinner so it doesn't keep turning.
        if (!this.canLoadFeed) {
            this.mSwipeRefreshLayout.setRefreshing(false);
        } else {
            // Cleared before the request is built, so load-more or swipe calls that arrive
            // meanwhile are turned away by the check above.
            this.canLoadFeed = false;
            if (refresh) {
                // A refresh starts from the first page. The adapter is cleared only when the
                // response succeeds, so a failed refresh keeps the old items on screen.
                this.nextFeedId = null;
            }

            // Requests a page of 15, passing the cursor (null for the first page), the user id or
            // "" for the general feed, and an empty string as the third argument.
            HttpRequest request = StatusApi.getStatusFeed(this.nextFeedId,
                    !TextUtils.isEmpty(this.userId) ? this.userId : "",
                    "",
                    15,
                    new Listener<StatusFeedList>() {
                        @Override
                        public void onSuccess(StatusFeedList status) {
                            // A response that arrives after the fragment is detached is ignored,
                            // and in that case canLoadFeed stays false.
                            if (StatusFeedFragment.this.isAdded()) {
                                if (refresh) {
                                    StatusFeedFragment.this.feedAdapter.clear();
                                }

                                // The emptiness test runs on the raw page, before universal items
                                // are removed below, so a page holding only universal items still
                                // takes this branch and keeps paging on.
                                if (status != null && status.items != null && status.items.size() != 0) {
                                    // Universal items are gathered here and removed after the
                                    // loop, because removing from status.items while iterating
                                    // over it could throw ConcurrentModificationException.
                                    List<UniversalFeedItem> tempItems = new ArrayList<>();
                                    for (BaseStatusFeedItem item : status.items) {
                                        if (item instanceof UniversalFeedItem) {
                                            tempItems.add((UniversalFeedItem) item);
                                        }
                                        // Each ad status with adInfo is reported as its page is
                                        // loaded; ad statuses without adInfo are skipped.
                                        if (item instanceof StatusFeedItem) {
                                            StatusFeedItem feedItem = (StatusFeedItem) item;
                                            if (feedItem.status != null) {
                                                Status s = feedItem.status;
                                                if (s.isAdStatus() && s.adInfo != null) {
                                                    StatusAdHelper.reportAd(s.adInfo);
                                                }
                                            }
                                        }
                                    }
                                    status.items.removeAll(tempItems);

                                    // Appends after the existing items; on a refresh the adapter
                                    // was cleared above, so this page becomes the whole list.
                                    StatusFeedFragment.this.feedAdapter.addAll(status.items);
                                    StatusFeedFragment.this.mEmptyView.hide();
                                    StatusFeedFragment.this.mListView.finishLoading();
                                    StatusFeedFragment.this.canLoadFeed = true;
                                    // the id of the last pageable entry is the cursor for the next page
                                    for (int i = status.items.size() - 1; i >= 0; --i) {
                                        BaseStatusFeedItem item = status.items.get(i);
                                        if (item != null) {
                                            // The cast is chosen by the type string, so an item
                                            // typed status or missed_status must be a
                                            // StatusFeedItem. Walking from the end, a page [status
                                            // S, rec_users R, other X] yields R's id. If no item
                                            // matches, nextFeedId keeps its old value, which is
                                            // null after a refresh.
                                            if ("status".equalsIgnoreCase(item.type) || "missed_status".equalsIgnoreCase(item.type)) {
                                                StatusFeedFragment.this.nextFeedId = ((StatusFeedItem) item).status.id;
                                                break;
                                            }

                                            if ("rec_users".equalsIgnoreCase(item.type)) {
                                                StatusFeedFragment.this.nextFeedId = ((RecUsersFeedItem) item).id;
                                                break;
                                            }

                                            if ("rec_card_module".equalsIgnoreCase(item.type)) {
                                                StatusFeedFragment.this.nextFeedId = ((StatusTopicCards) item).id;
                                                break;
                                            }
                                        }
                                    }

                                } else {
                                    // Shows the empty state only when nothing is listed, for
                                    // example after a refresh cleared the list; an empty page
                                    // below existing items just ends paging.
                                    if (StatusFeedFragment.this.feedAdapter.getCount() == 0) {
                                        StatusFeedFragment.this.mEmptyView.showEmpty();
                                    }

                                    StatusFeedFragment.this.mListView.finishLoading();
                                    // End of feed. Only the two callbacks set the flag back to
                                    // true, so later loadFeed calls, refreshes included, just stop
                                    // the spinner.
                                    StatusFeedFragment.this.canLoadFeed = false;
                                }

                                // Applies the flag to the list's load-more switch after either
                                // branch.
                                StatusFeedFragment.this.mListView.setCanLoadMore(StatusFeedFragment.this.canLoadFeed);
                                StatusFeedFragment.this.mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    },
                    new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            // Returns true whether or not the fragment is still attached; when it
                            // is detached, no view is touched and canLoadFeed stays false.
                            if (!StatusFeedFragment.this.isAdded()) {
                                return true;
                            } else {
                                // Re-enables loading so that retry, swipe and load-more work again
                                // after a failure.
                                StatusFeedFragment.this.canLoadFeed = true;
                                StatusFeedFragment.this.mSwipeRefreshLayout.setRefreshing(false);
                                StatusFeedFragment.this.mListView.finishLoading();
                                // With nothing loaded, the error fills the empty view, whose retry
                                // refreshes. Otherwise it goes into the footer, whose retry asks
                                // for the next page with the kept cursor.
                                if (StatusFeedFragment.this.feedAdapter.getCount() == 0) {
                                    StatusFeedFragment.this.mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                                } else {
                                    StatusFeedFragment.this.mListView.showFooterError(StatusFeedFragment.this.getString(R.string.error_click_to_retry, ErrorMessageHelper.getErrorMessage(error)), new FooterView.CallBack() {
                                        @Override
                                        public void callBack(View view) {
                                            // refresh is false, so the retry resumes from
                                            // nextFeedId instead of reloading the first page.
                                            StatusFeedFragment.this.loadFeed(false);
                                            StatusFeedFragment.this.mListView.showLoadingFooter();
                                        }
                                    });
                                }

                                return true;
                            }
                        }
                    }
            );

            request.body = this;
            this.addRequest(request);
        }
    }

    /**
     * Handles bus events by type. The comment events scan positions from
     * findFirstVisibleItemPosition() to findLastVisibleItemPosition() inclusive and stop at the
     * first status whose id matches. Items outside that range are left unchanged.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        // Event 3073 adds a comment to a visible status: the status's commentsCount goes up by
        // one, and the RefAtComment is appended to the item's comments.
        if (event.type == 3073) {
            Bundle bundle = event.extras;
            String statusId = bundle.getString("status_id");
            RefAtComment refAtComment = bundle.getParcelable("status_comment");
            if (!TextUtils.isEmpty(statusId) && refAtComment != null) {
                // An empty adapter has nothing to update, so the layout manager is not queried.
                if (this.feedAdapter.getCount() != 0) {
                    // The cast requires the list to use a LinearLayoutManager.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) this.mListView.getLayoutManager();
                    int position = layoutManager.findFirstVisibleItemPosition();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    for (; position <= lastPosition; ++position) {
                        BaseStatusFeedItem mixedFeedItem = this.feedAdapter.getItem(position);
                        if (mixedFeedItem != null && (mixedFeedItem.type.equalsIgnoreCase("status") ||
                                mixedFeedItem.type.equalsIgnoreCase("missed_status"))) {
                            StatusFeedItem newFeedItem = (StatusFeedItem) mixedFeedItem;
                            if (TextUtils.equals(newFeedItem.status.id, statusId)) {
                                // The item is changed in place and then handed back to the adapter
                                // at the same position.
                                ++newFeedItem.status.commentsCount;
                                newFeedItem.comments.add(refAtComment);
                                this.feedAdapter.update(position, newFeedItem);
                                // Stops at the first match, so when a status appears twice only
                                // its first visible copy changes.
                                break;
                            }
                        }
                    }
                }
            }
        } else if (event.type == 3077) {
            // Event 3077 is the reverse of 3073: commentsCount goes down by one, and the Comment
            // is removed from the item's list, where List.remove finds it by equals.
            Bundle bundle = event.extras;
            String statusId = bundle.getString("status_id");
            Comment comment = bundle.getParcelable("status_comment");
            if (!TextUtils.isEmpty(statusId) && comment != null) {
                if (this.feedAdapter.getCount() != 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) this.mListView.getLayoutManager();
                    int position = layoutManager.findFirstVisibleItemPosition();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    for (; position <= lastPosition; ++position) {
                        BaseStatusFeedItem mixedFeedItem = this.feedAdapter.getItem(position);
                        if (mixedFeedItem != null && (mixedFeedItem.type.equalsIgnoreCase("status") ||
                                mixedFeedItem.type.equalsIgnoreCase("missed_status"))) {
                            StatusFeedItem newFeedItem = (StatusFeedItem) mixedFeedItem;
                            if (TextUtils.equals(newFeedItem.status.id, statusId)) {
                                --newFeedItem.status.commentsCount;
                                newFeedItem.comments.remove(comment);
                                this.feedAdapter.update(position, newFeedItem);
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            Status status;
            StatusFeedItem newStatus;
            int index;
            // Event 3074 carries a status, which is wrapped here as a feed item of type status.
            if (event.type == 3074) {
                Bundle bundle = event.extras;
                if (bundle != null) {
                    status = bundle.getParcelable("status");
                    newStatus = new StatusFeedItem();
                    newStatus.type = "status";
                    newStatus.status = status;
                    // A reshare raises by one the reshare count of the status it points to.
                    // parentStatus is checked before resharedStatus, so at most one count changes.
                    if (status.parentStatus != null && !TextUtils.isEmpty(status.parentStatus.id)) {
                        this.feedAdapter.updateReshareCount(status.parentStatus.id, true, 1);
                    } else if (status.resharedStatus != null && !TextUtils.isEmpty(status.resharedStatus.id)) {
                        this.feedAdapter.updateReshareCount(status.resharedStatus.id, true, 1);
                    }

                    // Any failed-upload row is removed, whether or not the new status is shown.
                    index = this.feedAdapter.getFailItemPosition();
                    if (index >= 0) {
                        this.feedAdapter.removeAt(index);
                    }

                    // The item is inserted at the top only when userId is the current user's; the
                    // reshare count and the failed-upload row are updated either way.
                    if (Utils.isCurrentUserId(this.userId)) {
                        this.feedAdapter.insert(newStatus, 0);
                        // Scrolls to the top only for a status without a parent, so inserting a
                        // reshare leaves the scroll position alone.
                        if (status != null && status.parentStatus == null) {
                            this.mListView.scrollToPosition(0);
                        }
                    }

                    // Hidden even when nothing was inserted.
                    this.mEmptyView.hide();
                }

            } else {
                if (event.type == 3076) {
                    // Event 3076 re-syncs the failed-upload row with the upload manager.
                    this.updateUploadItem();
                } else {
                    if (event.type == 1027) {
                        // Event 1027 reloads from the first page and rebinds the send view, but
                        // only when getActiveUser returns a user.
                        if (this.getActiveUser() != null) {
                            this.loadFeed(true);
                            StatusStaticToolbarWrapper toolbarWrapper = this.mStatusToolbarWrapper;
                            User activeUser = this.getActiveUser();
                            toolbarWrapper.mSendStatusView.bindUser(activeUser);
                        }

                    } else if (event.type == 1045) {
                        // Event 1045 compares its subject_uri extra with the card uri of each
                        // visible status.
                        String type = event.extras.getString("subject_uri");
                        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(type) && this.feedAdapter.getCount() != 0) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) this.mListView.getLayoutManager();
                            int position = layoutManager.findFirstVisibleItemPosition();
                            int lastPosition = layoutManager.findLastVisibleItemPosition();

                            // drop visible statuses whose card points to the given subject
                            while (position <= lastPosition) {
                                BaseStatusFeedItem mixedFeedItem = this.feedAdapter.getItem(position);
                                if (mixedFeedItem != null && (mixedFeedItem.type.equalsIgnoreCase("status") ||
                                        mixedFeedItem.type.equalsIgnoreCase("missed_status"))) {
                                    StatusFeedItem newFeedItem = (StatusFeedItem) mixedFeedItem;
                                    if (newFeedItem.status.card != null && !TextUtils.isEmpty(newFeedItem.status.card.uri)) {
                                        if (TextUtils.equals(newFeedItem.status.card.uri, type)) {
                                            // After a removal, the next item slides into the same
                                            // position, so position stays put and lastPosition
                                            // shrinks. With 2..5 visible and a match at 3, the old
                                            // item 4 is checked next at 3, and the scan ends at 4.
                                            this.feedAdapter.removeAt(position);
                                            --lastPosition;
                                        } else {
                                            ++position;
                                        }
                                    } else {
                                        ++position;
                                    }
                                } else {
                                    ++position;
                                }
                            }

                        }
                    } else {
                        // Events 3079 and 3084 pass their status to updateStatus with true. Event
                        // 1113 calls refreshStatus only for a status with a non-empty id. Every
                        // other type is ignored.
                        if (event.type != 3079 && event.type != 3084) {
                            if (event.type == 1113) {
                                if (event.extras != null) {
                                    status = event.extras.getParcelable("status");
                                    if (status != null && !TextUtils.isEmpty(status.id)) {
                                        this.feedAdapter.refreshStatus(status);
                                    }
                                }
                            }
                        } else if (event.extras != null) {
                            status = event.extras.getParcelable("status");
                            this.feedAdapter.updateStatus(status, true);
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, so no further events reach the fragment once it is
        // destroyed.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * The empty view's retry always reloads from the first page.
     */
    @Override
    public void onRefreshClick() {
        this.loadFeed(true);
    }
}
