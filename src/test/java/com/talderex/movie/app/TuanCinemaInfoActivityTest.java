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
 * The cinema info needs a cinema or its id; opened without either it closes. A deal's cinema (a
 * Cinema, as the deal's sites list hands it) shows its address and phone from the local API.
 */
@RunWith(RobolectricTestRunner.class)
public class TuanCinemaInfoActivityTest {

    @Test
    public void closesWithoutWhatItShows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuanCinemaInfoActivity.class);
        TuanCinemaInfoActivity activity = Robolectric.buildActivity(TuanCinemaInfoActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheCinemaItIsGiven() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        Cinema cinema = new Cinema();
        cinema.id = "c1";
        cinema.title = "Harbour Cinema";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuanCinemaInfoActivity.class);
        intent.putExtra("cinema", cinema);
        TuanCinemaInfoActivity activity = Robolectric.buildActivity(TuanCinemaInfoActivity.class, intent).setup().get();
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(activity, "1 Quay Street"));
        assertTrue(BaseScreens.shows(activity, "010-5550101"));
        LocalApi.stop(port);
    }
}
