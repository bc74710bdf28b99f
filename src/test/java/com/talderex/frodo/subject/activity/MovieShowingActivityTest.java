package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.MovieCollectionFragment;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * "Now showing" opens by its route; once the collection is loaded the page shows the movies, whose
 * ticket button opens the film's ticket page.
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

    @Test
    public void ticketButtonOpensTheFilmsTicketPage() throws Exception {
        MovieShowingActivity showing = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/subject_collection/movie_showing"),
                MovieShowingActivity.class);
        String buy = showing.getString(R.string.buy_movie_ticket);
        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(showing, buy));

        ArrayList<View> buttons = new ArrayList<>();
        showing.getWindow().getDecorView().findViewsWithText(buttons, buy, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(buttons.get(0).isClickable());
        buttons.get(0).performClick();
        assertEquals("https://www.talderex.com/subject/101/cinema/",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
