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
 * A cinema opens its page with its showtimes; the page stays open while they load.
 */
@RunWith(RobolectricTestRunner.class)
public class CinemaDetailActivityTest {

    @Test
    public void opensForTheCinema() {
        Cinema cinema = new Cinema();
        cinema.id = "1";
        cinema.title = "Cinema";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaDetailActivity.class);
        intent.putExtra("cinema", cinema);
        CinemaDetailActivity activity = Robolectric.buildActivity(CinemaDetailActivity.class, intent).setup().get();
        assertEquals(false, activity.isFinishing());
    }
}
