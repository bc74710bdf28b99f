/*
 * Builds the mark editor screen with a subject and a status in its extras. The first test checks
 * that its content container holds the mark fragment. The second checks that choosing the mark
 * action sends the rating and comment to the local API. That test takes subject 102 from the
 * provider and then reads the API back by path to see what was saved.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talderex.movie.R;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.model.movie.SubjectCompact;
import com.talderex.movie.OlderScreens;
import com.talderex.movie.fragment.CollectionActionFragment;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Marking a subject from its page opens the mark editor with the subject and the status; its
 * "mark" action saves the rating and comment on the local API.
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
        // The fragment is looked up by the id of the window's content container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CollectionActionFragment);
    }

    @Test
    public void savesTheMark() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        SubjectCompact subject = OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication()).getSubject("102", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionActionActivity.class);
        intent.putExtra("movie", subject);
        intent.putExtra("st", "watched");
        CollectionActionActivity activity = Robolectric.buildActivity(CollectionActionActivity.class, intent).setup().get();
        // Before any editing, the place prompt must already be on screen for this watched status.
        assertTrue(BaseScreens.showsOnScreen(activity, activity.getString(R.string.collection_action_place)));
        ((RatingBar) activity.findViewById(R.id.rb_review_rating)).setRating(4);
        ((EditText) activity.findViewById(R.id.et_reviewSummary)).setText("Slow and fine");
        // Menu item 2001 is clicked through the shadow, which passes it to the screen's item
        // handler as a tap would.
        shadowOf(activity).clickMenuItem(2001);
        // Saving finishes after the click returns, so the collection of subject 102 is polled
        // until it holds the comment; the rating is then checked in the same answer as the JSON
        // value 4.
        BaseScreens.waitUntil(() -> BaseScreens.api(port, "movie/subject/102/collection").contains("Slow and fine"));
        assertTrue(BaseScreens.api(port, "movie/subject/102/collection").contains("\"value\":4"));
        LocalApi.stop(port);
    }
}
