/*
 * Checks that the two feedback routes open their own screens. The bare route starts
 * FeedbackActivity with a fragment in its content container. The post route, with a question type
 * id and title, starts FeedbackPostActivity with its text field and submit button. Both routes
 * share one host, and each getNextStartedActivity call takes the next intent from it, so the two
 * opens are read in the order made.
 */
package com.talderex.frodo.baseproject.feedback;

import com.talderex.frodo.baseproject.BaseScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.feedback.activity.FeedbackActivity;
import com.talderex.frodo.baseproject.feedback.activity.FeedbackPostActivity;
import com.talderex.frodo.uri.UriDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Feedback: the feedback route opens the help center home; the post route opens the form.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackRoutesOpenHomeAndPostForm() {
        Activity host = BaseScreens.host();
        // The result of open is not asserted here; a routing miss leaves no started intent, and
        // the next line's read then fails with an exception.
        UriDispatcher.open(host, "douban://talderex.com/feedback");
        Intent home = shadowOf(host).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), home.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, home).setup().get();
        assertNotNull(feedback.getSupportFragmentManager().findFragmentById(R.id.content_container));

        // Same host as above; the first intent was already taken, so the next read returns the
        // post route's intent.
        UriDispatcher.open(host, "douban://talderex.com/feedback/post?qtype_id=1&title=Crash");
        Intent post = shadowOf(host).getNextStartedActivity();
        assertEquals(FeedbackPostActivity.class.getName(), post.getComponent().getClassName());
        FeedbackPostActivity form = Robolectric.buildActivity(FeedbackPostActivity.class, post).setup().get();
        assertNotNull(form.findViewById(R.id.content_detail));
        assertNotNull(form.findViewById(R.id.submit));
    }
}
