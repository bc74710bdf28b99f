/*
 * Opens the older movie list activity in modes chosen by the tk extra. In celebrity_works mode the
 * test checks the title made from the celebrity extra, and in a second test that the list loads
 * from the older screens' stub API. In watch mode it checks the signed-in user's watched list
 * after a comment marks a movie watched. A fourth test feeds an Atom feed straight to the
 * celebrity list parser. Tests that start the API stop it by port at their end.
 */
package com.talderex.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Xml;
import android.view.View;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.data.parser.CelebrityListHandler;
import com.talderex.movie.provider.OAuthDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The works of a celebrity open as a movie list titled with the celebrity name, read from the
 * first version's feeds; so does the signed-in user's list of watched movies.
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
        // The title is the celebrity extra followed by a fixed suffix.
        assertEquals("Tim的全部作品", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void listsTheCelebritysMovies() throws Exception {
        // Started here rather than in a setUp, since the first and last tests need no server.
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieCollectionActivity.class);
        intent.putExtra("tk", "celebrity_works");
        intent.putExtra("celebrity", "Oskar Lund");
        intent.putExtra("celebrity_id", "902");
        MovieCollectionActivity activity = Robolectric.buildActivity(MovieCollectionActivity.class, intent).setup().get();
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(activity, "The Lighthouse Keeper"));
        OlderScreens.stopApi(port);
    }

    @Test
    public void listsTheMoviesTheUserWatched() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        OAuthDataProvider provider = OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication());
        // Signs in through the provider so the watch feed is this user's; the comment below is
        // what puts movie 102 in it.
        provider.login("ayla", "secret");
        // marked watched on the movie's page
        provider.sendComment("102", "4", "watched", "Worth the night.", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieCollectionActivity.class);
        intent.putExtra("tk", "watch");
        MovieCollectionActivity activity = Robolectric.buildActivity(MovieCollectionActivity.class, intent).setup().get();
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(activity, "Night Train to Porto"));
        // Movie 101 was never marked, so its absence shows the list holds only the user's watched
        // movies.
        assertTrue(!BaseScreens.showsOnScreen(activity, "The Lighthouse Keeper"));
        // the row's cover has a size, and the user's stars are labelled
        View cover = activity.findViewById(R.id.iv_movieImage);
        assertTrue(cover.getWidth() > 0 && cover.getHeight() > 0);
        assertTrue(BaseScreens.showsOnScreen(activity, activity.getString(R.string.interest_share)));
        OlderScreens.stopApi(port);
    }

    @Test
    public void celebrityWorkWithALinkWithoutRelIsRead() throws Exception {
        // the celebrity works feed: an entry whose first link has no rel
        CelebrityListHandler handler = new CelebrityListHandler();
        // The first link has no rel, which must not stop the handler from reading the title or the
        // image link that follows.
        Xml.parse("<feed xmlns=\"http://www.w3.org/2005/Atom\"><entry><title>Night Train to Porto</title>"
                + "<link href=\"http://example.com/subject/102/\"/>"
                + "<link rel=\"image\" href=\"http://example.com/102.jpg\"/></entry></feed>", handler);
        assertEquals("Night Train to Porto", handler.getResult().list.get(0).title);
        // The image comes from the link whose rel is image, not from the first link.
        assertEquals("http://example.com/102.jpg", handler.getResult().list.get(0).image);
    }
}
