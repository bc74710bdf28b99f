/*
 * Shows group search results for one query as a paged list. The first page holds a group divider,
 * the matching groups and a topic filter row, and each page adds topics. loadData sends a request
 * tagged with the fragment, and its callbacks reach onDataOK or onDataError only while the
 * fragment is added; onDestroy cancels requests by that tag. updateQuery marks the list stale so
 * that onVisibleAgain reloads it. setSortType reloads at once and uses pendingReload and
 * groupCount to keep the group rows while the topics are replaced. When nothing ends up in the
 * adapter, the empty view is shown and the empty search is tracked.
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
import com.talderex.frodo.search.model.SearchGroupResults;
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

/*  First page: group divider, groups, topic filter; then topics.
 */
public class NewSearchGroupResultsFragment
        extends NewBaseTabContentFragment<SearchResult>
        implements EmptyView.OnRefreshListener,
        SearchResultFragmentInterface {
    /**
     * Sort values sent to NewSearchApi.getGroupResults; onCreate switches sortType to SORT_TIME
     * when the time_sort argument is set.
     */
    public static String SORT_RELEVANCE = "relevance";
    public static String SORT_TIME = "time";

    private String query;
    private String sortType = SORT_RELEVANCE;
    private boolean timeSorted = false;
    /**
     * Static, so every instance of this class shares it, and each onCreate overwrites it with that
     * instance's time_sort argument.
     */
    public static boolean timeSort = false;
    /**
     * Number of rows before the first topic, set by each fresh first page; a divider, three groups
     * and a filter row give 5. It stays -1 until the first page arrives, and setSortType does not
     * reload while it is -1.
     */
    private int groupCount = -1;
    /**
     * Set by setSortType so that the next onDataOK keeps the group rows and replaces only the
     * topics, instead of rebuilding the first page.
     */
    private boolean pendingReload = false;
    /**
     * Topics received since the last first page or sort reload; each topic's subPosition is
     * counted from it.
     */
    private int topicOffset = 0;
    /**
     * Set by updateQuery when it clears the list, and reset by onVisibleAgain after it requests
     * the first page again.
     */
    private boolean needsRefresh = false;

    /**
     * onCreate reads the query and time_sort arguments back. The uri argument holds the query as
     * the q parameter of the search link.
     */
    public static NewSearchGroupResultsFragment newInstance(String query, boolean timeSort) {
        NewSearchGroupResultsFragment fragment = new NewSearchGroupResultsFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        Uri.Builder builder = Uri.parse("douban://talderex.com/search").buildUpon();
        args.putString("uri", builder.appendQueryParameter("q", query).toString());
        args.putBoolean("time_sort", timeSort);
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
        timeSort = getArguments().getBoolean("time_sort", false);

        if (timeSort) {
            sortType = SORT_TIME;
            timeSorted = true;
        }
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
        // TextUtils.equals treats two nulls as equal, so passing the same query again, null
        // included, clears nothing unless sortByTime is true.
        if (!TextUtils.equals(query, this.query) || sortByTime) {
            needsRefresh = true;
            adapter.clear();
        }
        this.query = query;
    }

    @Override
    public final void onVisibleAgain() {
        // Runs once for each time the list is marked stale: it requests the first page and resets
        // the flag, so later visibility changes do not reload again.
        if (needsRefresh) {
            showLoading(false);
            loadData(0, 20, true);
            needsRefresh = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This path and setUserVisibleHint both report the tab view, so the tab is tracked whether
        // it becomes visible before or after resume.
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
     * Only reports the group tab view for the current query; results are fetched through loadData.
     */
    private void loadFirstPage() {
        Utils.trackSearchTab(query, "grouptab");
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

    public final void setSortType(String sortType) {
        this.sortType = sortType;
        // Reloads only when a first page has built header rows and rows follow them. With
        // groupCount 5 and 20 rows it reloads; with 5 rows nothing is requested, and the new
        // sortType is used by the next loadData.
        if (groupCount > 0 && groupCount < adapter.size()) {
            pendingReload = true;
            // Requests the first page; because pendingReload is set, onDataOK trims the old topics
            // instead of rebuilding the header.
            loadData(0, 20, true);
        }
    }

    @Override
    public final void loadData(final int start, final int end, final boolean isStart) {
        // A start call at a nonzero offset counts as load more for tracking.
        if (isStart && start != 0) {
            trackLoadMore();
        }
        LogUtils.verbose("NewSearchGroupResultsFragment", "fetchListInternal start=" + start + " end=" + end + " " + isStart);
        // Always asks for 15 results from start with the current sortType; end is not sent and
        // only reaches onDataOK.
        HttpRequest.Builder builder = NewSearchApi.getGroupResults(query, sortType, start, 15,
                new Listener<SearchGroupResults>() {
                    @Override
                    public void onSuccess(SearchGroupResults data) {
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
            jsonObject.put("source", "grouptab");
            Tracker.trackEvent(getContext(), "search_result_load_more", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefreshClick() {
        // Retry from the empty view reloads from the first page.
        loadData(0, 20, true);
    }

    @Override
    public final void showEmptyState() {
        mEmptyView.showEmpty();
    }

    protected final void onDataOK(int start, int end, boolean isStart, SearchGroupResults data) {
        LogUtils.debug("NewSearchGroupResultsFragment", "onDataOK start=" + start + " end=" + end + " " + isStart);
        // A null response leaves the list and the loading views as they are.
        if (data == null) {
            return;
        }

        List<SearchResult> list = new ArrayList<>();

        // A fresh first page resets the paging state and rebuilds the header rows. A sort reload
        // also has start 0, but it skips this and takes the pendingReload branch.
        if (start == 0 && !pendingReload) {
            startPosition = 0;
            endPosition = 0;
            topicOffset = 0;

            if (data.groups != null && data.groups.items != null && data.groups.items.size() > 0) {
                list.add(new SearchResult.SearchResultGroupDivider(data.groups.mod, data.groups.modName, query));
                for (SearchResult item : data.groups.items) {
                    item.target.typeName = Res.getString(R.string.group_title);
                    item.moduleType = SearchResult.MODULE_TYPE_GROUPS;
                    // indexOf gives the position of the first equal entry in the groups list.
                    item.subPosition = data.groups.items.indexOf(item);
                }
                list.addAll(data.groups.items);
            }
            if (data.topics != null && data.topics.items != null && data.topics.items.size() > 0) {
                // The filter row is added only when this page has topics, even if it has no
                // groups.
                list.add(new SearchResult.SearchResultGroupTopicFilter());
            }

            // Counts every header row built above. A page with no groups and no topics sets it to
            // 0, which turns off sort reloads.
            groupCount = list.size();
        } else if (pendingReload) {
            // Sort changed: drop the old topics and keep the group part
            pendingReload = false;
            topicOffset = 0;
            // Removes the rows from index groupCount up to the adapter's size. The divider, the
            // groups and the filter row stay, and the new topics are added after them.
            if (adapter.size() >= groupCount) {
                adapter.removeRange(groupCount, adapter.size());
            }
        }

        if (data.topics != null && data.topics.items != null && data.topics.items.size() > 0) {
            for (SearchResult item : data.topics.items) {
                item.moduleType = SearchResult.MODULE_TYPE_TOPICS;
                // Numbers topics across pages: a first page of 15 topics gets 0 to 14, and the
                // next page starts at 15.
                item.subPosition = topicOffset + data.topics.items.indexOf(item);
            }
            topicOffset += data.topics.items.size();
            list.addAll(data.topics.items);
        }

        startPosition = start;
        endPosition = end;

        boolean hasMore;
        boolean isEmpty;
        // A start call is marked empty when it has no topics, even if group rows were built, and
        // it never reports more. Any other call always reports more.
        if (isStart) {
            isEmpty = (data.topics == null || data.topics.items == null || data.topics.items.isEmpty());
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
                jsonObject.put("sub_tab", "grouptab");
                Tracker.trackEvent(getContext(), "search_empty", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mRecyclerView.setEnableHeaderLoading(false);
    }

    protected final void onDataError(int start, boolean isStart, FrodoError error) {
        LogUtils.debug("NewSearchGroupResultsFragment", "onDataError start=" + start + " error=" + error + " " + isStart);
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
