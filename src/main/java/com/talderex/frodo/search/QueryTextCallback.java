/*
 * Contract for supplying the current query text and receiving query changes.
 */
package com.talderex.frodo.search;

public interface QueryTextCallback {
    String getQueryText();
    void onQueryChange(String query);
}
