/*
 * Holds post search results as two result modules, reviews and contents, plus a banned flag, all
 * filled from JSON.
 */
package com.talderex.frodo.search.model;

public class SearchPostResults {

    public boolean banned;
    public SearchResultModule reviews;
    public SearchResultModule contents;

    @Override
    public String toString() {
        return "SearchGroupResults{" +
                ", banned=" + banned +
                ", reviews=" + reviews +
                ", contents=" + contents +
                '}';
    }
}
