/*
 * Shows topics fetched with GroupApi.getRepliedTopics in a paged list with pull-to-refresh, a
 * footer for loading, empty and error states, and an end label once paging stops. Setup runs in
 * onActivityCreated, after views are bound in onViewCreated, and starts the first load. An idle
 * scroll at the bottom fetches from nextStart unless a request is pending, and a refresh restarts
 * at zero. loadTopics sets isLoading and requestId, and only the latest request's callbacks may
 * clear isLoading or touch the list. Bus events received between onCreate and onDestroy remove a
 * matching visible topic or flip its lock flag.
 */
package com.talderex.frodo.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.baseproject.widget.PicassoPauseScrollListener;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.group.model.GroupTopics;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;

public class MyReplyTopicFragment extends BaseFragment {

    PicassoPauseScrollListener scrollListener;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.loading_lottie)
    LoadingLottieView mLoadingLottie;

    RecentTopicsAdapter adapter;

    protected FooterView footerView;
    protected boolean hasMore = true;
    protected int scrollState = -1;
    /**
     * Absolute list position of the last visible row, footers included, refreshed on every scroll
     * and compared with the adapter count.
     */
    int lastVisibleItem;
    /**
     * Offset for the next load, set from the last response as start + count and reset to 0 by a
     * refresh.
     */
    int nextStart;
    View endView;
    /**
     * True from each loadTopics call until the current request's success or error callback runs,
     * and it blocks scroll-triggered loads meanwhile. A superseded response returns before
     * clearing it and leaves that to the newer request.
     */
    boolean isLoading;
    /**
     * Incremented by every loadTopics call. Callbacks compare their captured number with it and do
     * nothing when a newer request exists.
     */
    int requestId;

    public static MyReplyTopicFragment newInstance() {
        return new MyReplyTopicFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_applications, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both footers are added before setAdapter, the order ListView needed on older Android
        // versions for footers to appear.
        footerView = new FooterView(getActivity());
        footerView.hide();
        mListView.addFooterView(footerView);
        // The end label becomes a second footer below the loading footer. Only its end_view child
        // is kept, and its visibility follows hasMore after each successful load.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_end_label, mListView, false);
        endView = headerView.findViewById(R.id.end_view);
        mListView.addFooterView(headerView);
        adapter = new RecentTopicsAdapter(getActivity());
        adapter.trackEventListener = (topic, position) -> Tracker.trackPageView(getActivity(), "click_replied_topic");
        mListView.setAdapter(adapter);

        scrollListener = new PicassoPauseScrollListener("BaseFragment");
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                MyReplyTopicFragment.this.scrollState = scrollState;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleItem >= adapter.getCount() - 1 && hasMore && !isLoading) {
                    loadTopics(nextStart);
                }
                scrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            }
        });

        // A refresh does not check isLoading. It takes over through requestId, so any pending page
        // response is dropped.
        mSwipeRefreshLayout.setOnRefreshListener(() -> loadTopics(0));

        mLoadingLottie.showDefaultLoading();
        loadTopics(0);
    }

    public void onEventMainThread(BusProvider.BusEvent busEvent) {
        if (busEvent == null) {
            return;
        }

        // Topic removed: drop it from the visible items
        if (busEvent.type == 4109) {
            if (busEvent.extras != null) {
                String topicId = busEvent.extras.getString("group_topic_id");
                // The i < adapter.getCount() bound keeps the scan off footer rows. A topic
                // scrolled out of view is not touched.
                for (int i = mListView.getFirstVisiblePosition(); i <= mListView.getLastVisiblePosition() && i < adapter.getCount(); i++) {
                    GroupTopic topic = (GroupTopic) adapter.getItem(i);
                    // The call is made on topic.id, so a null topicId from the extras matches
                    // nothing.
                    if (topic.id.equals(topicId)) {
                        adapter.removeAt(i);
                        break;
                    }
                }
            }
        // Topic lock state changed: toggle it on the visible item
        } else if (busEvent.type == 4104) {
            if (busEvent.extras != null) {
                String topicId = busEvent.extras.getString("group_topic_id");
                for (int i = mListView.getFirstVisiblePosition(); i <= mListView.getLastVisiblePosition() && i < adapter.getCount(); i++) {
                    GroupTopic topic = (GroupTopic) adapter.getItem(i);
                    if (topic.id.equals(topicId)) {
                        // The flag is flipped in place on the model object, and no adapter
                        // notification is issued here.
                        topic.isLocked = !topic.isLocked;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Requests the value passed as page (0 for a refresh, otherwise nextStart) with a size of 30.
     * A refresh resets nextStart and empties the adapter before the response arrives. Later loads
     * show the footer's loading state.
     */
    final void loadTopics(final int page) {
        final int requestNo = ++requestId;
        isLoading = true;
        if (page == 0) {
            nextStart = 0;
            adapter.clear();
        } else {
            footerView.showLoading();
        }

        HttpRequest.Builder<GroupTopics> builder = GroupApi.getRepliedTopics(page, 30);
        builder.listener = new Listener<GroupTopics>() {
            @Override
            public void onSuccess(GroupTopics groupTopics) {
                // Skips responses after the fragment is detached and responses from superseded
                // requests. Either way isLoading stays as the newer request left it.
                if (!isAdded() || requestNo != requestId) {
                    return;
                }
                isLoading = false;

                mLoadingLottie.hideLoading();

                if (groupTopics != null) {
                    // Example: start 60 and count 30 give nextStart 90.
                    nextStart = groupTopics.start + groupTopics.count;
                }

                // A missing or empty result ends paging. The empty footer with a retry appears
                // only when the list is empty.
                if (groupTopics == null || groupTopics.groupTopics == null || groupTopics.groupTopics.size() == 0) {
                    if (adapter.getCount() == 0) {
                        footerView.showEmptyText(R.string.error_result_empty, (view) -> loadTopics(page));
                    } else {
                        footerView.hide();
                    }
                    hasMore = false;
                } else {
                    adapter.addAll(groupTopics.groupTopics);
                    footerView.hide();
                    // Fewer than 30 topics ends paging and shows the end label. A full page of 30
                    // keeps it going until an empty response arrives.
                    if (groupTopics.groupTopics.size() < 30) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                }

                if (hasMore) {
                    endView.setVisibility(View.GONE);
                } else {
                    endView.setVisibility(View.VISIBLE);
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded() || requestNo != requestId) {
                    return true;
                }
                isLoading = false;

                mLoadingLottie.hideLoading();

                // Leaves hasMore true and isLoading false, so an idle scroll at the bottom retries
                // as well as the footer's tap, which reloads the same page value.
                hasMore = true;
                mSwipeRefreshLayout.setRefreshing(false);
                footerView.showError(getString(R.string.error_click_to_retry,
                        ErrorMessageHelper.getErrorMessage(error)), new FooterView.CallBack() {
                    @Override
                    public void callBack(View view) {
                        loadTopics(page);
                    }
                });
                return true;
            }
        };
        builder.tag = getActivity();
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // fragment once it is destroyed.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }
}
