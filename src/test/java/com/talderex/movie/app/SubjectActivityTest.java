package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talderex.model.movie.Subject;

import com.talderex.movie.data.MyLocation;
import com.talderex.movie.provider.OAuthDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A subject opens its page titled with the subject title.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectActivityTest {

    @Test
    public void titledWithTheSubject() {
        Subject subject = new Subject();
        subject.id = "1292052";
        subject.title = "Movie";
        // the older home screens stored the user's location before this screen could open
        MyLocation here = new MyLocation();
        here.city = "北京";
        here.lat = 39.9;
        here.lng = 116.4;
        OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication()).setLastLocation(here);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class);
        intent.putExtra("movie", subject);
        intent.putExtra("mid", "1292052");
        SubjectActivity activity = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
        assertEquals("Movie", activity.getTitle().toString());
    }
}
