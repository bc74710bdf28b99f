package com.talderex.movie;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The photos of a movie open under the title they were given.
 */
@RunWith(RobolectricTestRunner.class)
public class MoviePhotosActivityTest {

    @Test
    public void showsTheGivenTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviePhotosActivity.class);
        intent.putExtra("key_id", "1292052");
        intent.putExtra("title", "Movie");
        MoviePhotosActivity activity = Robolectric.buildActivity(MoviePhotosActivity.class, intent).setup().get();
        assertEquals("Movie", activity.getSupportActionBar().getTitle().toString());
    }
}
