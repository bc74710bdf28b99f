/*
 * A base list fragment that shows a window of rows from a source list named by a "uri" argument,
 * loading 20 rows at a time below or above an initial offset. onCreate derives startPosition and
 * an in-window scroll target from "pos"; onViewCreated wires the recycler view, and the first time
 * the fragment is visible getQuery runs loadFirstPage, which calls the subclass's loadData.
 * Subclasses report back through showList or showError: showList appends rows for footer loads and
 * prepends them for header loads while keeping the visible row still. Retries replay the range
 * last stored by setRequestRange.
 */
package com.talderex.frodo.structure.fragment;

import android.net.Uri;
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
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.newrecylview.DividerItemDecoration;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerArrayAdapter;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerView;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;

import java.util.List;

public abstract class NewBaseTabContentFragment<T> extends BaseFragment {

    protected String uri;
    /**
     * Index in the source list of the first row of the loaded window; doPullDown asks for rows
     * before it, and header loading is enabled only while it is above 0.
     */
    protected int startPosition = 0;
    /**
     * End of the loaded window, where doLoadMore starts its next request; onCreate sets it equal
     * to startPosition and refresh sets it to 0.
     */
    protected int endPosition = 0;
    /**
     * Row to scroll to once data arrives, counted from startPosition after onCreate;
     * restorePosition acts only on values above 0 and resets it to -1 after one scroll.
     */
    protected int position = -1;
    /**
     * Set by getQuery so the first page loads only once; later visibility goes to onVisibleAgain
     * instead.
     */
    protected boolean hasShown = false;
    /**
     * Row ranges of the last header and footer requests, kept so the retry listener can request
     * the same rows again.
     */
    protected int headerStart;
    protected int headerEnd;
    protected int footerStart;
    protected int footerEnd;
    protected String path;
    /**
     * Picks which stored range a retry replays and whether its loading indicator is the footer
     * spinner.
     */
    protected boolean lastRequestIsFooter;
    public AdvancedRecyclerArrayAdapter<T, ? extends RecyclerView.ViewHolder> adapter;
    protected LinearLayoutManager layoutManager;

