/*
 * Lets callers read the query that a search result tab currently holds.
 */
package com.talderex.frodo.search.fragment;

public interface SearchResultFragmentInterface {
    String getQuery();
}
