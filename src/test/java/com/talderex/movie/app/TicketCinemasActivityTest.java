/*
 * Opens the cinemas screen for a movie with a tk extra of 1. Offline, it counts the action bar
 * tabs and reads the selection and the title. Against a local API with a stored location, it lays
 * out the ticket-selling list and compares a cinema's name column with its map button.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talderex.movie.R;

import android.content.Intent;
import android.view.View;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.OlderScreens;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.provider.OAuthDataProvider;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ticket button of a movie opens its cinemas: local cinemas and cinemas selling tickets, as two tabs, the one of tk selected;
 * with the local API the second lists each cinema's name, inset, beside its map button.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketCinemasActivityTest {

    @Test
    public void showsTwoTabsAndSelectsTk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketCinemasActivity.class);
        intent.putExtra("mid", "1292052");
        intent.putExtra("movie_title", "Movie");
        // The extra tk is the tab index to select, so 1 expects the second of the two tabs.
        intent.putExtra("tk", 1);
        TicketCinemasActivity activity = Robolectric.buildActivity(TicketCinemasActivity.class, intent).setup().get();
        assertEquals(2, activity.getSupportActionBar().getTabCount());
        assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals("Movie", activity.getTitle().toString());
    }

    @Test
    public void cinemasSellingTicketsStandBesideTheirMapButtons() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        MyLocation here = new MyLocation();
        here.city = "北京";
        here.lat = 39.9;
        here.lng = 116.4;
        // The last location is stored before setup, so it is already in place when the screen is
        // built.
        OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication()).setLastLocation(here);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketCinemasActivity.class);
        intent.putExtra("mid", "101");
        intent.putExtra("movie_title", "The Lighthouse Keeper");
        intent.putExtra("tk", 1);
        TicketCinemasActivity activity = Robolectric.buildActivity(TicketCinemasActivity.class, intent).setup().get();
        // The list fills asynchronously from the local API, so the test waits until the cinema's
        // name is on screen.
        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(activity, "Harbour Cinema"));
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Harbour Cinema", View.FIND_VIEWS_WITH_TEXT);
        // The name's parent is taken as the text column, and that column's parent holds the map
        // button.
        View column = (View) found.get(0).getParent();
        View map = ((View) column.getParent()).findViewById(R.id.iv_map);
        // A positive left edge shows the column is inset; the map must be laid out and start at or
        // past the column's right edge.
        assertTrue(column.getLeft() > 0 && map.getHeight() > 0 && map.getLeft() >= column.getRight());
        OlderScreens.stopApi(port);
    }
}
