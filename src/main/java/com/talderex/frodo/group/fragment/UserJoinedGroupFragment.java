/*
 * Lists the groups a given user has joined, 20 per request, with pull-to-refresh, loading of the
 * next page when scrolling stops at the end, and empty, error and footer states. Views are bound
 * in onViewCreated. onActivityCreated needs those views and the user from the arguments; it wires
 * everything up and starts the first load. loadGroups and its callbacks share nextStart and
 * canLoadMore with the scroll listener. canLoadMore is false while a request is in flight, so
 * scrolling cannot start a second request.
 */
package com.talderex.frodo.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FlowControlListView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.fangorns.model.Groups;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.GroupUtils;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.adapter.SearchGroupResultAdapter;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

public class UserJoinedGroupFragment extends BaseFragment implements EmptyView.OnRefreshListener {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.status_feed_list)
    FlowControlListView mListView;

    @BindView(R.id.empty_container)
    EmptyView mEmptyView;

    @BindView(R.id.loading_lottie)
    LoadingLottieView mLoadingLottie;

    SearchGroupResultAdapter groupAdapter;
    /**
     * Offset for the next page, taken from the last reply's start plus count.
     */
    int nextStart;
    protected FooterView footerView;
    /**
     * The user whose groups are listed, read from the "user" argument. loadGroups needs it to be
     * non-null for its id.
     */
    private User user;

    public static UserJoinedGroupFragment newInstance(User user) {
        UserJoinedGroupFragment fragment = new UserJoinedGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable("user", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            user = arguments.getParcelable("user");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_groups, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // For the current user, the empty view gets both a title and a subtitle. For another user,
        // only the title is set, built from that user's gender text.
        if(Utils.isCurrentUser(user)) {
            mEmptyView.setTitle(R.string.empty_user_own_group).setSubTitle(R.string.empty_user_own_group_msg);
        } else {
            mEmptyView.title = getString(R.string.empty_user_other_group, GroupUtils.getGenderText(user));
        }
        mEmptyView.setRefreshListener(this);
        // The empty view and the footer start hidden, and the loading animation covers the first
        // request.
        mEmptyView.hide();
        footerView = new FooterView(getActivity());
        footerView.hide();
        mListView.addFooterView(footerView);
        groupAdapter = new SearchGroupResultAdapter(getActivity(), "BaseFragment");
        mListView.setAdapter(groupAdapter);
        mListView.setScrollListenerTag("BaseFragment");
        // Load the next page once scrolling stops at the end of the list
        mListView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                UserJoinedGroupFragment.this.scrollState = scrollState;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    // A load starts only at the last adapter row and only when no request is
                    // pending. For example, first visible 12 and 9 visible give lastVisibleItem
                    // 20, which passes for an adapter of 20 rows (20 >= 19).
                    if (lastVisibleItem >= groupAdapter.getCount() - 1 && canLoadMore) {
                        loadGroups(nextStart);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index of the last visible list position, footer included.
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(() -> loadGroups(0));
        mLoadingLottie.showDefaultLoading();
        loadGroups(0);
    }

    int lastVisibleItem;

    /**
     * Starts true and gates scroll-triggered loads. loadGroups clears it, and the callbacks set it
     * again.
     */
    protected boolean canLoadMore = true;

    /**
     * Stays -1 until the first scroll-state change is recorded.
     */
    protected int scrollState = -1;

    private void loadGroups(final int start) {
        // A first-page load clears the adapter and the offset at once, before the reply arrives. A
        // later page shows progress in the footer instead.
        if (start == 0) {
            nextStart = 0;
            groupAdapter.clear();
        } else {
            footerView.showProgress();
        }
        canLoadMore = false;
        HttpRequest.Builder builder = GroupApi.getJoinedGroups(user.id, true, start, 20, null);
        builder.listener = new Listener() {
            @Override
            public void onSuccess(Object o) {
                Groups groups = (Groups) o;
                if (isAdded()) {
                    mLoadingLottie.hideLoading();
                    // For example, a reply with start 20 and count 20 sets nextStart to 40. This
                    // runs even when the reply is empty.
                    nextStart = groups.start + groups.count;
                    // An empty page stops paging. The empty view shows only if no groups were
                    // loaded at all.
                    if (groups.groups == null || groups.groups.size() == 0) {
                        if (groupAdapter.getCount() == 0) {
                            mEmptyView.showEmpty();
                        }
                        footerView.hide();
                        canLoadMore = false;
                    } else {
                        groupAdapter.addAll(groups.groups);
                        footerView.hide();
                        mEmptyView.hide();
                        canLoadMore = true;
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        };

        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Unlike the success path, a detached fragment still reports the error as handled.
                if (!isAdded()) return true;
                mLoadingLottie.hideLoading();
                // canLoadMore goes back to true, so a later scroll to the end retries the next
                // page.
                canLoadMore = true;
                mSwipeRefreshLayout.setRefreshing(false);
                footerView.hide();
                // A failed first page shows the error with a retry in the empty view. A failed
                // later page offers a retry of the same offset in the footer.
                if (start == 0) {
                    mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                } else {

                    footerView.showText(getString(R.string.error_click_to_retry, ErrorMessageHelper.getErrorMessage(error)), new FooterView.CallBack() {
                        @Override
                        public void callBack(View view) {
                            // The retry passes the same non-zero start, so loadGroups shows footer
                            // progress again.
                            loadGroups(start);
                        }
                    });
                }
                return true;
            }
        };
        builder.tag = getActivity();
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    @Override
    public void onRefreshClick() {
        loadGroups(0);
    }
}
