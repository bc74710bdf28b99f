package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;

import com.talderex.movie.R;

import android.content.Intent;

import com.talderex.movie.data.MyLocation;
import com.talderex.movie.provider.OAuthDataProvider;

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
        // the older home screens stored the user's location before this screen could open
        MyLocation here = new MyLocation();
        here.city = "北京";
        here.lat = 39.9;
        here.lng = 116.4;
        OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication()).setLastLocation(here);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaLocalActivity.class);
        intent.putExtra("mid", "1292052");
        CinemaLocalActivity activity = Robolectric.buildActivity(CinemaLocalActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.search_loc_cinema), activity.getTitle().toString());
    }
}
