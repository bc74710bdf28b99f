/*
 * Opens the cinema detail screen for a Cinema passed as an extra, against a local API that each
 * test starts and stops itself. One test waits, with the clock running, for a showtime and then
 * checks the movie's title and rating. The other finds the favourite star by its content
 * description and compares the colour at the centre of its left icon before and after a click. It
 * then waits until the provider reports the cinema as a favourite. The centre helper turns an icon
 * into one pixel colour so that two drawings can be compared.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.model.in.movie.Cinema;
import com.talderex.movie.OlderScreens;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * A cinema opens its page with its showtimes: with the local API it shows the movie it shows, the
 * movie's rating and the times of its shows; its star makes it one of the user's favourites and
 * looks otherwise once tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class CinemaDetailActivityTest {

    @Test
    public void showsTheMovieWithItsRatingAndShows() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        Cinema cinema = new Cinema();
        cinema.id = "c1";
        cinema.title = "Harbour Cinema";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaDetailActivity.class);
        intent.putExtra("cinema", cinema);
        CinemaDetailActivity activity = Robolectric.buildActivity(CinemaDetailActivity.class, intent).setup().get();
        // The showtime is the only condition waited on; once it is on screen, the title and rating
        // are expected to be present already.
        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(activity, "14:10"));
        assertTrue(BaseScreens.shows(activity, "The Lighthouse Keeper"));
        assertTrue(BaseScreens.shows(activity, "9.0"));
        LocalApi.stop(port);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void starMakesTheCinemaAFavourite() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        Cinema cinema = new Cinema();
        cinema.id = "c2";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaDetailActivity.class);
        intent.putExtra("cinema", cinema);
        CinemaDetailActivity activity = Robolectric.buildActivity(CinemaDetailActivity.class, intent).setup().get();
        ArrayList<View> star = new ArrayList<>();
        BaseScreens.waitWithClock(() -> {
            // Views are matched by content description only; the first match counts, and only once
            // it is enabled.
            activity.getWindow().getDecorView().findViewsWithText(star, "收藏", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !star.isEmpty() && star.get(0).isEnabled();
        });
        // Index 0 of getCompoundDrawables is the left drawable; its centre colour before the click
        // stands for the unfavourite look.
        int unfavourite = centre(((TextView) star.get(0)).getCompoundDrawables()[0]);

        star.get(0).performClick();
        // The click must change the icon's drawn colour at once, before the provider is asked
        // about the cinema.
        assertNotEquals(unfavourite, centre(((TextView) star.get(0)).getCompoundDrawables()[0]));
        OAuthDataProvider provider = OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication());
        // Any exception from the provider counts as not yet, so the wait keeps polling instead of
        // failing.
        BaseScreens.waitUntil(() -> {
            try {
                return provider.getCinema("c2").isFavorite;
            } catch (Exception e) {
                return false;
            }
        });
        LocalApi.stop(port);
    }

    /** The colour at the middle of the icon as drawn. */
    private static int centre(Drawable icon) {
        // The bitmap takes the icon's intrinsic size, so the icon must have a positive width and
        // height; for example, a 48 by 48 icon is sampled at pixel 24,24.
        Bitmap drawn = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // A drawable draws within its bounds, so they are set to the whole bitmap before drawing.
        icon.setBounds(0, 0, drawn.getWidth(), drawn.getHeight());
        icon.draw(new Canvas(drawn));
        // The result is an ARGB int compared as a whole, so a change of either colour or alpha at
        // that pixel counts.
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
    }
}
