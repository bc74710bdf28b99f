/*
 * Starts the cinema schedule screen with a Cinema, a movie id and a movie title, and checks only
 * that the window title is the movie title.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talderex.model.in.movie.Cinema;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A cinema picked for a movie shows its showtimes under the movie title.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketCinemaScheduleActivityTest {

    @Test
    public void titledWithTheMovie() {
        Cinema cinema = new Cinema();
        cinema.id = "1";
        cinema.title = "Cinema";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketCinemaScheduleActivity.class);
        intent.putExtra("cinema", cinema);
        intent.putExtra("mid", "1292052");
        intent.putExtra("movie_title", "Movie");
        TicketCinemaScheduleActivity activity = Robolectric.buildActivity(TicketCinemaScheduleActivity.class, intent).setup().get();
        // The cinema's own title, "Cinema", is also in the intent, so this check tells the two
        // titles apart: the movie title must win.
        assertEquals("Movie", activity.getTitle().toString());
    }
}
