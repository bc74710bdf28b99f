/*
 * Shows the subject tab of search results. loadData fetches a page for the current query through
 * NewSearchApi, and onDataLoaded flattens the smart box and each subject module into one list of
 * SearchResult rows for the base tab fragment's showList. The query is read from the arguments in
 * onCreate and can later be replaced by updateQuery, which only sets needsRefresh. The reload
 * itself waits until onVisibleAgain. Replies that arrive after the fragment is detached are
 * dropped, requests are cancelled in onDestroy, and empty results and errors switch to the shared
 * empty view.
 */
package com.talderex.frodo.search.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.search.NewSearchApi;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.adapter.NewSearchAllResultsAdapter2;
import com.talderex.frodo.search.model.SearchResult;
import com.talderex.frodo.search.model.SearchResultModule;
import com.talderex.frodo.search.model.SearchSubjectResults;
import com.talderex.frodo.search.util.Utils;
import com.talderex.frodo.structure.fragment.NewBaseTabContentFragment;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerArrayAdapter;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSearchSubjectResultsFragment extends NewBaseTabContentFragment<SearchResult>
        implements EmptyView.OnRefreshListener, SearchResultFragmentInterface {
    /**
     * Holds the most recent response passed to onDataLoaded and is replaced on every successful
     * load.
     */
    private SearchSubjectResults subjectResults;
    private String query;
    /**
     * Set by updateQuery and cleared by onVisibleAgain once the reload has started.
     */
    private boolean needsRefresh = false;

    /**
     * The query is stored twice: as-is under "query", which onCreate reads back, and as the q
     * parameter of a search URI under "uri". Uri.Builder encodes it, so spaces or symbols keep the
     * URI valid.
     */
    public static NewSearchSubjectResultsFragment newInstance(String query) {
        NewSearchSubjectResultsFragment fragment = new NewSearchSubjectResultsFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        args.putString("uri", Uri.parse("douban://talderex.com/search")
                .buildUpon().appendQueryParameter("q", query).toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final String getQuery() {
        return query;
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
            // The reload starts at offset 0 with isStartRefresh true, so onDataLoaded builds the
            // whole first page and asks showList to reset the list.
            showLoading(false);
            loadData(0, 20, true);
            needsRefresh = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and setUserVisibleHint both require the fragment to be visible and resumed. The
        // exposure event therefore fires on whichever of the two comes last, and again on each
        // later resume while visible.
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
     * This only records a search exposure event for the subject tab and requests no data.
     */
    private void loadFirstPage() {
        Utils.trackSearchResultExposed(query, "subjecttab");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setBackgroundColor(Res.getColor(R.color.feed_search_background_gray));
        super.onViewCreated(view, savedInstanceState);
        mEmptyView.setTitle(R.string.search_suggestion_empty_hint);
        // Tapping refresh on the empty view calls onRefreshClick.
        mEmptyView.setRefreshListener(this);
    }

    @Override
    public void onRefreshClick() {
        // This makes the same first-page request as onVisibleAgain, but without first showing the
        // loading indicator.
        loadData(0, 20, true);
    }

    @Override
    public final AdvancedRecyclerArrayAdapter<SearchResult, ? extends RecyclerView.ViewHolder> createAdapter() {
        return new NewSearchAllResultsAdapter2(getActivity());
    }

    @Override
    public final void loadData(final int start, final int end, final boolean isStartRefresh) {
        LogUtils.verbose("NewSearchSubjectResultsFragment",
                "fetchListInternal start=" + start + " end=" + end + " " + isStartRefresh);
        // The server is always asked for 15 items from start. end is not sent; it is only passed
        // through to onDataLoaded, where it becomes endPosition.
        HttpRequest.Builder<SearchSubjectResults> builder = NewSearchApi.getSubjectResults(query, start,
                15, new Listener<SearchSubjectResults>() {
                    @Override
                    public void onSuccess(SearchSubjectResults searchSubjectResults) {
                        // The reply can arrive after the fragment is detached, so isAdded guards
                        // all the view and adapter work that follows.
                        if (isAdded()) {
                            onDataLoaded(start, end, isStartRefresh, searchSubjectResults);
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
        // Tagging the request with this fragment lets onDestroy cancel every request still in
        // flight through FrodoApi.cancel(this).
        builder.tag = this;
        builder.submit();
    }

    /**
     * count receives loadData's end argument, not a number of items.
     */
    protected final void onDataLoaded(int start, int count, boolean isStart, SearchSubjectResults results) {
        LogUtils.debug("NewSearchSubjectResultsFragment", "onDataOK start=" + start + " end=" + count + " " + isStart);
        if (results == null) {
            return;
        }
        List<SearchResult> newList = new ArrayList<>();
        // Rows are built only for the first page. When start is greater than 0, newList stays
        // empty and only the positions change.
        if (start == 0) {
            startPosition = 0;
            endPosition = 0;
            if (results.smartBox != null && results.smartBox.size() > 0) {
                for (SearchResult result : results.smartBox) {
                    result.moduleType = SearchResult.MODULE_TYPE_SMART_BOX;
                    // indexOf returns the first equal element, so items that compare equal share a
                    // subPosition. Distinct items get 0, 1, 2 and so on.
                    result.subPosition = results.smartBox.indexOf(result);
                }
                newList.addAll(results.smartBox);
            }
            if (results.subjects != null && results.subjects.size() > 0) {
                for (SearchResultModule module : results.subjects) {
                    // Each module gets a divider before its items, even when it has none. For
                    // example, 2 smart box entries, module A with 3 items and module B with none
                    // give 2 + 1 + 3 + 1 = 7 rows.
                    newList.add(new SearchResult.SearchResultSubjectDivider(module.mod, module.modName, query));
                    if (module.items != null && module.items.size() > 0) {
                        for (SearchResult result : module.items) {
                            result.target.typeName = result.typeName;
                            result.moduleType = result.targetType;
                            result.subPosition = module.items.indexOf(result);
                        }
                        newList.addAll(module.items);
                    }
                }
            }
        }
        subjectResults = results;
        startPosition = start;
        endPosition = count;

        // A start refresh resets the list with footer loading off. Any other load keeps the list
        // and turns footer loading on.
        final boolean shouldEnableFooterLoading = !isStart;
        final boolean shouldResentList = isStart;
        showList(newList, isStart, shouldEnableFooterLoading, shouldResentList);

        // This check runs after showList, so the empty state and the search_empty event follow
        // only when the adapter holds no rows at all, not merely when this page was empty.
        if (adapter.size() == 0) {
            showEmptyState();
            try {
                JSONObject data = new JSONObject();
                data.put("keyword", query);
                data.put("sub_tab", "subjecttab");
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
        LogUtils.debug("NewSearchSubjectResultsFragment", "onDataError start=" + start + " error=" + error + " " + isStart);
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
