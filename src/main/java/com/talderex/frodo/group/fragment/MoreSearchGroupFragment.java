/*
 * Shows group search results for one keyword as a paged list. The keyword comes from the fragment
 * arguments in onCreate. onViewCreated wires the list, pull-to-refresh and scroll listener, then
 * requests the first page. Every request goes through load, whose loading flag lets only one
 * request run at a time. Each response either replaces the rows (start 0) or appends to them, then
 * updates nextStart and hasMore, which the scroll listener reads to ask for the following page.
 */
package com.talderex.frodo.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.fangorns.model.Groups;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.adapter.SearchGroupResultAdapter;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

/**
 * All groups matching a search keyword, 20 a page. More load when the list stops at its end.
 */
public class MoreSearchGroupFragment extends BaseFragment {

    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView mSearchGroupList;
    EmptyView mEmptyView;

    String keyword;
    SearchGroupResultAdapter adapter;
    /**
     * Offset of the next page to request, taken from the last response's start and count rather
     * than from the adapter size.
     */
    int nextStart = 0;
    boolean hasMore = true;
    /**
     * True while a request is pending; both callbacks clear it before their isAdded check, so a
     * detached fragment still releases it.
     */
    boolean loading = false;

    public static MoreSearchGroupFragment newInstance(String keyword) {
        MoreSearchGroupFragment fragment = new MoreSearchGroupFragment();
        Bundle args = new Bundle();
        // The keyword travels in the arguments Bundle, so onCreate reads it back under the same
        // key.
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_search_group, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mSearchGroupList = view.findViewById(R.id.search_group_list);
        mEmptyView = view.findViewById(R.id.empty_view);
        adapter = new SearchGroupResultAdapter(getActivity(), "BaseFragment");
        mSearchGroupList.setAdapter(adapter);
        // A refresh asks for offset 0, so the success callback clears the old rows first.
        mSwipeRefreshLayout.setOnRefreshListener(() -> load(0));
        mSearchGroupList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only once scrolling stops with the last row on screen. With an empty
                // adapter the right side is -1, so the check passes whenever hasMore is still
                // true.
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
        // A refresh or page request made while another is pending is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        HttpRequest.Builder builder = GroupApi.searchGroups(keyword, start, 20);
        builder.listener = new Listener<Groups>() {
            @Override
            public void onSuccess(Groups groups) {
                loading = false;
                // The view fields may no longer be usable once the fragment is detached, so
                // nothing past this point runs then.
                if (!isAdded()) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                // Start 0 means a first load or a refresh, so old rows are replaced instead of
                // appended to.
                if (start == 0) {
                    adapter.clear();
                }
                adapter.addAll(groups.groups);
                nextStart = groups.start + groups.count;
                // Example: start 20, count 20, total 45 gives nextStart 40, so there is more to
                // load; the next page (start 40, count 5) gives 45, which is not below 45, so
                // paging stops. An empty page also stops it.
                hasMore = !groups.groups.isEmpty() && nextStart < groups.total;
                // The empty state is judged on all rows shown, not on this page alone.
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
