/*
 * Builds the tag editor screen with a subject in its movie extra and checks two things: the tag
 * fragment is in its content container, and the screen title is the subject's title.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talderex.movie.R;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talderex.model.movie.SubjectCompact;
import com.talderex.movie.fragment.CollectionActionTagFragment;

/**
 * CollectionActionFragment opens the tag editor of a mark: the screen hosts the tag fragment with the caller's extras.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionAddTagActivityTest {

    @Test
    public void showsItsCollectionActionTagFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionAddTagActivity.class);
        SubjectCompact subject = new SubjectCompact();
        subject.id = "1292052";
        subject.title = "Movie";
        intent.putExtra("movie", subject);
        CollectionAddTagActivity activity = Robolectric.buildActivity(CollectionAddTagActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CollectionActionTagFragment);
        // No title extra is set, so the title can only come from the subject passed in.
        assertEquals("Movie", activity.getTitle().toString());
    }
}
