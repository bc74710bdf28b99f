package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.subject.fragment.MovieCollectionFragment;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "Now showing" opens by its route; once the collection is loaded the page shows the movies.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieShowingActivityTest {
    private int port;

    @Before
    public void setUp() throws Exception {
        port = LocalApi.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalApi.stop(port);
    }

    @Test
    public void routeShowsTheMoviesNowShowing() throws Exception {
        Activity host = SubjectActivityTestSupport.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/subject_collection/movie_showing", null, null));
        MovieShowingActivity showing = SubjectActivityTestSupport.open(
                SubjectActivityTestSupport.started(host), MovieShowingActivity.class);

        SubjectActivityTestSupport.waitUntil(() ->
                showing.getSupportFragmentManager().findFragmentByTag("movie_collection") != null);
        assertTrue(showing.getSupportFragmentManager().findFragmentByTag("movie_collection")
                instanceof MovieCollectionFragment);
    }
}
