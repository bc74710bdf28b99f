/*
 * Base for paged list screens. It inflates a shared layout holding a swipe-to-refresh ListView, an
 * empty view and a loading animation, and leaves fetching and adapter creation to subclasses. When
 * onViewShown runs, it adds a footer, builds the adapter, wires the scroll, swipe and empty-view
 * listeners, and then calls loadData(0). Scrolling near the end calls loadData(page) while hasMore
 * is true, and every refresh path calls loadData(0); nothing in this class changes page or
 * hasMore.
 */
package com.talderex.frodo.baseproject.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FlowControlListView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;

@Deprecated
public abstract class BaseListFragment<T> extends BaseTabFragment implements EmptyView.OnRefreshListener {

    /**
     * Static, so one change affects every list fragment. The next page loads once the last visible
     * row is within this many rows of the adapter's end.
     */
    public static int loadThreshold = 10;

    @BindView(R.id.empty_view)
    public EmptyView mEmptyView;

    @BindView(R.id.loading_lottie)
    public LoadingLottieView mLoadingLottie;

    @BindView(R.id.list_view)
    public FlowControlListView mListView;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mSwipe;

    @BindView(R.id.fixed_header_container)
    protected FrameLayout mFixedHeaderContainer;

    @BindView(R.id.fixed_footer_container)
    protected FrameLayout mFixedFooterContainer;

    @BindView(R.id.center_progress)
    protected FooterView mCenterProgress;

    @BindView(R.id.fl_root)
    protected FrameLayout mFlRoot;

    @BindView(R.id.ll_content)
    protected LinearLayout mLlContent;

    public BaseArrayAdapter<T> adapter;
    /**
     * Starts false, so scroll-triggered loading stays off until something sets it.
     */
    public boolean hasMore = false;
    public int page = 0;
    public FooterView footerView;
    protected int lastVisibleIndex;
    private Unbinder mUnbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_base_list, container, false);
        mUnbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            // Runs before unbind, which sets mLoadingLottie to null. The null check skips both
            // steps when views were never bound or are already unbound, since a second unbind
            // would throw.
            mLoadingLottie.clearAnimation();
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    protected final void onViewShown(View container) {
        onActionClick();

        loadInitialData();
    }

    protected void onActionClick() {
        footerView = new FooterView(getActivity());
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to appear.
        mListView.addFooterView(footerView);

        onPrepareAdapter();

        adapter = createAdapter();
        mListView.setAdapter(adapter);
        mListView.setScrollListenerTag(TAG);
        mListView.addOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once scrolling stops near the end of the list
                if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex >= (adapter.getCount() - loadThreshold) &&
                        hasMore) {
                    loadData(page);
                    footerView.showProgress();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This index can include the footer, since the ListView counts it as a row while
                // adapter.getCount() does not.
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
                onScrolled(view);
            }
        });
        mSwipe.setEnabled(true);
        mSwipe.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                refresh();
            }
        });
        mEmptyView.setRefreshListener(this);
    }

    protected void loadInitialData() {
        loadData(	0);
    }

    protected abstract void loadData(int start);

    protected void onPrepareAdapter() {
        return;
    }

    protected abstract BaseArrayAdapter<T> createAdapter();

    protected void onScrolled(AbsListView view) {
        return;
    }

    public final void stopRefreshing() {
        mSwipe.setRefreshing(false);
    }

    protected final void refresh() {loadData(0);}

    @Override
    public void onRefreshClick() {
        loadData(0);
    }

}
