/*
 * Shows the user tab of search results. loadData requests users for the current query from
 * NewSearchApi, and onDataLoaded marks each returned item as an items-module row with a running
 * position before passing the rows to the base tab fragment's showList. Unlike the subject tab,
 * every page adds rows, not only the first, so later pages extend the list. A query set by
 * updateQuery is fetched only at the next onVisibleAgain. Requests are tagged with the fragment
 * and cancelled in onDestroy, and replies that arrive after detaching are dropped. Empty results
 * and errors switch to the empty view or to showError.
 */
package com.talderex.frodo.search.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.widget.DividerItemDecorationWithPadding;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.search.NewSearchApi;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.adapter.NewSearchUserResultsAdapter;
import com.talderex.frodo.search.model.SearchResult;
import com.talderex.frodo.search.model.SearchUserResults;
import com.talderex.frodo.search.util.Utils;
import com.talderex.frodo.structure.fragment.NewBaseTabContentFragment;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerArrayAdapter;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSearchUserResultsFragment extends NewBaseTabContentFragment<SearchResult>
        implements EmptyView.OnRefreshListener, SearchResultFragmentInterface {
    private String query;
    /**
     * Set by updateQuery and cleared by onVisibleAgain once the reload has started.
     */
    private boolean needsRefresh = false;

    /**
     * The query is stored as-is under "query", which onCreate reads back, and as the encoded q
     * parameter of a search URI under "uri".
     */
    public static NewSearchUserResultsFragment newInstance(String query) {
        NewSearchUserResultsFragment fragment = new NewSearchUserResultsFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        args.putString("uri", Uri.parse("douban://talderex.com/search")
                .buildUpon().appendQueryParameter("q", query).toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This assumes the fragment was built by newInstance; with no arguments, getArguments
        // returns null and this line throws.
        query = getArguments().getString("query");
    }

    /**
     * The list is cleared, and a fetch follows at the next onVisibleAgain, only when the
     * query changed or a refresh was forced.
     */
    public final void updateQuery(String query, boolean forceRefresh) {
        if (!TextUtils.equals(query, this.query) || forceRefresh) {
            needsRefresh = true;
            adapter.clear();
        }
        // The field is overwritten even when nothing changed. TextUtils.equals treats two nulls as
        // equal, so going from null to null with forceRefresh false keeps the list.
        this.query = query;
    }

    @Override
    public final void onVisibleAgain() {
        // 搜索词变化之后,需要主动刷新
        if (needsRefresh) {
            // The reload starts at offset 0 with isStartRefresh true, so showList is asked to
            // reset the list rather than append to it.
            showLoading(false);
            loadData(0, 20, true);
            needsRefresh = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and setUserVisibleHint both require the fragment to be visible and resumed, so
        // the exposure event fires on whichever comes last and again on each later resume while
        // visible.
        if (getUserVisibleHint()) {
            loadFirstPage();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && isResumed()) {
            loadFirstPage();
        }
    }

    /**
     * This only records a search exposure event for the user tab and requests no data.
     */
    private void loadFirstPage() {
        Utils.trackSearchResultExposed(query, "usertab");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setBackgroundColor(Res.getColor(R.color.feed_search_background_gray));
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike the subject tab, the empty view is configured here, after the view exists. A
        // refresh tap on it calls onRefreshClick.
        mEmptyView.setTitle(R.string.search_suggestion_empty_hint);
        mEmptyView.setRefreshListener(this);
    }

    @Override
    public void onRefreshClick() {
        // This makes the same first-page request as onVisibleAgain, but without first showing the
        // loading indicator.
        loadData(0, 20, true);
    }

    @Override
    public final String getQuery() {
        return query;
    }

    @Override
    public final void setupRecyclerView() {
        super.setupRecyclerView();
    }

    @Override
    public final RecyclerView.ItemDecoration createItemDecoration() {
        // 15 dp is converted to pixels for the screen density and used for both padding arguments
        // of the divider.
        int diviMargin = UIUtils.dp2px(getActivity(), 15.0F);
        return new DividerItemDecorationWithPadding(getActivity(), diviMargin, diviMargin);
    }

    @Override
    public final AdvancedRecyclerArrayAdapter<SearchResult, ? extends RecyclerView.ViewHolder> createAdapter() {
        return new NewSearchUserResultsAdapter(getActivity());
    }

    @Override
    public final void loadData(final int start, final int end, final boolean isStartRefresh) {
        // A start refresh from a non-zero offset is counted as a load-more. showEndFooter only
        // sends the search_result_load_more event with source usertab.
        if(isStartRefresh && start != 0){
            showEndFooter();
        }
        LogUtils.verbose("NewAllSearchResultsFragment",
                "fetchListInternal start=" + start + " end=" + end + " " + isStartRefresh);
        // The server is always asked for 15 users from start. end is not sent; it is only passed
        // through to onDataLoaded, where it becomes endPosition.
        HttpRequest.Builder<SearchUserResults> builder = NewSearchApi.getUserResults(query, start,
                15, new Listener<SearchUserResults>() {
                    @Override
                    public void onSuccess(SearchUserResults searchUserResults) {
                        // The reply can arrive after the fragment is detached, so isAdded guards
                        // all the view and adapter work that follows.
                        if (isAdded()) {
                            onDataLoaded(start, end, isStartRefresh, searchUserResults);
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        if (!isAdded()) {
                            return true;
                        }
                        onDataError(start, isStartRefresh, error);
                        return true;
                    }
                });
        // Tagging the request with this fragment lets onDestroy cancel it through
        // FrodoApi.cancel(this).
        builder.tag = this;
        builder.submit();
    }

    private void showEndFooter(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("source","usertab");
            Tracker.trackEvent(getContext(), "search_result_load_more",
                    jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * count receives loadData's end argument. The result is expected to be non-null, because
     * result.items is read without a check.
     */
    protected final void onDataLoaded(int start, int count, boolean isStart, SearchUserResults result) {
        LogUtils.debug("NewAllSearchResultsFragment",
                "onDataOK start=" + start + " end=" + count + " " + isStart);
        List<SearchResult> newList = new ArrayList<>();
        if (start == 0) {
            startPosition = 0;
            endPosition = 0;
        }
        // Every page builds rows here, so later pages add users instead of being dropped.
        if (result.items != null && result.items.size() > 0) {
            for (SearchResult searchResult : result.items) {
                searchResult.moduleType = SearchResult.MODULE_TYPE_ITEMS;
                // The offset is taken before showList, from the rows already in the adapter. Empty
                // adapter: item i gets i. With 16 rows, item 2 gets 16 + 2 = 18.
                searchResult.subPosition =
                        adapter.getItemCount() + result.items.indexOf(searchResult);
            }
            newList.addAll(result.items);
        }
        startPosition = start;
        endPosition = count;

        // The defaults cover paging: no reset and footer loading on. A start refresh resets the
        // list and turns footer loading off. It sets isEmptyRefresh only when items is null or
        // empty; for example, a first-page reply with 0 items calls showList(empty list, true,
        // false, true).
        boolean shouldResentList = false, isEmptyRefresh = false, shouldEnableFooterLoading = true;
        if (isStart) {
            shouldResentList = true;
            if (result.items == null || result.items.isEmpty()) {
                isEmptyRefresh = true;
            }
            shouldEnableFooterLoading = false;
        }
        showList(newList, isEmptyRefresh, shouldEnableFooterLoading, shouldResentList);

        // This check runs after showList, so the empty state and the search_empty event follow
        // only when the adapter holds no rows at all.
        if (adapter.size() == 0) {
            showEmptyState();
            try {
                JSONObject data = new JSONObject();
                data.put("keyword", query);
                data.put("sub_tab", "usertab");
                Tracker.trackEvent(getContext(), "search_empty", data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mRecyclerView.setEnableHeaderLoading(false);
    }

    @Override
    public final void showEmptyState() {
        mEmptyView.showEmpty();
    }

    protected final void onDataError(int start, boolean isStart, FrodoError error) {
        LogUtils.debug("NewAllSearchResultsFragment",
                "onDataError start=" + start + " error=" + error + " " + isStart);
        // With no rows, the error message goes to the empty view and the recycler view is made
        // visible. Otherwise the rows stay and showError receives isStart.
        if (adapter.size() == 0) {
            mLoadingLottie.hideLoading();
            mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            ErrorMessageHelper.getErrorMessage(error);
            showError(isStart);
        }
        // Both loading indicators are switched off on either path, so neither stays on after a
        // failed load.
        mRecyclerView.setFooterLoading(false);
        mRecyclerView.setEnableHeaderLoading(false);
    }

    @Override
    public void onDestroy() {
        // This cancels every request that loadData tagged with this fragment.
        FrodoApi.getInstance().cancel(this);
        super.onDestroy();
    }

    @Override
    public final String getTabType() {
        return "default_half";
    }

    @Override
    public final boolean isHeaderLoadingEnabled() {
        return false;
    }

    @Override
    public final boolean isFooterLoadingEnabled() {
        return true;
    }
}
