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
 * movie's rating and the times of its shows; its favourite star looks otherwise once tapped.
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
        BaseScreens.waitWithClock(() -> BaseScreens.shows(activity, "14:10"));
        assertTrue(BaseScreens.shows(activity, "The Lighthouse Keeper"));
        assertTrue(BaseScreens.shows(activity, "9.0"));
        LocalApi.stop(port);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void favouriteStarLooksOtherOnceTapped() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        Cinema cinema = new Cinema();
        cinema.id = "c1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaDetailActivity.class);
        intent.putExtra("cinema", cinema);
        CinemaDetailActivity activity = Robolectric.buildActivity(CinemaDetailActivity.class, intent).setup().get();
        BaseScreens.waitWithClock(() -> BaseScreens.shows(activity, "14:10"));
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "收藏", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        TextView star = (TextView) found.get(0);
        int unfavourite = centre(star.getCompoundDrawables()[0]);
        star.performClick();
        assertNotEquals(unfavourite, centre(star.getCompoundDrawables()[0]));
        LocalApi.stop(port);
    }

    /** The colour at the middle of the icon as drawn. */
    private static int centre(Drawable icon) {
        Bitmap drawn = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, drawn.getWidth(), drawn.getHeight());
        icon.draw(new Canvas(drawn));
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
    }
}
