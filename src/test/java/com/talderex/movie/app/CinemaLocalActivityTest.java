/*
 * Opens the local cinemas screen and checks its title, the place of each cinema's name beside its
 * favourite box, and the default city shown when no location is stored. The open helper stores a
 * city with coordinates in the provider and passes a movie id before building the screen. The
 * third test clears the stored location and builds the screen with no extras.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talderex.movie.R;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.OlderScreens;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.provider.OAuthDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local cinemas, under the search title when no title is given; with the local API each cinema's
 * name stands beside its favourite box.
 */
@RunWith(RobolectricTestRunner.class)
public class CinemaLocalActivityTest {

    @Test
    public void titledAsTheCinemaSearch() {
        CinemaLocalActivity activity = open();
        assertEquals(activity.getString(R.string.search_loc_cinema), activity.getTitle().toString());
    }

    @Test
    public void eachCinemaStandsBesideItsFavouriteBox() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        CinemaLocalActivity activity = open();
        // the list fades in once the cinemas have come
        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(activity, "Harbour"));
        // Only the first box and the first title in the view tree are compared, both measured in
        // window coordinates.
        View box = activity.findViewById(R.id.cb_fav_cinema);
        View name = activity.findViewById(R.id.tv_title);
        int[] b = new int[2];
        int[] n = new int[2];
        box.getLocationInWindow(b);
        name.getLocationInWindow(n);
        // The name must start at or right of the box's right edge; for example, a box at x 16 that
        // is 48 wide needs the name at x 64 or more.
        assertTrue(n[0] >= b[0] + box.getWidth());
        // Each view's top must be above the other's bottom, so the two overlap vertically and
        // share at least one row.
        assertTrue(n[1] < b[1] + box.getHeight() && b[1] < n[1] + name.getHeight());
        OlderScreens.stopApi(port);
    }

    @Test
    public void opensInTheDefaultCityWithoutAStoredLocation() {
        // Setting null removes the stored location, so the screen has to fall back on its default
        // city.
        OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication()).setLastLocation(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaLocalActivity.class);
        CinemaLocalActivity activity = Robolectric.buildActivity(CinemaLocalActivity.class, intent).setup().get();
        // Running the main looper's queued tasks lets the screen fill in the city before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseScreens.showsOnScreen(activity, "北京"));
    }

    private static CinemaLocalActivity open() {
        // the older home screens stored the user's location before this screen could open
        MyLocation here = new MyLocation();
        here.city = "北京";
        here.lat = 39.9;
        here.lng = 116.4;
        OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication()).setLastLocation(here);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaLocalActivity.class);
        intent.putExtra("mid", "1292052");
        return Robolectric.buildActivity(CinemaLocalActivity.class, intent).setup().get();
    }
}
