package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talderex.model.movie.Subject;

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class);
        intent.putExtra("movie", subject);
        intent.putExtra("mid", "1292052");
        SubjectActivity activity = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
        assertEquals("Movie", activity.getTitle().toString());
    }
}
