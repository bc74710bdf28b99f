/*
 * Supplies this app's own search-box hint from its string resources in place of the inherited one.
 */
package com.talderex.movie.util;

import com.talderex.frodo.subject.util.strategy.MovieTvSearchStrategy;
import com.talderex.frodo.utils.Res;
import com.talderex.movie.R;

public class CustomMovieTvSearchStrategy extends MovieTvSearchStrategy {

    @Override
    public final String getSearchHint() {
        return Res.getString(R.string.search_hint);
    }
}
