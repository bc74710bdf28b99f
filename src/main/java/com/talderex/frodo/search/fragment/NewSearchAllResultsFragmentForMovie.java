/*
 * Reuses the combined search tab but reduces every response to people. onDataLoaded clears
 * contents, reviews, subjects and promotion, and keeps only the smart-box entries whose target
 * type is person, before the parent builds the rows. The parent's suggestion row still applies,
 * and both header and footer loading are disabled.
 */
package com.talderex.frodo.search.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.search.model.SearchResult;
import com.talderex.frodo.search.model.SearchResults;

import java.util.ArrayList;
import java.util.List;

public class NewSearchAllResultsFragmentForMovie extends NewSearchAllResultsFragment {

    public static NewSearchAllResultsFragmentForMovie newMovieInstance(String keyword) {
        NewSearchAllResultsFragmentForMovie fragment = new NewSearchAllResultsFragmentForMovie();
        Bundle args = new Bundle();
        args.putString("query", keyword);
        args.putString("uri", Uri.parse("douban://talderex.com/search")
                .buildUpon().appendQueryParameter("q", keyword).toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final void onDataLoaded(int start, int end, boolean isLoadMore, SearchResults results) {
        if (results != null) {
            // With contents cleared, the parent treats every load-more response as the end of
            // paging.
            results.contents = null;
            results.reviews = null;
            results.subjects = null;
            results.promotion = null;
            if (results.smartBox != null) {
                List<SearchResult> person = new ArrayList<>();
                for (SearchResult result: results.smartBox) {
                    // TextUtils.equals returns false for a null targetType, so such entries are
                    // dropped.
                    if (TextUtils.equals(result.targetType, "person")) {
                        person.add(result);
                    }
                }
                results.smartBox = person;
            }
        }

        super.onDataLoaded(start, end, isLoadMore, results);
    }

    @Override
    public final boolean isHeaderLoadingEnabled() {
        return false;
    }

    @Override
    public final boolean isFooterLoadingEnabled() {
        return false;
    }
}
