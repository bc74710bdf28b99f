/*
 * Shows note search results for one query as a paged list. The first page leads with reviews and a
 * "more" row that opens the reviews' target uri, followed by a divider when contents follow; each
 * page adds content items. loadData requests 15 results tagged with the fragment, its callbacks
 * reach onDataOK or onDataError only while the fragment is added, and onDestroy cancels by that
 * tag. updateQuery clears the list and sets needsRefresh, and onVisibleAgain then reloads the
 * first page. When nothing ends up in the adapter, the empty view is shown and the empty search is
 * tracked.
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
import com.talderex.frodo.search.model.SearchPostResults;
import com.talderex.frodo.search.model.SearchResult;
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

/*  First page: reviews with a "more" entry and a divider; then contents.
 */
public class NewSearchPostResultsFragment
        extends NewBaseTabContentFragment<SearchResult>
        implements EmptyView.OnRefreshListener,
        SearchResultFragmentInterface {

    private String query;
    /**
     * The last non-null response passed to onDataOK.
     */
    private SearchPostResults postResults;
    /**
     * Content items received since the last first page; each content item's subPosition is counted
     * from it.
     */
    private int contentOffset = 0;
    /**
     * Set by updateQuery when it clears the list, and reset by onVisibleAgain after it requests
     * the first page again.
     */
    private boolean needsRefresh = false;

    /**
     * onCreate reads the query argument back. The uri argument holds the query as the q parameter
     * of the search link.
     */
    public static NewSearchPostResultsFragment newInstance(String query) {
        NewSearchPostResultsFragment fragment = new NewSearchPostResultsFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        Uri.Builder builder = Uri.parse("douban://talderex.com/search").buildUpon();
        args.putString("uri", builder.appendQueryParameter("q", query).toString());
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

        // Needs the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        query = getArguments().getString("query");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setBackgroundColor(Res.getColor(R.color.feed_search_background_gray));
        super.onViewCreated(view, savedInstanceState);
        mEmptyView.setEmptyHint(R.string.search_suggestion_empty_hint);
        mEmptyView.setOnRefreshListener(this);
    }

    /**
     * The adapter is cleared at once, but the reload waits for onVisibleAgain. Both happen only
     * when the query text changed or a time sort was asked for.
     */
    public final void updateQuery(String query, boolean sortByTime) {
        // TextUtils.equals treats two nulls as equal. This tab has no sort of its own, but a time
        // sort request still clears the list and reloads it.
        if (!TextUtils.equals(query, this.query) || sortByTime) {
            needsRefresh = true;
            adapter.clear();
        }
        this.query = query;
    }

    @Override
    public final void onVisibleAgain() {
        // Runs once for each time the list is marked stale: it requests the first page and resets
        // the flag.
        if (needsRefresh) {
            showLoading(false);
            loadData(0, 20, true);
            needsRefresh = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This path and setUserVisibleHint both report the tab view, so it is tracked whichever of
        // the two comes last.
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
     * Only reports the note tab view for the current query; results are fetched through loadData.
     */
    private void loadFirstPage() {
        Utils.trackSearchTab(query, "notetab");
    }

    @Override
    public void onRefreshClick() {
        // Retry from the empty view reloads from the first page.
        loadData(0, 20, true);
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

    @Override
    public final AdvancedRecyclerArrayAdapter<SearchResult, ? extends RecyclerView.ViewHolder> createAdapter() {
        return new NewSearchAllResultsAdapter2(getActivity());
    }

    @Override
    public final void loadData(final int start, final int end, final boolean isStart) {
        // A start call at a nonzero offset counts as load more for tracking.
        if (isStart && start != 0) {
            trackLoadMore();
        }
        LogUtils.verbose("NewSearchPostResultsFragment", "fetchListInternal start=" + start + " end=" + end + " " + isStart);
        // Always asks for 15 results from start; end is not sent and only reaches onDataOK.
        HttpRequest.Builder builder = NewSearchApi.getPostResults(query, start, 15,
                new Listener<SearchPostResults>() {
                    @Override
                    public void onSuccess(SearchPostResults data) {
                        // Responses that arrive after the fragment is detached are dropped.
                        if (isAdded()) {
                            onDataOK(start, end, isStart, data);
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        if (!isAdded()) {
                            return true;
                        }
                        onDataError(start, isStart, error);
                        return true;
                    }
                });
        // The tag lets onDestroy cancel this request through FrodoApi.
        builder.tag = this;
        builder.submit();
    }

    private void trackLoadMore() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", "notetab");
            Tracker.trackEvent(getContext(), "search_result_load_more", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected final void onDataOK(int start, int end, boolean isStart, final SearchPostResults data) {
        LogUtils.debug("NewSearchPostResultsFragment", "onDataOK start=" + start + " end=" + end + " " + isStart);
        // A null response leaves the list and the loading views as they are, and postResults keeps
        // its old value.
        if (data == null) {
            return;
        }

        List<SearchResult> list = new ArrayList<>();
        // Only the first page resets the paging state and adds the review rows; later pages add
        // content items only.
        if (start == 0) {
            startPosition = 0;
            endPosition = 0;
            contentOffset = 0;

            if (data.reviews != null && data.reviews.items != null && data.reviews.items.size() > 0) {
                // The section's module name is stored only on the first review's target.
                data.reviews.items.get(0).target.modName = data.reviews.modName;
                for (SearchResult item : data.reviews.items) {
                    item.moduleType = SearchResult.MODULE_TYPE_REVIEWS;
                    // indexOf gives the position of the first equal entry in the reviews list.
                    item.subPosition = data.reviews.items.indexOf(item);
                }
                list.addAll(data.reviews.items);
                list.add(new SearchResult.SearchResultMore(data.reviews.targetUri, data.reviews.targetName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.trackPageView(getContext(), "click_more_search_result_review");
                        // The target uri is read from the captured response when the row is
                        // clicked, not when the row is built.
                        com.talderex.frodo.baseproject.util.Utils.openUri(data.reviews.targetUri);
                    }
                }));
                // The divider is added only when there are reviews and contents follow them; with
                // no reviews, contents start the list with no divider.
                if (data.contents != null && data.contents.items != null && data.contents.items.size() > 0) {
                    list.add(new SearchResult.SearchResultDivider());
                }
            }
        }

        if (data.contents != null && data.contents.items != null && data.contents.items.size() > 0) {
            for (SearchResult item : data.contents.items) {
                item.moduleType = SearchResult.MODULE_TYPE_CONTENTS;
                // Numbers content items across pages: a first page of 15 gets 0 to 14, and the
                // next page starts at 15.
                item.subPosition = contentOffset + data.contents.items.indexOf(item);
            }
            contentOffset += data.contents.items.size();
            list.addAll(data.contents.items);
        }

        postResults = data;
        startPosition = start;
        endPosition = end;

        boolean hasMore;
        boolean isEmpty;
        // A start call is marked empty when it has no contents, even if review rows were built,
        // and it never reports more. Any other call always reports more.
        if (isStart) {
            isEmpty = (data.contents == null || data.contents.items == null || data.contents.items.isEmpty());
            hasMore = false;
        } else {
            isEmpty = false;
            hasMore = true;
        }

        showList(list, isEmpty, hasMore, isStart);

        // Checked after showList, so it reflects what the adapter now holds. The empty search is
        // tracked with the query and the tab name.
        if (adapter.size() == 0) {
            mEmptyView.showEmpty();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("keyword", query);
                jsonObject.put("sub_tab", "notetab");
                Tracker.trackEvent(getContext(), "search_empty", jsonObject.toString());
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
        LogUtils.debug("NewSearchPostResultsFragment", "onDataError start=" + start + " error=" + error + " " + isStart);
        // With no rows on screen, the loading animation is hidden and the error message goes to
        // the empty view. Otherwise showError is called with the start flag.
        if (adapter.size() == 0) {
            mLoadingLottie.hideLoading();
            mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            ErrorMessageHelper.getErrorMessage(error);
            showError(isStart);
        }
        // Both loading indicators are turned off whichever branch ran.
        mRecyclerView.setFooterLoading(false);
        mRecyclerView.setEnableHeaderLoading(false);
    }

    @Override
    public void onDestroy() {
        // Cancels the requests that were submitted with this fragment as their tag.
        FrodoApi.getInstance().cancel(this);
        super.onDestroy();
    }
}
