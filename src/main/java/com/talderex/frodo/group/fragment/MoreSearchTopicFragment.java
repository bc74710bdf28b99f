/*
 * Shows topic search results for one keyword, optionally limited to one group, as a paged list
 * with a two-tab sort bar. ButterKnife binds the views in onViewCreated, which must run before any
 * load. The sort tabs, pull-to-refresh and end-of-list scrolling all call load, which reads
 * keyword, sortBy and groupId when it builds the request. A load from offset 0 may overlap a
 * pending one. Each request therefore takes a sequence number, and only the latest request's
 * callbacks touch the rows, nextStart, hasMore and the loading flag.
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
import com.talderex.frodo.baseproject.toolbar.RecyclerToolBarImpl;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.adapter.SearchTopicResultAdapter;
import com.talderex.frodo.group.model.GroupTopics;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

import java.util.ArrayList;
import java.util.List;

/**
 * All topics matching a search keyword, 20 a page, sorted by relevance or by time. More load when
 * the list stops at its end.
 */
public class MoreSearchTopicFragment extends BaseFragment {
    /**
     * Sort ids are both sent with the request and used as tab ids; the first is the default.
     */
    static final String[] SORTS = {"relevance", "new"};

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.search_topic_list)
    ListView mSearchTopicList;
    @BindView(R.id.rl_toolbar)
    RecyclerToolBarImpl mSortBar;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    String keyword;
    String groupId;
    String sortBy = SORTS[0];
    SearchTopicResultAdapter adapter;
    int nextStart = 0;
    boolean hasMore = true;
    boolean loading = false;
    /**
     * Counts requests. Each callback compares its own number against this to ignore responses
     * superseded by a later load.
     */
    int loadSeq = 0;

    public static MoreSearchTopicFragment newInstance(String keyword) {
        return newInstance(keyword, null);
    }

    /**
     * With a group id, only that group's topics are searched.
     */
    public static MoreSearchTopicFragment newInstance(String keyword, String groupId) {
        MoreSearchTopicFragment fragment = new MoreSearchTopicFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        // A null group id is stored too, so onCreate reads back null for the one-argument factory.
        args.putString("group_id", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            groupId = getArguments().getString("group_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_search_topic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The adapter must exist before the first load, because the success callback clears and
        // fills it.
        adapter = new SearchTopicResultAdapter(getActivity(), true, "BaseFragment");
        mSearchTopicList.setAdapter(adapter);
        List<NavTab> tabs = new ArrayList<>();
        tabs.add(new NavTab(SORTS[0], getString(R.string.search_sort_relevance)));
        tabs.add(new NavTab(SORTS[1], getString(R.string.sort_tab_new)));
        // Reselecting the current tab, or a null tab, does nothing. A new sort updates the
        // selection and reloads from offset 0, replacing the rows.
        mSortBar.setNavTabsWithSelection(tabs, sortBy, navTab -> {
            if (navTab != null && !navTab.id.equals(sortBy)) {
                sortBy = navTab.id;
                mSortBar.setSelectedTab(sortBy);
                load(0);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(() -> load(0));
        mSearchTopicList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Same end-of-list test as in the group search: with no rows the right side is -1,
                // so an idle scroll with hasMore still true requests nextStart.
                if (scrollState == SCROLL_STATE_IDLE && hasMore
                        && view.getLastVisiblePosition() >= adapter.getCount() - 1) {
                    load(nextStart);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        load(0);
    }

    final void load(final int start) {
        // Page requests are dropped while one is pending, but a start-0 load (refresh or sort
        // change) always goes out and supersedes the pending one through loadSeq.
        if (loading && start != 0) {
            return;
        }
        loading = true;
        // Example: a page request takes seq 3, and switching sort before it returns takes seq 4.
        // When seq 3's response arrives it is discarded, so it cannot append old-sort rows to the
        // new list.
        final int seq = ++loadSeq;
        HttpRequest.Builder builder = GroupApi.searchGroupTopicsInGroup(keyword, sortBy, groupId, start, 20);
        builder.listener = new Listener<GroupTopics>() {
            @Override
            public void onSuccess(GroupTopics topics) {
                // A stale response returns before clearing loading, because the newer request is
                // still pending and owns the flag.
                if (seq != loadSeq) {
                    return;
                }
                loading = false;
                if (!isAdded()) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                // Offset 0 replaces the rows, so a sort change never mixes the two orders.
                if (start == 0) {
                    adapter.clear();
                }
                adapter.addAll(topics.groupTopics);
                // Paging continues from the response's own start and count.
                nextStart = topics.start + topics.count;
                // Paging stops on an empty page or when the response reports itself complete.
                hasMore = !topics.groupTopics.isEmpty() && !topics.loadComplete();
                if (adapter.getCount() == 0) {
                    mEmptyView.showEmpty(R.string.error_result_empty, null);
                } else {
                    mEmptyView.hide();
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Stale errors are swallowed without touching the views or the flag.
                if (seq != loadSeq) {
                    return true;
                }
                loading = false;
                if (isAdded()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                }
                return true;
            }
        };
        FrodoApi.getInstance().submit(builder.build());
    }
}
