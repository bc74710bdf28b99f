/*
 * Base for fragments that show a paged list of T in a ListView, with a loading animation,
 * pull-to-refresh, an empty or error view and a footer progress row. setupViews wires the adapter
 * from createAdapter and the scroll and refresh listeners, then shows the loading animation;
 * onActivityCreated starts the first loadData(0). Subclasses supply loadData and must move the
 * screen out of the loading state with showList or showError. They must also update hasMore and
 * nextOffset, since nothing here sets them.
 */
package com.talderex.frodo.subject.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FlowControlListView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.subject.R;

public abstract class BaseContentListFragment <T>
        extends BaseFragment
        implements EmptyView.OnRefreshListener {
    /**
     * Static, so one value is shared by every list fragment, and changing it affects all of them.
     */
    public static int loadMoreThreshold = 10;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipe;
    @BindView(R.id.list_view)
    protected FlowControlListView mListView;
    @BindView(R.id.fixed_header_container)
    protected FrameLayout mFixedHeaderContainer;
    @BindView(R.id.fixed_footer_container)
    protected FrameLayout mFixedFooterContainer;
    @BindView(R.id.lottie)
    protected LottieAnimationView mLoadingView;
    @BindView(R.id.empty_view)
    protected EmptyView mEmptyView;

    protected BaseArrayAdapter<T> adapter;
    protected FooterView footerView;
    protected boolean hasMore = false;
    protected int nextOffset = 0;
    /**
     * Index of the last row on screen, updated on every scroll and read when scrolling stops.
     */
    protected int lastVisiblePosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subject_content_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.playAnimation();
    }

    protected final void showList() {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.clearAnimation();
        mListView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    protected final void showError(String error) {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.clearAnimation();
        mListView.setVisibility(View.GONE);
        mEmptyView.showError(error);
    }

    protected void setupViews() {
        footerView = new FooterView(getActivity());
        footerView.showProgress();
        // The footer is added before setAdapter, which older Android ListView versions require for
        // a footer to appear.
        mListView.addFooterView(footerView);
        adapter = createAdapter();
        mListView.setAdapter(adapter);
        mListView.setScrollListenerTag("BaseFragment");
        mListView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once scrolling stops near the end of the list
                if (scrollState == SCROLL_STATE_IDLE && lastVisiblePosition >= adapter.getCount() - loadMoreThreshold
                        && hasMore) {
                    loadData(nextOffset);
                    footerView.showProgress();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
            }
        });

        mSwipe.setEnabled(true);
        mSwipe.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                reload();
            }
        });

        mEmptyView.setRefreshListener(this);
        showLoading();
    }

    /**
     * Loading waits until here so the views and adapter from onViewCreated already exist when
     * loadData runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData(0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation when the fragment is no longer visible, so it does not keep running
        // in the background.
        mLoadingView.cancelAnimation();
    }

    /**
     * Pull-to-refresh keeps the current list on screen while reloading, unlike onRefreshClick,
     * which first shows the loading animation.
     */
    protected void reload() {
        loadData(0);
    }

    @Override
    public void onRefreshClick() {
        showLoading();
        loadData(0);
    }

    /**
     * Offset 0 means a fresh load; any other value is nextOffset, passed in from the scroll
     * listener.
     */
    protected abstract void loadData(int offset);

    protected abstract BaseArrayAdapter<T> createAdapter();
}
