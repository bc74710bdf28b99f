package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A movie's cover opens its posters: the page loads the movie and its posters, and its title
 * names the movie and the number of posters.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieCoversActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void showsTheMoviesPosterCount() throws Exception {
        Activity host = BaseScreens.host();
        MovieCoversActivity.start(host, "douban://talderex.com/movie/101");
        MovieCoversActivity page = BaseScreens.open(host, MovieCoversActivity.class);

        String title = page.getString(R.string.title_movie_covers, "The Lighthouse Keeper")
                + page.getString(R.string.title_subject_photos_count, 1);
        BaseScreens.waitUntil(() -> title.contentEquals(String.valueOf(page.mSlideToolbar.getTitle())));
        assertEquals(title, page.mSlideToolbar.getTitle().toString());
    }
}
