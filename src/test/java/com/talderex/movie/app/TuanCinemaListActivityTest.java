/*
 * Checks under Robolectric that the deal's cinema list screen finishes itself when it is started
 * with an intent that carries no extras.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The deal's cinemas need the deal; opened without one it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TuanCinemaListActivityTest {

    @Test
    public void closesWithoutWhatItShows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuanCinemaListActivity.class);
        // setup() drives the activity through create, start and resume, so a finish requested in
        // any of them is seen by isFinishing.
        TuanCinemaListActivity activity = Robolectric.buildActivity(TuanCinemaListActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
