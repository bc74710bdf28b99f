/*
 * Opens the now-showing screen through its route against the local API and waits for the
 * collection fragment, found by the tag movie_collection, to be added. One case taps the first
 * view whose text is the buy-ticket string and reads the started intent's data from the
 * application shadow. Two cases recreate the activity, or stop it after saving its state, before
 * the collection has come, and still expect the fragment to appear.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.MovieCollectionFragment;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * "Now showing" opens by its route; once the collection is loaded the page shows the movies, whose
 * ticket button opens the film's ticket page. The movies show when the screen is turned, or the
 * app sent away, before the collection has come.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieShowingActivityTest {
    /**
     * A JUnit rule field wraps each test, so every case here runs with the local API serving the
     * collection.
     */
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
        // Waits until the buy-ticket text is on screen, so the view lookup below finds at least
        // one button.
        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(showing, buy));

        ArrayList<View> buttons = new ArrayList<>();
        showing.getWindow().getDecorView().findViewsWithText(buttons, buy, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(buttons.get(0).isClickable());
        buttons.get(0).performClick();
        // The ticket page for movie 101 is expected as an https link, read from the intents
        // recorded by the application's shadow.
        assertEquals("https://www.talderex.com/subject/101/cinema/",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void screenTurnedWhileLoadingShowsTheMovies() throws Exception {
        // The activity is only built and created here; it is recreated before start, as a turned
        // screen would do, while the collection may still be on its way.
        ActivityController<MovieShowingActivity> controller = Robolectric.buildActivity(MovieShowingActivity.class,
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/subject_collection/movie_showing")).create();
        // e.g. the phone is turned before the collection has come
        controller.recreate();
        MovieShowingActivity showing = controller.start().resume().visible().get();

        BaseScreens.waitUntil(() ->
                showing.getSupportFragmentManager().findFragmentByTag("movie_collection") != null);
    }

    @Test
    public void moviesThatComeWhileTheAppIsAwayAreKept() throws Exception {
        ActivityController<MovieShowingActivity> controller = Robolectric.buildActivity(MovieShowingActivity.class,
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/subject_collection/movie_showing")).create();
        // e.g. the user switches to another app before the collection has come
        controller.start().saveInstanceState(new Bundle()).stop();
        // The controller left the activity stopped after saving its state, and the wait below
        // expects the fragment to be added even so.
        MovieShowingActivity showing = controller.get();

        BaseScreens.waitUntil(() ->
                showing.getSupportFragmentManager().findFragmentByTag("movie_collection") != null);
    }
}
