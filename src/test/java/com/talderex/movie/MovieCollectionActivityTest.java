package com.talderex.movie;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The works of a celebrity open as a movie list titled with the celebrity name.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieCollectionActivityTest {

    @Test
    public void titledWithTheCelebrity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieCollectionActivity.class);
        intent.putExtra("tk", "celebrity_works");
        intent.putExtra("celebrity", "Tim");
        intent.putExtra("celebrity_id", "1054521");
        MovieCollectionActivity activity = Robolectric.buildActivity(MovieCollectionActivity.class, intent).setup().get();
        assertEquals("Tim的全部作品", activity.getSupportActionBar().getTitle().toString());
    }
}
