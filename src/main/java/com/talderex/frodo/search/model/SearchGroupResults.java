/*
 * Holds group and topic result modules plus a banned flag; unlike the other models here, it is not
 * Parcelable.
 */
package com.talderex.frodo.search.model;

public class SearchGroupResults {
    public SearchResultModule topics;
    public SearchResultModule groups;
    public boolean banned;

    @Override
    public String toString() {
        return "SearchGroupResults{" +
                ", banned=" + banned +
                ", groups=" + groups +
                ", topics=" + topics +
                '}';
    }
}
