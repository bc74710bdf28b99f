package com.talderex.frodo.search;

import com.talderex.frodo.search.fragment.SearchFragment;

/**
 * One searchable type of the old search screens: its type key, title, hint and result fragment.
 */
public abstract class ISearchStrategy {

    public abstract String getType();

    public abstract String getTitle();

    public abstract SearchFragment createFragment(String query);

    public boolean isEnabled() {
        return true;
    }

    public String getSearchHint() {
        return getTitle();
    }
}
