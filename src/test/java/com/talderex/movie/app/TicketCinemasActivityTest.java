package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ticket button of a movie opens its cinemas: local cinemas and cinemas selling tickets, as two tabs, the one of tk selected.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketCinemasActivityTest {

    @Test
    public void showsTwoTabsAndSelectsTk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketCinemasActivity.class);
        intent.putExtra("mid", "1292052");
        intent.putExtra("movie_title", "Movie");
        intent.putExtra("tk", 1);
        TicketCinemasActivity activity = Robolectric.buildActivity(TicketCinemasActivity.class, intent).setup().get();
        assertEquals(2, activity.getSupportActionBar().getTabCount());
        assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals("Movie", activity.getTitle().toString());
    }
}
