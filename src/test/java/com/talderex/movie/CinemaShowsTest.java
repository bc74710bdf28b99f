package com.talderex.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.model.in.movie.Cinema;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older screens' cinemas of a movie: two tabs (the local cinemas and those selling tickets)
 * under the movie title; the local tab lists the cinemas of the city showing it,
 * with their prices; the shows of a picked cinema are listed by time, and a tapped show opens its
 * seats.
 */
@RunWith(RobolectricTestRunner.class)
public class CinemaShowsTest {
    private int port;

    @Before
    public void setUp() throws Exception {
        port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        // the older home screens stored the user's location before these screens could open
        MyLocation here = new MyLocation();
        here.city = "北京";
        here.lat = 39.9;
        here.lng = 116.4;
        OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication()).setLastLocation(here);
    }

    @After
    public void tearDown() {
        LocalApi.stop(port);
    }

    @Test
    public void localTabListsTheCitysCinemasShowingTheMovie() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemasActivity.class);
        intent.putExtra("mid", "101");
        intent.putExtra("movie_title", "The Lighthouse Keeper");
        CinemasActivity cinemas = Robolectric.buildActivity(CinemasActivity.class, intent).setup().get();
        View root = cinemas.getWindow().getDecorView();
        BaseScreens.waitUntil(() -> BaseScreens.shows(root, "Harbour Cinema"));
        assertFalse(BaseScreens.shows(root, "Bund Screens"));
        assertEquals(2, cinemas.getSupportActionBar().getTabCount());
        assertEquals("The Lighthouse Keeper", cinemas.getTitle().toString());
    }

    @Test
    public void cinemaScheduleListsTheShowsOfTheMovie() throws Exception {
        CinemaScheduleActivity schedule = openSchedule();
        View root = schedule.getWindow().getDecorView();
        BaseScreens.waitUntil(() -> BaseScreens.shows(root, "14:10"));
        assertTrue(BaseScreens.shows(root, "19:30"));
        // the cinema's show of another movie is left out
        assertFalse(BaseScreens.shows(root, "16:00"));
    }

    @Test
    public void tappingAShowOpensItsSeats() throws Exception {
        CinemaScheduleActivity schedule = openSchedule();
        View root = schedule.getWindow().getDecorView();
        BaseScreens.waitUntil(() -> BaseScreens.shows(root, "14:10"));
        // the tapped cell is the one that shows the time
        View show = BaseScreens.find(root, GridView.class).getChildAt(0).findViewById(R.id.v_schedule);
        assertTrue(BaseScreens.shows(show, "14:10"));
        show.performClick();
        Intent seats = shadowOf(schedule).getNextStartedActivityForResult().intent;
        assertEquals(SeatActivity.class.getName(), seats.getComponent().getClassName());
        assertEquals("s1", seats.getStringExtra("schedule.id"));
    }

    private CinemaScheduleActivity openSchedule() {
        Cinema cinema = new Cinema();
        cinema.id = "c1";
        cinema.title = "Harbour Cinema";
        cinema.location = new Cinema.Location();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaScheduleActivity.class);
        intent.putExtra("cinema", cinema);
        intent.putExtra("mid", "101");
        intent.putExtra("movie_title", "The Lighthouse Keeper");
        return Robolectric.buildActivity(CinemaScheduleActivity.class, intent).setup().get();
    }
}
