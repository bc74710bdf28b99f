package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;

import com.talderex.movie.R;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local cinemas, under the search title when no title is given.
 */
@RunWith(RobolectricTestRunner.class)
public class CinemaLocalActivityTest {

    @Test
    public void titledAsTheCinemaSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaLocalActivity.class);
        intent.putExtra("mid", "1292052");
        CinemaLocalActivity activity = Robolectric.buildActivity(CinemaLocalActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.search_loc_cinema), activity.getTitle().toString());
    }
}
