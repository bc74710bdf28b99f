/*
 * Builds a paged list screen on a RecyclerView. onCreateView inflates the shared layout and binds
 * its views. onViewCreated attaches the adapter from createAdapter, a LinearLayoutManager, scroll
 * paging and pull-to-refresh, and onActivityCreated picks a loading animation and requests the
 * first page. Subclasses supply the source type, the adapter and loadData, which receives 0 for
 * the first page, a refresh or an empty-view retry, and pageIndex when scrolling stops near the
 * end. A FeedVideoViewManager shares the layout's video view, and a back press that BaseFragment
 * does not handle is consumed only when it takes that player out of full screen.
 */
package com.talderex.frodo.baseproject.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.videoplayer.FeedVideoViewManager;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.baseproject.view.newrecylview.DividerItemDecoration;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.utils.Res;

/**
 * Template Fragment of RecyclerView
 * @param <T> Bean Data for list
 */
public abstract class BaseRecyclerListFragment<T> extends BaseFragment implements
        EmptyView.OnRefreshListener {
    /**
     * Bound views are assigned by ButterKnife.bind in onCreateView and set back to null by the
     * binding's unbind, so they are usable only while the view exists.
     */
    @BindView(R.id.list_view)
    public EndlessRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    public EmptyView mEmptyView;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipe;
    @BindView(R.id.fixed_header_container)
    protected FrameLayout mFixedHeaderContainer;
    @BindView(R.id.fixed_footer_container)
    protected FrameLayout mFixedFooterContainer;
    @BindView(R.id.center_progress)
    protected FooterView mCenterProgress;
    @BindView(R.id.feed_video_view)
    protected FrodoVideoView mFrodoVideoView;
    @BindView(R.id.loading_lottie)
    protected LoadingLottieView mLoadingLottie;
    /**
     * Set from createAdapter in onViewCreated before it is attached, so the scroll listener's item
     * count always reads this instance.
     */
    public RecyclerArrayAdapter<T, ? extends RecyclerView.ViewHolder> adapter;
    protected LinearLayoutManager layoutManager;
    protected FeedVideoViewManager videoViewManager;

    /**
     * Written on every scroll event and read when scrolling goes idle, so the paging check uses
     * the last position seen during the gesture.
     */
    int lastVisiblePosition;
    /**
     * Passed to loadData when the list is scrolled to its end; this class only reads it, so any
     * advance between pages is up to the subclass.
     */
    public int pageIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_recycler_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before setAdapter and before any scroll callback, because the
        // listener reads its item count.
        adapter = createAdapter();
        setupRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once scrolling stops near the end of the list
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition >= adapter.getItemCount() - 2) {
                    // Example: with 20 items, stopping with position 18 or 19 as the last visible
                    // one triggers a load, since 18 >= 20 - 2.
                    mRecyclerView.startLoadMore();
                    loadData(pageIndex);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast requires a layout manager derived from LinearLayoutManager; an override
                // of setupRecyclerView that installs any other kind would throw ClassCastException
                // here on the first scroll.
                lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
        // When canRefresh is false the swipe gesture is disabled and no listener is set, but the
        // empty view's retry still reloads from 0.
        if (canRefresh()) {
            mSwipe.setEnabled(true);
            mSwipe.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        } else {
            mSwipe.setEnabled(false);
        }
        mEmptyView.setRefreshListener(this);

        // An existing manager is kept, so one already set survives view recreation; only its
        // player is rebound to the newly bound video view.
        if (videoViewManager == null) {
            videoViewManager = new FeedVideoViewManager();
        }
        videoViewManager.setPlayer(mFrodoVideoView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String sourceType = getSourceType();
        // TextUtils.equals accepts null, so a null source type falls through to the default
        // animation.
        if (TextUtils.equals(sourceType, "subject")) {
            mLoadingLottie.showSubjectLoading();
        } else if (TextUtils.equals(sourceType, "feed")) {
            mLoadingLottie.showHomeFeedLoading();
        } else {
            mLoadingLottie.showDefaultLoading();
        }

        // The first page is requested only after the loading animation has been chosen.
        loadData(0);
    }

    /**
     * Called from onViewCreated before the adapter is attached; the layoutManager field is
     * assigned here and nowhere else in this class.
     */
    protected void setupRecyclerView(EndlessRecyclerView recyclerView) {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(Res.getDrawable(R.drawable.divider_line)));
    }

    protected boolean canRefresh() {
        return true;
    }

    /**
     * Final so pull-to-refresh always reloads from start 0, the same request onRefreshClick makes.
     */
    protected final void refresh() {
        loadData(0);
    }

    protected abstract String getSourceType();
    protected abstract void loadData(int start);
    protected abstract RecyclerArrayAdapter<T, ? extends RecyclerView.ViewHolder> createAdapter();

    @Override
    public void onRefreshClick() {
        loadData(0);
    }

    @Override
    public boolean onBack() {
        // BaseFragment gets the back press first; the video is checked only when it declined.
        boolean handled = super.onBack();
        if (!handled && videoViewManager != null) {
            // Each link is checked in turn, so a missing manager player or a cleared reference
            // yields false instead of a NullPointerException.
            handled = videoViewManager.player != null
                    && videoViewManager.player.get() != null
                    && exitVideoFullScreen(videoViewManager.player.get());
        }
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoViewManager != null) {
            videoViewManager.resume();
        }
    }

    @Override
    protected void onScreenSizeChanged(Configuration newConfig) {
        super.onScreenSizeChanged(newConfig);
        // Reads the field once into a raw-typed local, so the null check and the dispatch see the
        // same adapter.
        RecyclerArrayAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.dispatchConfigurationChanged(newConfig);
        }
    }


    /** Back leaves a full-screen feed video first; true when it did. */
    private static boolean exitVideoFullScreen(FeedVideoViewManager.FeedVideoPlayerInterface player) {
        com.talderex.frodo.baseproject.videoplayer.AbstractVideoController controller = player.getController();
        if (controller != null && controller.isFullScreen()) {
            controller.exitFullScreen(false);
            return true;
        }
        return false;
    }
}
