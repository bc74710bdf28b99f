/*
 * Robolectric test that the cinema deals list finishes when its intent holds no cinema extra.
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
 * The deals list needs its cinema; opened without one it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TuanListActivityTest {

    @Test
    public void closesWithoutWhatItShows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuanListActivity.class);
        // Built with setup(), so a finish from anywhere between create and resume counts; nothing
        // is put on the intent.
        TuanListActivity activity = Robolectric.buildActivity(TuanListActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