    @BindView(R.id.root)
    protected FrameLayout mRootLayout;
    @BindView(R.id.empty_view)
    protected EmptyView mEmptyView;
    @BindView(R.id.list_view)
    public AdvancedRecyclerView mRecyclerView;
    @BindView(R.id.loading_lottie)
    protected LoadingLottieView mLoadingLottie;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation both uri and pos come from the arguments; after recreation only uri is
        // restored, so position stays -1 and no scroll target survives.
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            this.uri = arguments.getString("uri");
            this.position = arguments.getInt("pos", -1);
        } else {
            this.uri = savedInstanceState.getString("uri");
        }
        // Without a uri there is nothing to load, so the hosting activity is closed.
        if (TextUtils.isEmpty(this.uri)) {
            getActivity().finish();
        } else {
            LogUtils.i("BaseTabContentFragment",
                    "onCreate mPosition=" + this.position + " mUri=" + this.uri);
            // start loading up to 10 items above the requested position
            if (this.position > 0) {
                // Example: pos 25 gives startPosition 15 and position 10; pos 4 clamps
                // startPosition to 0 and leaves position 4.
                this.startPosition = this.position - 10;
                if (this.startPosition < 0) {
                    this.startPosition = 0;
                }
                this.position -= this.startPosition;
            }
            // The window starts empty, so the first footer load begins at startPosition.
            this.endPosition = this.startPosition;

            Uri uri = Uri.parse(this.uri);
            this.path = uri.getPath();

            LogUtils.d("BaseTabContentFragment",
                    "onCreate mStart=" + this.startPosition + " mEnd=" + this.endPosition);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uri", this.uri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_content, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After recreation the visible hint is forced on; getView() is already set here, so the
        // getQuery call this triggers sets hasShown and the check below does not load a second
        // time.
        if (savedInstanceState != null) {
            setUserVisibleHint(true);
        }
        setupRecyclerView();
        if (getUserVisibleHint() && !hasShown) {
            getQuery();
        }
    }

    /**
     * Must run before any showList, which uses adapter and layoutManager; the cast requires the
     * list view's layout manager to be a LinearLayoutManager.
     */
    protected void setupRecyclerView() {
        adapter = createAdapter();
        layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        if (itemDecoration != null) {
            mRecyclerView.addItemDecoration(itemDecoration);
        }
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setEnableHeaderLoading(isHeaderLoadingEnabled());
        mRecyclerView.setEnableFooterLoading(isFooterLoadingEnabled());
        mRecyclerView.setOnLoadDataListener(new AdvancedRecyclerView.OnLoadDataListener() {
            @Override
            public void onLoadMore() {
                doLoadMore();
            }

            @Override
            public void onPullDown() {
                doPullDown();
            }
        });
        mRecyclerView.setOnRetryDataListener(new AdvancedRecyclerView.OnRetryDataListener() {
            @Override
            public void onRetry() {
                // Replays the last request with the same indicator and range: the footer range if
                // the last recorded request was a footer one, otherwise the header range.
                showLoading(NewBaseTabContentFragment.this.lastRequestIsFooter);
                boolean isFooter = NewBaseTabContentFragment.this.lastRequestIsFooter;
                loadData(isFooter ? NewBaseTabContentFragment.this.footerStart
                                : NewBaseTabContentFragment.this.headerStart,
                        isFooter ? NewBaseTabContentFragment.this.footerEnd
                                : NewBaseTabContentFragment.this.headerEnd,
                        isFooter);
            }
        });
        mEmptyView.imageResId = R.drawable.ic_new_empty_view_default;
    }

    /**
     * Requests the 20 rows after the window as a footer load; with endPosition 35 the range is 35
     * to 55.
     */
    protected final void doLoadMore() {
        int start = this.endPosition;
        int end = start + 20;
        LogUtils.d("BaseTabContentFragment", "doLoadMore start=" + start + " end=" + end);
        loadData(start, end, true);
    }

    /**
     * Requests up to 20 rows before the window as a header load, clamped at 0: startPosition 15
     * gives 0 to 15, and startPosition 0 gives an empty range, so nothing is requested.
     */
    protected final void doPullDown() {
        int start = this.startPosition - 20;
        if (start < 0) {
            start = 0;
        }

        int end = this.startPosition;
        if (start >= end) {
            return;
        }

        LogUtils.d("BaseTabContentFragment", "doPullDown start=" + start + " end=" + end);
        loadData(start, end, false);
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new DividerItemDecoration(Res.getDrawable(R.drawable.divider_line));
    }

    public boolean isHeaderLoadingEnabled() {
        return this.startPosition > 0;
    }

    public boolean isFooterLoadingEnabled() {
        return true;
    }

    /**
     * Subclasses call this when they issue a request so that a retry can repeat it.
     */
    protected final void setRequestRange(int start, int end, boolean isFooter) {
        if (isFooter) {
            this.footerStart = start;
            this.footerEnd = end;
        } else {
            this.headerStart = start;
            this.headerEnd = end;
        }
        this.lastRequestIsFooter = isFooter;
    }

    protected final void resetRequestRange(boolean isFooter) {
        if (isFooter) {
            this.footerStart = 0;
            this.footerEnd = 0;
        } else {
            this.headerStart = 0;
            this.headerEnd = 0;
        }
        // After any reset, retry falls back to the header range, even when it was the footer range
        // that was cleared.
        this.lastRequestIsFooter = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first time the fragment becomes visible it loads its first page; every later time
        // only onVisibleAgain runs.
        if (isVisibleToUser) {
            if (this.hasShown) {
                onVisibleAgain();
            } else {
                getQuery();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing happens on resume until the first load has started.
        if (this.hasShown) {
            onVisibleAgain();
        }
    }

    public abstract String getTabType();

    /**
     * Returns early while there is no view; in that case onViewCreated performs the first load
     * later.
     */
    private void getQuery() {
        View view = getView();
        if (view == null) {
            return;
        }

        this.hasShown = true;
        view.setVisibility(View.VISIBLE);

        loadFirstPage();
    }

    protected abstract AdvancedRecyclerArrayAdapter<T, ? extends RecyclerView.ViewHolder> createAdapter();

    public void onVisibleAgain() {
    }

    private void loadFirstPage() {
        // Passes false so the full-page loading animation appears, yet the first page itself is
        // requested as a footer load so its rows are appended.
        showLoading(false);
        int start = this.startPosition;
        loadData(start, start + 20, true);
    }

    protected abstract void loadData(int start, int end, boolean loadMore);

    /**
     * Clears the rows and resets the window to 0, which turns header loading off; it does not
     * request data itself.
     */
    public void refresh() {
        adapter.clear();
        this.startPosition = 0;
        this.endPosition = 0;
        mRecyclerView.setEnableHeaderLoading(isHeaderLoadingEnabled());
        mRecyclerView.setEnableFooterLoading(isFooterLoadingEnabled());
    }

    /**
     * A footer request shows the list's footer spinner; any other request shows a full-page
     * animation chosen by getTabType, falling back to the default for unknown types.
     */
    public final void showLoading(boolean isFooter) {
        mEmptyView.hide();
        mRecyclerView.setVisibility(View.VISIBLE);
        if (isFooter) {
            mRecyclerView.setFooterLoading(true);
        } else {
            String scene = getTabType();
            if (TextUtils.equals(scene, "subject")) {
                mLoadingLottie.showSubjectLoading();
            } else if (TextUtils.equals(scene, "feed")) {
                mLoadingLottie.showHomeFeedLoading();
            } else if (TextUtils.equals(scene, "default_half")) {
                mLoadingLottie.showHalfLoading();
            } else {
                mLoadingLottie.showDefaultLoading();
            }
        }
    }

    /**
     * willReplace selects a footer error for append requests or a header error for prepend
     * requests; both let the user trigger the retry listener.
     */
    protected final void showError(boolean willReplace) {
        mEmptyView.hide();
        mRecyclerView.setVisibility(View.VISIBLE);
        mLoadingLottie.hideLoading();
        if (willReplace) {
            mRecyclerView.setFooterError(true);
        } else {
            mRecyclerView.setHeaderError(true);
        }
    }

    protected final void showList(List<T> results, boolean isReachEnd, boolean isReachTop, boolean willReplace) {
        showList(results, isReachEnd, isReachTop, willReplace, false, false);
    }

    /**
     * willReplace true appends the results (a footer load) and false prepends them (a header
     * load); isInterceptEmpty suppresses the empty state.
     */
    protected final void showList(List<T> results, boolean isReachEnd, boolean isReachTop,
                         boolean willReplace, boolean isInterceptEmpty, boolean isLoadMore) {
        LogUtils.d("BaseTabContentFragment",
                "showList isReachEnd=" + isReachEnd + " isReachTop=" + isReachTop + " loadMore=" + willReplace);

        mLoadingLottie.hideLoading();
        mEmptyView.hide();
        mRecyclerView.setVisibility(View.VISIBLE);
        if (this.adapter != null) {
            if (willReplace) {
                this.adapter.addAll(results);
            } else if (adapter.size() > 0) {
                // Before prepending, the second child's top offset is saved so the row on screen
                // keeps its position after the insert.
                View secondChild = this.mRecyclerView.getChildAt(1);
                int top = secondChild != null ? secondChild.getTop() : 0;
                // Target index is the count of prepended rows plus one, plus the value of
                // layoutManager.findFirstVisibleItemPosition(); with 20 results that is 21 + that
                // position. Math.max never changes it,
                // since size() is never negative.
                int position = Math.max(0, results.size() + 1) + layoutManager.findFirstVisibleItemPosition();
                // Item animation is switched off so the inserted rows do not animate before the
                // scroll correction.
                mRecyclerView.setItemAnimator(null);
                adapter.insertAll(0, results);
                ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(position, (top - mRecyclerView.getPaddingTop()));
            } else {
                // With no rows yet, inserting at 0 is a plain add and needs no scroll anchoring.
                this.adapter.insertAll(0, results);
            }
        }
        mRecyclerView.setFooterLoading(false);
        // A reached end or top disables further loading on that side.
        mRecyclerView.setEnableFooterLoading(!isReachEnd);
        mRecyclerView.setHeaderLoading(false);
        mRecyclerView.setEnableHeaderLoading(!isReachTop);
        if (willReplace) {
            if (isReachEnd) {
                // A final append that leaves the adapter empty shows the empty footer unless the
                // subclass intercepts it.
                if (adapter.getItems().size() == 0 && !isInterceptEmpty) {
                    showEmptyState();
                    onListEmpty();
                } else {
                    showEndFooter();
                    // Adapter size equal to the batch size means this batch is the adapter's whole
                    // content, so onReachEnd fires on the first non-empty append whether or not
                    // isReachEnd is set.
                    if (adapter.getItems().size() == results.size()) {
                        onReachEnd();
                    }
                }
            } else {
                if (adapter.getItems().size() == results.size()) {
                    onReachEnd();
                }
            }
        }
        // Runs after every result so a pending scroll target is applied once enough rows exist.
        restorePosition(isLoadMore);
    }

    private void showEndFooter() {
        mRecyclerView.setFooterEnd(true);
    }

    protected void showEmptyState() {
        mRecyclerView.setFooterEmpty(true, getEmptyText());
    }

    protected String getEmptyText() {
        return getResources().getString(R.string.data_empty);
    }

    protected void onListEmpty() {
    }

    protected void onReachEnd() {
    }

    protected void restorePosition(boolean isLoadMore) {
        // Example: position 10 scrolls only once getItemCount() is at least 11; otherwise it waits
        // for a later call.
        if (this.position > 0 && this.position <= adapter.getItemCount() - 1) {
            layoutManager.scrollToPositionWithOffset(this.position, 0);
            this.position = -1;
        }
    }
}
