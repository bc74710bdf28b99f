/*
 * Lists groups related to a tag, passed in through newInstance, in pages of 30 with
 * pull-to-refresh and load-more on scroll. Views are bound in onViewCreated, while the footer,
 * adapter and listeners are set up in onActivityCreated, which then calls loadGroups(0). Each
 * response either appends rows and keeps paging on, or ends paging and shows an empty message or
 * hides the footer. A failure shows a tap-to-retry footer that repeats the same offset.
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
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.fangorns.model.Groups;
import com.talderex.frodo.fangorns.model.Tag;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.adapter.SearchGroupResultAdapter;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

public class SearchResultGroupsFragment extends BaseFragment {
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.status_feed_list)
    ListView mListView;

    /**
     * Offset of the next page, from each response's start plus count and reset to 0 by a load from
     * the start.
     */
    int nextStart;
    int lastVisibleItem;

    /**
     * Starts true; each result sets it, and an error sets it true again so an end-of-list scroll
     * can retry.
     */
    protected boolean hasMore = true;
    protected FooterView footerView;
    SearchGroupResultAdapter adapter;

    private Tag tag;
    /**
     * Last scroll state reported by the listener; -1 until the first change.
     */
    protected int scrollState = -1;

    /**
     * The tag is stored under "key_tag", the key onCreate reads back.
     */
    public static SearchResultGroupsFragment newInstance(Tag tag) {
        SearchResultGroupsFragment fragment = new SearchResultGroupsFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tag = getArguments().getParcelable("key_tag");
        }
        if (tag == null) {
            // Every request is built from the tag's id, so without a tag the host activity is
            // closed.
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_groups, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        footerView = new FooterView(getActivity());
        // Hidden at first; loadGroups switches it to progress for each request.
        footerView.hide();
        mListView.addFooterView(footerView);
        adapter = new SearchGroupResultAdapter(this.getActivity(), "BaseFragment");
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                SearchResultGroupsFragment.this.scrollState = scrollState;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: with 30 groups and no header, the next page loads once the last
                    // visible index reaches 29, the last group or the footer.
                    if (lastVisibleItem >= adapter.getCount() - 1 && hasMore) {
                        loadGroups(nextStart);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads from 0, so the success handler replaces the rows.
                loadGroups(0);
            }
        });
        loadGroups(0);
    }

    private void loadGroups(final int start) {
        // A load from the start resets the paging offset before the request.
        if(start == 0) {
            nextStart = 0;
        }
        footerView.showProgress();

        HttpRequest.Builder builder = GroupApi.getRelatedGroupsByTag(tag.id, start, 30);
        builder.listener = new Listener() {
            @Override
            public void onSuccess(Object o) {
                Groups groups = (Groups) o;
                if (!isAdded()) {
                    return;
                }

                if (start == 0) {
                    adapter.clear();
                }
                // Example: start 30 with count 30 gives nextStart 60.
                nextStart = groups.start + groups.count;
                // A non-empty page is appended and keeps paging on; an empty or missing list ends
                // paging.
                if (groups != null && groups.groups != null && groups.groups.size() != 0) {
                    adapter.addAll(groups.groups);
                    footerView.hide();
                    hasMore = true;
                } else {
                    // With no rows at all, the footer shows the empty-result text and tapping it
                    // repeats this request; otherwise the end of data just hides the footer.
                    if (adapter.getCount() == 0) {
                        footerView.showText(R.string.error_result_empty, new FooterView.CallBack() {
                            @Override
                            public void callBack(View v) {
                                loadGroups(start);
                            }
                        });
                    } else {
                        footerView.hide();
                    }
                    hasMore = false;
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded())
                    return false;
                hasMore = true;
                mSwipeRefreshLayout.setRefreshing(false);
                footerView.showText(getString(R.string.error_click_to_retry, error.errString),
                        new FooterView.CallBack() {

                            @Override
                            public void callBack(View v) {
                                // Retries the failed offset; loadGroups puts the footer back into
                                // progress itself.
                                loadGroups(start);
                            }
                        });
                return false;
            }
        };
        builder.body = getActivity();
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }
}
