package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.model.movie.Subject;

import com.talderex.movie.OlderScreens;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A subject opens its page titled with the subject title; with the local API the page shows the
 * movie's summary and its director.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectActivityTest {

    @Test
    public void titledWithTheSubject() {
        assertEquals("Movie", open("1292052", "Movie").getTitle().toString());
    }

    @Test
    public void showsTheMovie() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        SubjectActivity activity = open("101", "The Lighthouse Keeper");
        BaseScreens.waitUntil(() -> BaseScreens.shows(activity, "A keeper on a lonely island"));
        assertTrue(BaseScreens.shows(activity, "Ines Hald"));
        LocalApi.stop(port);
    }

    private static SubjectActivity open(String id, String title) {
        Subject subject = new Subject();
        subject.id = id;
        subject.title = title;
        // the older home screens stored the user's location before this screen could open
        MyLocation here = new MyLocation();
        here.city = "北京";
        here.lat = 39.9;
        here.lng = 116.4;
        OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication()).setLastLocation(here);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class);
        intent.putExtra("movie", subject);
        intent.putExtra("mid", id);
        return Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
    }
}
