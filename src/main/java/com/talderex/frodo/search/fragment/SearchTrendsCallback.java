/*
 * Declares the callbacks for hot-action clicks, history clicks and clearing trends.
 */
package com.talderex.frodo.search.fragment;

import com.talderex.frodo.search.model.HotActionEntity;
import com.talderex.frodo.search.model.SearchHistory;

public interface SearchTrendsCallback {
    void onHotActionClick(HotActionEntity action);

    void onHistoryClick(SearchHistory query);

    void clearTrends();
}
