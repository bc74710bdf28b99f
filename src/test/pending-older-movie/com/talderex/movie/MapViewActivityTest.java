package com.talderex.movie;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.amap.mapapi.map.MapView;
import com.talderex.model.in.movie.Cinemas;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.provider.OAuthDataProvider;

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
        OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication()).setLastLocation(here);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class);
        intent.putExtra("cinemas", new Cinemas());
        MapViewActivity activity = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
        MapView map = (MapView) activity.findViewById(R.id.mv_map);
        assertEquals(2, map.getOverlays().size());
    }
}
