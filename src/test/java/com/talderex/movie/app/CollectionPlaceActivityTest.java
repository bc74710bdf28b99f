package com.talderex.movie.app;

import static org.junit.Assert.assertTrue;

import com.talderex.movie.R;

import android.content.Intent;

import com.talderex.movie.data.MyLocation;
import com.talderex.movie.provider.OAuthDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talderex.movie.fragment.CollectionActionPlaceFragment;

/**
 * CollectionActionFragment opens the place picker of a mark: the screen hosts the place fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionPlaceActivityTest {

    @Test
    public void showsItsCollectionActionPlaceFragment() {
        // the older home screens stored the user's location before this screen could open
        MyLocation here = new MyLocation();
        here.city = "北京";
        here.lat = 39.9;
        here.lng = 116.4;
        OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication()).setLastLocation(here);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionPlaceActivity.class);
        intent.putExtra("mid", "1292052");
        CollectionPlaceActivity activity = Robolectric.buildActivity(CollectionPlaceActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CollectionActionPlaceFragment);
    }
}
