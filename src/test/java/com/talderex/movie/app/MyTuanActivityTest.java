package com.talderex.movie.app;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The group-buying order screen needs the order; opened without one it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTuanActivityTest {

    @Test
    public void closesWithoutWhatItShows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTuanActivity.class);
        MyTuanActivity activity = Robolectric.buildActivity(MyTuanActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
