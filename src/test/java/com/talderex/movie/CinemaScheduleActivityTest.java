/*
 * Builds the schedule activity from an intent carrying a minimal Cinema (an id, a title and an
 * empty location) and a movie title, then counts the action-bar tabs. It lays the window out and
 * finds the third tab by its text. The test checks that the tab holds one line and ends inside the
 * screen width.
 */
package com.talderex.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.model.in.movie.Cinema;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * A cinema picked in the cinemas list shows its schedule as three date tabs, each tab's words on
 * one line inside the screen.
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
        ArrayList<View> found = new ArrayList<>();
        // layOut gives a view whose findViewsWithText collects each view showing the
        // day-after-tomorrow label; the first match is taken to be the tab.
        BaseScreens.layOut(activity).findViewsWithText(found, activity.getString(R.string.tomorrow_after_tomorrow),
                View.FIND_VIEWS_WITH_TEXT);
        TextView third = (TextView) found.get(0);
        int[] at = new int[2];
        third.getLocationInWindow(at);
        assertEquals(1, third.getLineCount());
        // The tab's right edge, its window x plus its width, must not pass 1080 pixels.
        assertTrue(at[0] + third.getWidth() <= 1080);
    }
}
