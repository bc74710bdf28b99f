/*
 * Shows the combined search tab. It fetches paged results for a keyword and flattens the first
 * page's modules, plus the content items of every page, into one list of rows that it passes to
 * the inherited showList. loadData tags its request with the fragment; the success and error
 * callbacks reach onDataLoaded or onDataError only while the fragment is attached, and onDestroy
 * cancels by that tag. search swaps the keyword and restarts from offset 0. contentCount carries
 * the numbering of content rows across pages and is reset whenever start is 0.
 */
package com.talderex.frodo.search.fragment;

import android.app.Activity;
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
import com.talderex.frodo.search.SearchTabCallback;
import com.talderex.frodo.search.adapter.NewSearchAllResultsAdapter2;
import com.talderex.frodo.search.model.SearchResult;
import com.talderex.frodo.search.model.SearchResults;
import com.talderex.frodo.search.util.Utils;
import com.talderex.frodo.structure.fragment.NewBaseTabContentFragment;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerArrayAdapter;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSearchAllResultsFragment extends NewBaseTabContentFragment<SearchResult> implements EmptyView.OnRefreshListener, SearchResultFragmentInterface {

    /**
     * Read from the arguments in onCreate and replaced by search. Every request and tracking event
     * uses the current value.
     */
    private String keyword;
    /**
     * The host activity, cast in onAttach. Its suggestion takes priority over the server's fuzzy
     * text.
     */
    private SearchSuggestionCallback callback;
    private SearchResults searchResults;
    /**
     * Counts the content items already numbered on earlier pages and serves as the offset for
     * their subPosition.
     */
    private int contentCount = 0;

    /**
     * Stores the keyword under "query" and, under "uri", a search uri that carries the keyword as
     * its q parameter.
     */
    public static NewSearchAllResultsFragment newInstance(String keyword) {
        NewSearchAllResultsFragment fragment = new NewSearchAllResultsFragment();
        Bundle args = new Bundle();
        args.putString("query", keyword);
        args.putString("uri", Uri.parse("douban://talderex.com/search")
                .buildUpon().appendQueryParameter("q", keyword).toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement SearchSuggestionCallback, or this cast throws
        // ClassCastException.
        callback = (SearchSuggestionCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Relies on the arguments that newInstance sets.
        keyword = arguments.getString("query");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with setUserVisibleHint, this reports exposure each time the tab resumes while
        // visible or becomes visible while resumed.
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
     * Only records the exposure event for this tab; it sends no request.
     */
    private void loadFirstPage() {
        Utils.trackSearchResultExposed(keyword, "zonghetab");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setBackgroundColor(Res.getColor(R.color.feed_search_background_gray));
        super.onViewCreated(view, savedInstanceState);
        mEmptyView.setTitle(R.string.search_suggestion_empty_hint);
        // Routes the empty view's refresh button to onRefreshClick.
        mEmptyView.setRefreshListener(this);
    }

    @Override
    public final AdvancedRecyclerArrayAdapter<SearchResult, ? extends RecyclerView.ViewHolder> createAdapter() {
        return new NewSearchAllResultsAdapter2(getActivity());
    }

    @Override
    public final void loadData(final int start, final int end, final boolean isLoadMore) {
        // Only pages after the first are reported as load-more; a reload from offset 0 isn't
        // tracked here.
        if (isLoadMore && start != 0) {
            try {
                JSONObject json = new JSONObject();
                json.put("source", "zonghetab");
                Tracker.trackEvent(getContext(), "search_result_load_more", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtils.verbose("NewAllSearchResultsFragment", "fetchListInternal start=" + start + " end=" + end + " " + isLoadMore);
        // The page size is fixed at 15 starting from start. end is not sent; it is only passed on
        // to onDataLoaded, where it is stored.
        HttpRequest.Builder<SearchResults> builder = NewSearchApi.getResults(keyword, start, 15, new Listener<SearchResults>() {
            @Override
            public void onSuccess(SearchResults searchResults) {
                // Responses that arrive after the fragment is detached are dropped, so no view or
                // callback is touched.
                if (isAdded()) {
                    onDataLoaded(start, end, isLoadMore, searchResults);
                }
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) return true;
                onDataError(start, isLoadMore, error);
                return true;
            }
        });
        // Tagging the request with the fragment lets onDestroy cancel any request still pending.
        builder.tag = this;
        builder.submit();
    }

    @Override
    public final String getTabType() {
        return "default_half";
    }

    @Override
    public void onRefreshClick() {
        // A start of 0 rebuilds the whole first page, header modules included, and resets the
        // numbering.
        loadData(0, 20, true);
    }

    @Override
    public final RecyclerView.ItemDecoration createItemDecoration() {
        // 15dp converted to pixels and used for both paddings of the divider.
        int horizontalDividerHeight =
                UIUtils.dip2px(getActivity(), 15f);
        return new DividerItemDecorationWithPadding(getActivity(), horizontalDividerHeight, horizontalDividerHeight);
    }

    /**
     * Builds rows in a fixed order. On the first page (start 0) it resets the inherited position
     * fields and contentCount, then adds the suggestion row, the smart box, the promotion block,
     * the subjects with a more row, and the reviews with a more row, placing a divider after each
     * non-empty module. Content items are appended on every page.
     */
    protected void onDataLoaded(int start, int end, boolean isLoadMore, SearchResults result) {
        LogUtils.debug("NewAllSearchResultsFragment", "onDataOK start=" + start + " end=" + end + " " + isLoadMore);
        List<SearchResult> searchResultList = new ArrayList<>();

        if (start == 0) {
            position = 0;
            startPosition = 0;
            endPosition = 0;
            contentCount = 0;

            // The callback's suggestion is used first. The server's fuzzy text is used only when
            // the callback returns null or empty, and no suggestion row is added when both are
            // empty.
            String suggestion = callback.getSuggestion(keyword);
            if (TextUtils.isEmpty(suggestion)) {
                suggestion = result.fuzzy;
            }
            if (!TextUtils.isEmpty(suggestion)) {
                searchResultList.add(new SearchResult.SearchResultFuzzy(suggestion));
            }

            if (result.smartBox != null && result.smartBox.size() > 0) {
                // Each item records its module type and its index within that module.
                for (SearchResult searchResult : result.smartBox) {
                    searchResult.moduleType = SearchResult.MODULE_TYPE_SMART_BOX;
                    searchResult.subPosition = result.smartBox.indexOf(searchResult);
                }

                searchResultList.addAll(result.smartBox);
                searchResultList.add(new SearchResult.SearchResultDivider());
            }



            if (result.promotion != null && result.promotion.size() > 0) {
                for (SearchResult searchResult : result.promotion) {
                    searchResult.moduleType = SearchResult.MODULE_TYPE_PROMOTION;
                    searchResult.subPosition = result.promotion.indexOf(searchResult);
                }

                searchResultList.addAll(result.promotion);
                searchResultList.add(new SearchResult.SearchResultDivider());
            }

            if (result.subjects != null && result.subjects.size() > 0) {
                for (SearchResult searchResult : result.subjects) {
                    searchResult.moduleType = SearchResult.MODULE_TYPE_SUBJECTS;
                    searchResult.subPosition = result.subjects.indexOf(searchResult);
                }

                searchResultList.addAll(result.subjects);

                // The more row switches the host to tab 1 only when the activity implements
                // SearchTabCallback; otherwise the click does nothing.
                searchResultList.add(new SearchResult.SearchResultMore(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() instanceof SearchTabCallback) {
                            Tracker.trackPageView(getContext(), "click_more_search_result_subject");
                            ((SearchTabCallback) getActivity()).onTabSelected(1);
                        }
                    }
                }));
                searchResultList.add(new SearchResult.SearchResultDivider());
            }

            if (result.reviews != null && result.reviews.items != null && result.reviews.items.size() > 0) {
                for (SearchResult searchResult : result.reviews.items) {
                    searchResult.moduleType = SearchResult.MODULE_TYPE_REVIEWS;
                    searchResult.subPosition = result.reviews.items.indexOf(searchResult);
                }
                searchResultList.addAll(result.reviews.items);
                searchResultList.add(new SearchResult.SearchResultMore(result.reviews.targetUri, result.reviews.targetName,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                    Tracker.trackPageView(getContext(), "click_more_search_result_review");
                                    // On click, opens the target uri held in this response's
                                    // reviews block.
                                    com.talderex.frodo.baseproject.util.Utils.openUri(result.reviews.targetUri);
                                }
                            }));
                searchResultList.add(new SearchResult.SearchResultDivider());
            }
        }
        if (result.contents != null && result.contents.size() > 0) {
            for (SearchResult searchResult : result.contents) {
                searchResult.moduleType = SearchResult.MODULE_TYPE_CONTENTS;
                // Indexes continue across pages. For example, with contentCount at 15 and a
                // 10-item page, the items get 15 to 24 and contentCount becomes 25.
                searchResult.subPosition = contentCount + result.contents.indexOf(searchResult);
            }

            contentCount += result.contents.size();
            searchResultList.addAll(result.contents);
        }

        searchResults = result;
        startPosition = start;
        endPosition = end;

        boolean hasError = true;
        boolean isEnd = false;

        // For a load-more, a missing or empty contents list marks the end of paging and no error
        // is flagged. Otherwise isEnd stays false and hasError stays true when they reach
        // showList.
        if (isLoadMore) {
            isEnd = result.contents == null || result.contents.isEmpty();
            hasError = false;
        }

        showList(searchResultList, isEnd, hasError, isLoadMore);
        // Checked after showList so the adapter already holds the new rows. An empty adapter shows
        // the empty state and sends a search_empty event with the keyword.
        if (adapter.size() == 0) {
            mEmptyView.showEmpty();
            try {
                JSONObject json = new JSONObject();
                json.put("keyword", keyword);
                json.put("sub_tab", "zonghetab");
                Tracker.trackEvent(getContext(), "search_empty", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reapplied after each load; this class returns false, so header loading stays off.
        mRecyclerView.setEnableHeaderLoading(isHeaderLoadingEnabled());
    }

    @Override
    public final void showEmptyState() {
        mEmptyView.showEmpty();
    }

    /**
     * When nothing is shown yet, the error message goes into the empty view. When rows already
     * exist, the inherited showError handles it instead. In both cases footer loading is stopped
     * and the header setting is reapplied.
     */
    protected final void onDataError(int start, boolean isLoadMore, FrodoError error) {
        LogUtils.debug("NewAllSearchResultsFragment", "onDataError start=" + start + " error=" + error + " " + isLoadMore);
        if (adapter.size() == 0) {
            mLoadingLottie.hideLoading();
            mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            ErrorMessageHelper.getErrorMessage(error);
            showError(isLoadMore);
        }
        mRecyclerView.setFooterLoading(false);
        mRecyclerView.setEnableHeaderLoading(isHeaderLoadingEnabled());
    }

    @Override
    public boolean isHeaderLoadingEnabled() {
        return false;
    }

    @Override
    public boolean isFooterLoadingEnabled() {
        return true;
    }


    public final void search(final String keyword) {
        // Posting to the recycler view runs the keyword swap on the UI thread, after work already
        // queued on that view.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                NewSearchAllResultsFragment.this.keyword = keyword;
                // Exceptions from resetting the list or showing the loading state are reported
                // through CrashReport rather than thrown, so the request below is still sent.
                try {
                    refresh();
                    showLoading(false);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
                // Starts from offset 0, so the first-page modules are rebuilt for the new keyword.
                loadData(0, 20, true);
            }
        });
    }

    @Override
    public final String getQuery() {
        return keyword;
    }

    @Override
    public void onDestroy() {
        // Cancels the requests tagged in loadData before the fragment is destroyed.
        FrodoApi.getInstance().cancel(this);
        super.onDestroy();
    }
}
