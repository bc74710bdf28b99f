/*
 * Starts the deal info screen under Robolectric with an empty intent and expects it to finish.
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
 * The deal screen needs the deal; opened without one it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TuanDealInfoActivityTest {

    @Test
    public void closesWithoutWhatItShows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuanDealInfoActivity.class);
        // The intent has no deal extra, and setup() carries the activity through create, start and
        // resume before isFinishing is checked.
        TuanDealInfoActivity activity = Robolectric.buildActivity(TuanDealInfoActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
