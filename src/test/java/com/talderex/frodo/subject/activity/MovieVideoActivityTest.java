/*
 * Exercises the movie-video screen under Robolectric against a local stub API that the JUnit rule
 * provides. Each test either routes a movie or show video URI through the dispatcher or opens the
 * screen directly, then waits for the asynchronous load before checking something: the player
 * fragment, the list rows, the subject card's navigation, or a comment the server stored. The
 * tests share only the rule's server, and each builds its own host activity.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.MovieVideoFragment;
import com.talderex.frodo.subject.structure.activity.MovieActivity;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * A movie's video opens by its route in the short-video page, which plays it in its video section;
 * its subject card opens the movie.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieVideoActivityTest {
    /**
     * JUnit applies this rule around every test; the comment test uses its port() to read back
     * what the server holds.
     */
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeShowsTheVideo() {
        Activity host = BaseScreens.host();
        // dispatch returns true only when a route matched; the URI carries movie 101 and video 55.
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/movie/101/video?video_id=55", null, null));
        Intent started = BaseScreens.started(host);
        // The route rewrites into a short_video URI keyed by the video id alone (55), so the movie
        // id 101 does not survive into the started intent.
        assertEquals("douban://talderex.com/short_video/55", started.getStringExtra("uri"));
        MovieVideoActivity video = BaseScreens.open(started, MovieVideoActivity.class);
        // Fragment transactions commit through the main looper, so idling it first lets
        // findFragmentById see the player instead of null.
        ShadowLooper.idleMainLooper();

        Fragment player = video.getSupportFragmentManager().findFragmentById(R.id.fragment_container_v);
        assertTrue(player instanceof MovieVideoFragment);
    }

    @Test
    public void listShowsTheMoviesVideos() throws Exception {
        MovieVideoActivity video = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/101/video?video_id=1101"),
                MovieVideoActivity.class);

        // The list arrives asynchronously from the local API, so this waits until the fixture
        // title appears before searching the views.
        BaseScreens.waitUntil(() -> BaseScreens.shows(video, "The lighthouse stairs"));
        ArrayList<View> rows = new ArrayList<>();
        video.getWindow().getDecorView().findViewsWithText(rows, "The lighthouse stairs", View.FIND_VIEWS_WITH_TEXT);
        // The on-screen check below needs a measured layout, so this waits until the first
        // matching row has a nonzero height.
        BaseScreens.waitWithClock(() -> rows.get(0).getHeight() > 0);
        // the current video's author and what they did stand under the player
        assertTrue(BaseScreens.showsOnScreen(video, video.getString(R.string.movie_video_action)));
    }

    @Test
    public void subjectCardOpensTheMovie() throws Exception {
        MovieVideoActivity video = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/101/video?video_id=1101"),
                MovieVideoActivity.class);
        // The subject card is only shown once the video's data has loaded, so clicking it earlier
        // would not start anything.
        BaseScreens.waitUntil(() -> video.findViewById(R.id.subject_card).isShown());

        video.findViewById(R.id.subject_card).performClick();
        // started(video) returns the intent launched from the video screen, which must target the
        // movie page.
        assertEquals(MovieActivity.class.getName(), BaseScreens.started(video).getComponent().getClassName());
    }

    @Test
    public void showsVideoPageListsTheShowsVideos() throws Exception {
        // the page asks a show's videos under movie/201, as a film's
        MovieVideoActivity video = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/tv/201/video?video_id=2101"),
                MovieVideoActivity.class);
        // A tv route opens the same activity class, and the show's fixture video title must
        // appear.
        BaseScreens.waitUntil(() -> BaseScreens.shows(video, "The harbour office at dawn"));
    }

    @Test
    public void commentFromTheBottomBarIsPostedOnTheVideo() throws Exception {
        // Posting a comment needs a signed-in account, unlike the other tests.
        BaseScreens.signIn();
        MovieVideoActivity video = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/101/video?video_id=1101"),
                MovieVideoActivity.class);
        // The bottom bar is used only after the screen's data field is set, that is, after the
        // video has loaded.
        BaseScreens.waitUntil(() -> video.data != null);

        video.socialBar.mReplyContent.setText("The stairs again");
        video.socialBar.findViewById(R.id.btn_send).performClick();
        // The comment is stored under the short-video id 1101, not under movie 101.
        BaseScreens.waitUntil(() -> BaseScreens.api(api.port(), "short_video/1101/comments").contains("The stairs again"));
    }
}
