/*
 * Each test builds MoviePhotosActivity through Robolectric from an intent with the "key_id" and
 * "title" extras. It then checks the bar title, the photo grid and the photo viewer a tap opens,
 * or the spinner and grid after a failed request. The tests that load data start the local API
 * with OlderScreens.startApi before building the screen and stop it with OlderScreens.stopApi
 * after their checks. BaseScreens.waitUntil polls for answers that arrive on other threads. One
 * test skips the screen and feeds an Atom string straight to CelebrityPhotoHandler through
 * Xml.parse.
 */
package com.talderex.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Xml;
import android.view.View;
import android.widget.GridView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.app.PhotoActivity;
import com.talderex.movie.data.parser.CelebrityPhotoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The photos of a movie open under the title they were given, and show the movie's photos from
 * the first version's photo feed; a tapped photo opens in the photo viewer. A failed request
 * puts the grid in place of the spinner.
 */
@RunWith(RobolectricTestRunner.class)
public class MoviePhotosActivityTest {

    @Test
    public void showsTheGivenTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviePhotosActivity.class);
        intent.putExtra("key_id", "1292052");
        intent.putExtra("title", "Movie");
        MoviePhotosActivity activity = Robolectric.buildActivity(MoviePhotosActivity.class, intent).setup().get();
        // The title is read right after setup with no local API started, so it cannot come from a
        // loaded movie and has to match the "title" extra as given.
        assertEquals("Movie", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void showsTheMoviesPhotos() throws Exception {
        // startApi drops the provider singleton before starting the API, so it has to run before
        // buildActivity for the screen to get a provider for this test's application.
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviePhotosActivity.class);
        intent.putExtra("key_id", "101");
        intent.putExtra("title", "The Lighthouse Keeper");
        MoviePhotosActivity activity = Robolectric.buildActivity(MoviePhotosActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gv_moviePhotos);
        // both of the movie's photos; the first one tapped opens the photo viewer at it
        BaseScreens.waitUntil(() -> {
            BaseScreens.layOut(activity);
            return grid.getChildCount() == 2 && grid.getChildAt(0).getHeight() > 0;
        });
        // The arguments are the clicked view, its position and its row id, all of the first cell.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        PhotoActivity photo = BaseScreens.open(activity, PhotoActivity.class);
        BaseScreens.layOut(photo);
        // "1 of 2" means the viewer starts at the tapped photo, the first of the two, and knows
        // the total.
        assertEquals("1 of 2", photo.getTitle().toString());
        Fragment page = ((FragmentPagerAdapter) photo.getPager().getAdapter()).getItem(0);
        // getItem(0) builds the first page's fragment, whose "photo" argument holds the large
        // image path of photo 1201.
        assertTrue(page.getArguments().getString("photo").endsWith("/large/1201.jpg"));
        OlderScreens.stopApi(port);
    }

    @Test
    public void celebrityPhotoWithALinkWithoutRelIsRead() throws Exception {
        // the celebrity tab's feed: an entry whose first link has no rel
        CelebrityPhotoHandler handler = new CelebrityPhotoHandler();
        // The first link has no rel attribute, and the image has to come from the later link whose
        // rel is "image".
        Xml.parse("<feed xmlns=\"http://www.w3.org/2005/Atom\"><entry><title>Set</title>"
                + "<link href=\"http://example.com/photo/1/\"/>"
                + "<link rel=\"image\" href=\"http://example.com/large/1.jpg\"/></entry></feed>", handler);
        // The feed holds one entry, so index 0 is that entry.
        assertEquals("http://example.com/large/1.jpg", handler.getResult().list.get(0).image);
    }

    @Test
    public void failedRequestClearsTheSpinner() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviePhotosActivity.class);
        // The local API knows no movie "999", so the photo request fails.
        intent.putExtra("key_id", "999");
        intent.putExtra("title", "Unknown");
        MoviePhotosActivity activity = Robolectric.buildActivity(MoviePhotosActivity.class, intent).setup().get();
        View spinner = activity.findViewById(R.id.pb_progressbar);
        BaseScreens.waitUntil(() -> spinner.getVisibility() == View.GONE);
        // Once the failure has hidden the spinner, the grid has to be visible in its place.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gv_moviePhotos).getVisibility());
        OlderScreens.stopApi(port);
    }
}
