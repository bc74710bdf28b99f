/*
 * Abstract paged list fragment that loads a window of items around an optional target position,
 * appending pages at the bottom and prepending pages above through a pull-down header. onCreate
 * turns the "pos" argument into a start offset, and onViewCreated builds the RecyclerView. The
 * first page is then loaded once, lazily, when the fragment is both visible and has a view.
 * Subclasses create the adapter and implement loadData(start, end, isLoadMore), then report
 * results through showList or showFooter. showList inserts the items, updates header and footer
 * state, and scrolls once to the target row.
 */
package com.talderex.frodo.structure.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.DividerItemDecoration;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.structure.comment.NewEndlessRecyclerView;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;

import java.util.List;

public abstract class BaseTabContentFragment<T> extends BaseFragment {
    public RecyclerArrayAdapter<T, ? extends RecyclerView.ViewHolder> adapter;
    protected String uri;
    protected int startPos = 0;
    protected int loadedEnd = 0;
    protected int targetPosition = -1;
    protected boolean hasLoaded = false;
    @BindView(R.id.root)
    protected FrameLayout mRootLayout;
    @BindView(R.id.list_view)
    protected NewEndlessRecyclerView mRecyclerView;
    @BindView(R.id.feed_video_view)
    protected FrodoVideoView mFeedVideoView;
    protected LinearLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only on first creation and must be present. After a restore only the
        // uri comes back, so targetPosition stays -1 and loading starts at 0.
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            uri = arguments.getString("uri");
            targetPosition = arguments.getInt("pos", -1);
        } else {
            uri = savedInstanceState.getString("uri");
        }

        // The list starts up to 10 rows above the target. For example, pos=25 gives startPos=15
        // and a relative target of 10, and pos=4 gives startPos=0 and a target of 4. pos=0 leaves
        // both at 0.
        if (targetPosition > 0) {
            startPos = targetPosition - 10; // start loading 10 items above the target
            if (startPos < 0) startPos = 0;
            targetPosition -= startPos; // relative pos in loaded list
        }
        loadedEnd = startPos;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uri", uri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_base_ugc, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On restore the visible hint is forced on, so the lazy load below still runs.
        if (savedInstanceState != null) {
            setUserVisibleHint(true);
        }

        // The adapter and RecyclerView must exist before lazyLoad, because loadData results are
        // pushed into them.
        setupRecyclerView();

        if (getUserVisibleHint() && !hasLoaded) {
            lazyLoad();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void setupRecyclerView() {
        adapter = createAdapter();
        mRecyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(getContext()));
        RecyclerView.ItemDecoration dividerItemDecoration = createItemDecoration();
        if (dividerItemDecoration != null) {
            mRecyclerView.addItemDecoration(dividerItemDecoration);
        }
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setFooterEnabled(true);
        mRecyclerView.loadMoreListener = new NewEndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        };
        // A pull-down header is only offered when rows exist above the start offset.
        if (startPos > 0) {
            mRecyclerView.setHeaderEnabled(true);
            mRecyclerView.pullDownListener = new NewEndlessRecyclerView.OnPullDownListener() {
                @Override
                public void onPullDown() {
                    doPullDown();
                }
            };
        } else {
            mRecyclerView.setHeaderEnabled(false);
        }
    }

    protected abstract RecyclerArrayAdapter<T, ? extends RecyclerView.ViewHolder> createAdapter();

    final protected void loadMore() {
        // Requests the next 20 rows from loadedEnd; with loadedEnd=15 this asks for 15..35.
        int start = loadedEnd, end = loadedEnd + 20;
        LogUtils.verbose(BaseTabContentFragment.class.getSimpleName(), "doLoadMore start=" + start + " end=" + end);
        loadData(start, end, true);
    }

    final protected void doPullDown() {
        // Requests up to 20 rows ending at startPos, clamped at 0. startPos=15 asks for 0..15, and
        // startPos=0 gives an empty range and does nothing.
        int start = startPos - 20, end = startPos;
        if (start < 0) start = 0;
        if (start >= end) return;
        LogUtils.verbose(BaseTabContentFragment.class.getSimpleName(), "doPullDown start=" + start + " end=" + end);
        loadData(start, end, false);
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new DividerItemDecoration(Res.getDrawable(R.drawable.divider_line));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // hasLoaded keeps the first page from loading twice. If the view does not exist yet,
        // lazyLoad returns without setting the flag, and onViewCreated tries again.
        if (isVisibleToUser && !hasLoaded) {
            lazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void lazyLoad() {
        View root = getView();
        if (root == null) return;
        // Set before loading, so a later visibility change does not start a second first-page
        // request.
        hasLoaded = true;
        root.setVisibility(View.VISIBLE);
        loadFirstPage(root);
    }

    protected void loadFirstPage(View root) {
        prepareLoad();
        // The first page always goes through the append path, filling 20 rows from startPos.
        loadData(startPos, startPos + 20, true);
    }

    protected void setRefreshComplete(boolean isLoadMore) {
        // Shows the loading indicator on the footer when appending and on the header when pulling
        // down.
        if (isLoadMore) {
            mRecyclerView.showFooterLoading();
        } else {
            mRecyclerView.showHeaderLoading();
        }
    }

    /**
     * Shows a message in the footer or header; tapping it shows loading again and retries the load
     * in the same direction.
     */
    final protected void showFooter(String s, boolean isLoadMore) {
        if (isLoadMore) {
            mRecyclerView.showFooterText2(s, new FooterView.CallBack() {
                @Override
                public void callBack(View v) {
                    mRecyclerView.showFooterLoading();
                    loadMore();
                }
            });
        } else {
            mRecyclerView.showHeaderText2(s, new FooterView.CallBack() {
                @Override
                public void callBack(View v) {
                    mRecyclerView.showHeaderLoading();
                    doPullDown();
                }
            });
        }
    }

    protected abstract void loadData(int start, int end, boolean isLoadMore);

    final protected void showList(List<T> list, boolean isReachEnd, boolean isReachTop, boolean loadMore) {
        LogUtils.verbose(BaseTabContentFragment.class.getSimpleName(), "showList isReachEnd=" + isReachEnd + " isReachTop=" + true + " loadMore=" + loadMore);
        if (adapter != null) {
            // Appended pages go to the end and pulled-down pages go in front of row 0. After a
            // pull-down the header is disabled whatever isReachTop says.
            if (loadMore) adapter.addAll2(list);
            else adapter.prependAll(0, list);
        }
        if (loadMore) {
            mRecyclerView.setFooterEnabled(!isReachEnd);
        } else {
            mRecyclerView.setHeaderEnabled(false);
        }
        updateFooterState(isReachEnd, loadMore);
        // The scroll is posted so it runs after the adapter change has been laid out, and
        // targetPosition is reset to -1 so it happens only once. new Handler() uses the calling
        // thread's looper, so this must be called from a looper thread.
        if (targetPosition > 0 && targetPosition < adapter.getItemCount()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(targetPosition, 0);
                    }
                    targetPosition = -1;
                }
            });
        }
    }

    protected void prepareLoad() {
        setRefreshComplete(true);
    }

    protected void updateFooterState(boolean isReachEnd, boolean loadMore) {
        if (loadMore) {
            if (isReachEnd) {
                // Reaching the end with an empty adapter shows the empty message instead of the
                // end footer.
                if (adapter != null && adapter.getItemCount() == 0) showEmptyView();
                else mRecyclerView.showFooterEnd();
            } else {
                mRecyclerView.hideFooter();
            }
        } else {
            // reset the pull-down header
            mRecyclerView.pullingDown = false;
            // Clearing the pulling flag and the header display state lets a later pull-down start
            // again.
            mRecyclerView.headerState.display = 0;
            mRecyclerView.notifyAdapter();
        }
    }

    protected void showEmptyView() {
        FooterView.CallBack callBack = null;
        // Passes a null callback, so the empty message offers no tap action.
        mRecyclerView.showFooterText2("暂无内容", callBack);
    }

}
