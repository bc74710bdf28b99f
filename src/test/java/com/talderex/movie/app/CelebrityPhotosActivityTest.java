/*
 * Builds the celebrity photos screen with an id and a title in its extras and checks that the
 * support action bar shows that same title.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The photos of a celebrity open under the title they were given.
 */
@RunWith(RobolectricTestRunner.class)
public class CelebrityPhotosActivityTest {

    @Test
    public void showsTheGivenTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CelebrityPhotosActivity.class);
        intent.putExtra("key_id", "1054521");
        intent.putExtra("title", "Tim");
        CelebrityPhotosActivity activity = Robolectric.buildActivity(CelebrityPhotosActivity.class, intent).setup().get();
        // The action bar title is a CharSequence, so it is turned into a String before the
        // comparison.
        assertEquals("Tim", activity.getSupportActionBar().getTitle().toString());
    }
}
