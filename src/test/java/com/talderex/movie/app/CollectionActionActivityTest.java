package com.talderex.movie.app;

import static org.junit.Assert.assertTrue;

import com.talderex.movie.R;

import android.content.Intent;

import com.talderex.model.movie.SubjectCompact;
import com.talderex.movie.fragment.CollectionActionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Marking a subject from its page opens the mark editor with the subject and the status.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionActionActivityTest {

    @Test
    public void hostsTheMarkEditor() {
        SubjectCompact subject = new SubjectCompact();
        subject.id = "1292052";
        subject.title = "Movie";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionActionActivity.class);
        intent.putExtra("movie", subject);
        intent.putExtra("st", "wish");
        CollectionActionActivity activity = Robolectric.buildActivity(CollectionActionActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CollectionActionFragment);
    }
}
