package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertTrue;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.fragment.MovieCollectionFragment;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * "Now showing" opens by its route; once the collection is loaded the page shows the movies.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieShowingActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeShowsTheMoviesNowShowing() throws Exception {
        MovieShowingActivity showing = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/subject_collection/movie_showing"),
                MovieShowingActivity.class);

        BaseScreens.waitUntil(() ->
                showing.getSupportFragmentManager().findFragmentByTag("movie_collection") != null);
        assertTrue(showing.getSupportFragmentManager().findFragmentByTag("movie_collection")
                instanceof MovieCollectionFragment);
    }
}
