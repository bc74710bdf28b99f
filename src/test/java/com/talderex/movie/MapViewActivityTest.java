/*
 * Stores a last location for the user through the data provider, then opens the map activity with
 * a Cinemas list holding a single cinema near that spot. It checks the map's overlays: there are
 * two in all, and the first holds exactly that one cinema.
 */
package com.talderex.movie;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.amap.mapapi.map.MapView;
import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.Cinemas;
import com.talderex.model.in.movie.Coordinate;
import com.talderex.movie.widget.DouBanItemizedOverlay;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.provider.OAuthDataProvider;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cinema lists open the map of their cinemas: one overlay for the cinemas and one for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewActivityTest {

    @Test
    public void showsCinemasAndTheUser() {
        MyLocation here = new MyLocation();
        here.lat = 39.9;
        here.lng = 116.4;
        // Stored before the activity is built, so the screen can find the user's position when it
        // sets up.
        OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication()).setLastLocation(here);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class);
        Cinema cinema = new Cinema();
        cinema.id = "1";
        cinema.title = "Cinema";
        cinema.location = new Cinema.Location();
        // The cinema gets an explicit coordinate near the user's, which gives it a place on the
        // map.
        cinema.location.coordinate = new Coordinate();
        cinema.location.coordinate.latitude = 39.91;
        cinema.location.coordinate.longitude = 116.41;
        Cinemas cinemas = new Cinemas();
        cinemas.cinemas = new ArrayList<Cinema>();
        cinemas.cinemas.add(cinema);
        intent.putExtra("cinemas", cinemas);
        MapViewActivity activity = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
        MapView map = (MapView) activity.findViewById(R.id.mv_map);
        // Index 0 is the cinemas overlay, with one item for the one cinema passed; the other is
        // the user's.
        assertEquals(2, map.getOverlays().size());
        assertEquals(1, ((DouBanItemizedOverlay) map.getOverlays().get(0)).size());
    }
}
