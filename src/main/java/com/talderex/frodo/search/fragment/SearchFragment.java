/*
 * Shows paged search results in a ListView with an empty view and a list footer. onCreate reads
 * the "query" argument, and onActivityCreated loads the first page when that query is non-empty.
 * loadPage resets the UI and hasMore, then calls the onPageLoaded hook with a page size of 20. A
 * subclass fetches inside that hook and reports back through onResultsLoaded or onLoadError, which
 * update the adapter, nextOffset, total and hasMore. The scroll listener asks for the next page at
 * nextOffset when scrolling stops near the end and hasMore is set.
 */
package com.talderex.frodo.search.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.widget.PicassoPauseScrollListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.model.SearchExtra;

import java.util.List;

public abstract class SearchFragment<T> extends BaseFragment implements EmptyView.OnRefreshListener {

    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    @BindView(R.id.footer_view)
    FooterView mFooterView;
    protected FooterView listFooter;
    @BindView(R.id.list_view)
    ListView mListView;
    protected BaseArrayAdapter<T> adapter;
    /**
     * Index of the last visible list row, refreshed by onScroll. It is compared with the adapter
     * count to detect the bottom of the list.
     */
    private int lastVisibleItem;
    protected PicassoPauseScrollListener scrollListener;
    protected String query;
    /**
     * Gates the next-page request. It is cleared at the start of every load, so another idle
     * scroll cannot fire a second request while a page is still loading.
     */
    protected boolean hasMore = false;
    /**
     * Start index of the next page. Each successful result sets it to start + count.
     */
    protected int nextOffset = 0;
    protected int total = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            query = getArguments().getString("query");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mEmptyView.setOnRefreshListener(this);
        mEmptyView.hide();

        adapter = createAdapter();

        listFooter = new FooterView(getActivity());
        listFooter.hide();
        mListView.addFooterView(listFooter);
        mListView.setAdapter(adapter);

        scrollListener = new PicassoPauseScrollListener("BaseFragment");
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        lastVisibleItem >= adapter.getCount() - 1 && hasMore) {
                    loadPage(nextOffset, query);
                    listFooter.showProgress();
                }

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // Any finger drag or fling hides the soft keyboard.
                    Utils.hideSoftInput(absListView);
                }

                // Every scroll state is forwarded last to the Picasso pause listener, whether or
                // not a page load was triggered.
                scrollListener.onScrollStateChanged(absListView, scrollState);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with the first visible row at 10 and 8 rows visible, the last
                // visible row is 17.
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!TextUtils.isEmpty(query)) {
            loadPage(0, query);
        }
    }

    @OnItemClick(R.id.list_view)
    void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This is an unchecked cast of whatever the ListView's adapter returns for the clicked
        // position.
        T item = (T) parent.getAdapter().getItem(position);
        onItemSelected(position, item);
    }

    /**
     * A no-op hook that subclasses override to react to a clicked row.
     */
    public void onItemSelected(int position, T object) {}

    protected final void loadPage(int start, String query) {

        mEmptyView.setVisibility(View.GONE);
        listFooter.showProgress();
        mListView.setVisibility(View.VISIBLE);

        hasMore = false;

        // The page size is fixed at 20 and passed as count. The hook must end by calling
        // onResultsLoaded or onLoadError, or the footer keeps showing progress.
        onPageLoaded(start, 20, query);
    }

    public void onPageLoaded(int start, int count, String query) {}

    protected final boolean onResultsLoaded(int start, int count, int total,
                                            List<T> objects, SearchExtra extra) {
        boolean result = false;

        // If the fragment is no longer attached, the result is dropped and false is returned
        // without touching any views.
        if (!isAdded()) {
            return result;
        }

        mFooterView.hide();

        boolean empty = false;
        // Only the first page can trigger the empty state. A total of 0 counts as empty even when
        // objects are present. A non-empty server warning replaces the default hint.
        if (start == 0 && (objects == null || objects.size() == 0 || total == 0)) {
            if (extra != null && !TextUtils.isEmpty(extra.warning)) {
                mEmptyView.title = extra.warning;
            } else {
                mEmptyView.setEmptyText(R.string.search_suggestion_empty_hint);
            }

            listFooter.hide();
            mEmptyView.show();
            empty = true;
        }

        if (empty) {
            return false;
        }

        // A first page replaces the list; later pages append to it.
        if (start == 0) {
            adapter.clear();
        }
        mEmptyView.hide();

        adapter.addAll(objects);
        // This uses the requested count, not objects.size(). A first page with start 0 and count
        // 20 sets nextOffset to 20 even if fewer objects came back.
        nextOffset = start + count;
        this.total = total;

        int listCount = adapter.getAllItems().size();
        if (listCount == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setEmptyText(R.string.error_result_empty_search);
            mEmptyView.show();
            listFooter.hide();
            mListView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            listFooter.hide();
            mListView.setVisibility(View.VISIBLE);
            // For example, with 40 items loaded of a total of 57, more pages remain.
            if (listCount < this.total) {
                result = true;
            }
        }

        // more pages remain only while fewer items than the total are loaded
        hasMore = result;
        // From here, true only means the page was applied. Whether more pages remain is held in
        // hasMore.
        result = true;

        return result;
    }

    /**
     * Stops paging and swaps the list for an error message in the empty view. It returns false in
     * every case.
     */
    protected final boolean onLoadError(int start, FrodoError error) {
        if (isAdded()) {
            hasMore = false;
            String errorMsg = ErrorMessageHelper.getErrorMessage(error);
            mEmptyView.showError(errorMsg);
            mEmptyView.setVisibility(View.VISIBLE);
            listFooter.hide();
            mListView.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * This is called once per view creation, in onViewCreated, and its result is set on the
     * ListView.
     */
    public abstract BaseArrayAdapter<T> createAdapter();
}
