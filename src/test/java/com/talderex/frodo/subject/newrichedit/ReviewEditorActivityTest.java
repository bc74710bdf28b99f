package com.talderex.frodo.subject.newrichedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Writing a review opens by its route, loads the subject and starts a new review draft of it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewEditorActivityTest {

    @Test
    public void routeStartsANewReviewOfTheSubject() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        EditorTestSupport.signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UriDispatcher.dispatch(host,
                "douban://talderex.com/create_review?subject_uri=douban://talderex.com/movie/101&rtype=review", null, null));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ReviewEditorActivity.class.getName(), started.getComponent().getClassName());
        ReviewEditorActivity editor = Robolectric.buildActivity(ReviewEditorActivity.class, started).setup().get();
        EditorTestSupport.waitUntil(() -> editor.getToolbarTitle() != null);
        assertEquals("The Lighthouse Keeper", editor.newDraft().subject.title);
        LocalApi.stop(port);
    }
}
