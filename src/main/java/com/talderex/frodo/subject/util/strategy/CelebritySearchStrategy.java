/*
 * Search strategy for the "celebrity" type: its title comes from a string resource, it reports
 * itself disabled, and it builds a CelebritySearchFragment for a query.
 */
package com.talderex.frodo.subject.util.strategy;

import com.talderex.frodo.search.ISearchStrategy;
import com.talderex.frodo.search.fragment.SearchFragment;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.search.CelebritySearchFragment;
import com.talderex.frodo.utils.Res;

public class CelebritySearchStrategy extends ISearchStrategy {

    @Override
    public final String getType() {
        return "celebrity";
    }

    @Override
    public final String getTitle() {
        return Res.getString(R.string.celebrity_title);
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final SearchFragment createFragment(String query) {
        return CelebritySearchFragment.newInstance(query);
    }
}
