package com.talderex.movie.app;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.model.in.movie.Cinema;
import com.talderex.movie.OlderScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A cinema opens its page with its showtimes: with the local API it shows the movie it shows, the
 * movie's rating and the times of its shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CinemaDetailActivityTest {

    @Test
    public void showsTheMovieWithItsRatingAndShows() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        Cinema cinema = new Cinema();
        cinema.id = "c1";
        cinema.title = "Harbour Cinema";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaDetailActivity.class);
        intent.putExtra("cinema", cinema);
        CinemaDetailActivity activity = Robolectric.buildActivity(CinemaDetailActivity.class, intent).setup().get();
        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(activity, "14:10"));
        assertTrue(BaseScreens.shows(activity, "The Lighthouse Keeper"));
        assertTrue(BaseScreens.shows(activity, "9.0"));
        LocalApi.stop(port);
    }
}
