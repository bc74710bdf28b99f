package com.talderex.movie;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talderex.model.in.movie.Cinema;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A cinema picked in the cinemas list shows its schedule as three date tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class CinemaScheduleActivityTest {

    @Test
    public void showsThreeDateTabs() {
        Cinema cinema = new Cinema();
        cinema.id = "1";
        cinema.title = "Cinema";
        cinema.location = new Cinema.Location();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaScheduleActivity.class);
        intent.putExtra("cinema", cinema);
        intent.putExtra("movie_title", "Movie");
        CinemaScheduleActivity activity = Robolectric.buildActivity(CinemaScheduleActivity.class, intent).setup().get();
        assertEquals(3, activity.getSupportActionBar().getTabCount());
    }
}
