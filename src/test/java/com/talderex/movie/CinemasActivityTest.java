package com.talderex.movie;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cinemas of a movie: the local cinemas and the cinemas selling tickets, as two tabs, under the movie title.
 */
@RunWith(RobolectricTestRunner.class)
public class CinemasActivityTest {

    @Test
    public void showsTwoTabsUnderTheMovieTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemasActivity.class);
        intent.putExtra("mid", "1292052");
        intent.putExtra("movie_title", "Movie");
        CinemasActivity activity = Robolectric.buildActivity(CinemasActivity.class, intent).setup().get();
        assertEquals(2, activity.getSupportActionBar().getTabCount());
        assertEquals("Movie", activity.getTitle().toString());
    }
}
