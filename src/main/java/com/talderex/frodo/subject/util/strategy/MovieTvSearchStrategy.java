/*
 * Search strategy for movies and TV: it reports the type "movie", takes its title from a string
 * resource and builds a MovieSearchFragment for a query. Unlike the celebrity strategy, it does
 * not override isEnabled.
 */
package com.talderex.frodo.subject.util.strategy;

import com.talderex.frodo.search.ISearchStrategy;
import com.talderex.frodo.search.fragment.SearchFragment;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.search.MovieSearchFragment;
import com.talderex.frodo.utils.Res;

public class MovieTvSearchStrategy extends ISearchStrategy {
    @Override
    public final String getType() {
        return "movie";
    }

    @Override
    public String getTitle() {
        return Res.getString(R.string.title_movie_and_tv);
    }

    @Override
    public final SearchFragment createFragment(String query) {
        return MovieSearchFragment.newInstance(query);
    }
}
