package com.talderex.movie.app;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cinema info needs a cinema or its id; opened without either it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TuanCinemaInfoActivityTest {

    @Test
    public void closesWithoutWhatItShows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuanCinemaInfoActivity.class);
        TuanCinemaInfoActivity activity = Robolectric.buildActivity(TuanCinemaInfoActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
