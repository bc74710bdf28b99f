/*
 * Shows one type of search result for a query as a paged list with no header rows; the type comes
 * from the type argument. loadData sends the query and type to NewSearchApi.getResultModule for 15
 * items tagged with the fragment. Its callbacks reach onDataOK or onDataError only while the
 * fragment is added, and onDestroy cancels by that tag. setQuery replaces the query and restarts
 * from the first page through the recycler view's message queue. Unlike the group and note tabs,
 * it sets no empty hint or retry listener and does not track empty searches.
 */
package com.talderex.frodo.search.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
import com.talderex.frodo.structure.fragment.NewBaseTabContentFragment;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerArrayAdapter;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSearchResultListFragment
        extends NewBaseTabContentFragment<SearchResult>
        implements SearchResultFragmentInterface {
    private String query;
    /**
     * Sent as the result type of each request and used as the source when load more is tracked.
     */
    private String resultType;

    /**
     * onCreate reads the query and type arguments back. The uri argument holds the query as the q
     * parameter of the search link.
     */
    public static NewSearchResultListFragment newInstance(String query, String resultType) {
        NewSearchResultListFragment fragment = new NewSearchResultListFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        args.putString("type", resultType);
        Uri.Builder builder = Uri.parse("douban://talderex.com/search").buildUpon();
        args.putString("uri", builder.appendQueryParameter("q", query).toString());
        fragment.setArguments(args);
        return fragment;
    }

    public final void setQuery(final String query) {
        // Posted to mRecyclerView, so the view must already exist. The runnable runs on the main
        // thread after work already queued there, and the query is only swapped when it runs.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                NewSearchResultListFragment.this.query = query;
                // If clearing the list or showing the loading state throws, the exception is
                // reported to CrashReport and the reload still goes ahead.
                try {
                    adapter.clear();
                    showLoading(false);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
                loadData(0, 20, true);
            }
        });
    }

    @Override
    public final String getQuery() {
        return query;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        query = getArguments().getString("query");
        // Needs the arguments set by newInstance; without them getArguments() returns null and
        // these reads throw.
        resultType = getArguments().getString("type");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setBackgroundColor(Res.getColor(R.color.feed_search_background_gray));
        super.onViewCreated(view, savedInstanceState);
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
        // A start call at a nonzero offset counts as load more, with the result type as the
        // tracked source.
        if (isStart && start != 0) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("source", resultType);
                Tracker.trackEvent(getContext(), "search_result_load_more", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtils.verbose("NewSearchResultListFragment", "fetchListInternal start=" + start + " end=" + end + " " + isStart);
        // Always asks for 15 items of resultType from start; end is not sent and only reaches
        // onDataOK.
        HttpRequest.Builder builder = NewSearchApi.getResultModule(query, resultType, start, 15,
                new Listener<SearchResultModule>() {
                    @Override
                    public void onSuccess(SearchResultModule data) {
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

    protected final void onDataOK(int start, int end, boolean isStart, SearchResultModule data) {
        LogUtils.debug("NewSearchResultListFragment", "onDataOK start=" + start + " end=" + end + " " + isStart);
        // A null response leaves the list and the loading views as they are.
        if (data == null) {
            return;
        }

        List<SearchResult> list = new ArrayList<>();

        // Both branches stamp the items the same way; only the first page also resets the paging
        // positions.
        if (start == 0) {
            startPosition = 0;
            endPosition = 0;

            if (data.items != null && data.items.size() > 0) {
                for (SearchResult item : data.items) {
                    item.target.typeName = item.typeName;
                    // Counts from the rows the adapter already holds: if getItemCount() returns
                    // 15, the new items get 15 to 29. After setQuery clears the list, the first
                    // page starts at 0.
                    item.subPosition = adapter.getItemCount() + data.items.indexOf(item);
                }
                list.addAll(data.items);
            }
        } else {
            if (data.items != null && data.items.size() > 0) {
                for (SearchResult item : data.items) {
                    item.target.typeName = item.typeName;
                    item.subPosition = adapter.getItemCount() + data.items.indexOf(item);
                }
                list.addAll(data.items);
            }
        }

        startPosition = start;
        endPosition = end;

        boolean hasMore;
        boolean isEmpty;
        // A start call is marked empty when it has no items, and it never reports more. Any other
        // call always reports more.
        if (isStart) {
            isEmpty = (data.items == null || data.items.isEmpty());
            hasMore = false;
        } else {
            isEmpty = false;
            hasMore = true;
        }

        showList(list, isEmpty, hasMore, isStart);

        mRecyclerView.setEnableHeaderLoading(false);
    }

    @Override
    public final void showEmptyState() {
        mEmptyView.showEmpty();
    }

    protected final void onDataError(int start, boolean isStart, FrodoError error) {
        LogUtils.debug("NewSearchResultListFragment", "onDataError start=" + start + " error=" + error + " " + isStart);
        // Errors never go to the empty view here; showError is called with the start flag whether
        // or not rows are shown.
        ErrorMessageHelper.getErrorMessage(error);
        showError(isStart);
    }

    @Override
    public void onDestroy() {
        // Cancels the requests that were submitted with this fragment as their tag.
        FrodoApi.getInstance().cancel(this);
        super.onDestroy();
    }
}
