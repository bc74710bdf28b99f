package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.util.ShadowGifViewUtils;
import com.talderex.frodo.group.GroupTestSupport;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * Marking a movie as wanted from the mark screen posts the mark and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifViewUtils.class, instrumentedPackages = "pl.droidsonroids.gif")
public class RatingActivityTest {
    private int port;

    @Before
    public void setUp() throws Exception {
        port = LocalApi.start(RuntimeEnvironment.getApplication());
        GroupTestSupport.signInAt(port, "dario");
    }

    @After
    public void tearDown() {
        LocalApi.stop(port);
    }

    @Test
    public void okMarksTheMovieAndCloses() throws Exception {
        Movie movie = new Movie();
        movie.id = "103";
        movie.type = "movie";
        movie.title = "Paper Lanterns";
        movie.uri = "douban://talderex.com/movie/103";
        Activity host = BaseScreens.host();
        RatingActivity.start(host, movie, null, 0);
        RatingActivity page = BaseScreens.open(host, RatingActivity.class);

        BaseScreens.waitUntil(() -> page.findViewById(R.id.btn_ok) != null);
        assertTrue(page.findViewById(R.id.btn_ok).performClick());
        BaseScreens.waitUntil(page::isFinishing);
    }
}
