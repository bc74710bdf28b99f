package com.talderex.movie;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.talderex.frodo.baseproject.BaseScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The photos of a movie open under the title they were given, and show the movie's photos from
 * the first version's photo feed.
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

    @Test
    public void showsTheMoviesPhotos() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviePhotosActivity.class);
        intent.putExtra("key_id", "101");
        intent.putExtra("title", "The Lighthouse Keeper");
        MoviePhotosActivity activity = Robolectric.buildActivity(MoviePhotosActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gv_moviePhotos);
        // the screen asks from the second photo on: the second of the movie's two
        BaseScreens.waitUntil(() -> {
            BaseScreens.layOut(activity);
            return grid.getChildCount() == 1 && grid.getChildAt(0).getHeight() > 0;
        });
        OlderScreens.stopApi(port);
    }
}
