/*
 * Starts the delete-reason screen for a result from a host, opens it from the recorded intent, and
 * checks that its cancel and confirm labels show. A typed reason must leave confirm enabled and
 * come back with RESULT_OK under the reason extra.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.group.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The topic page asks for a delete reason in this screen (request code 2); the typed reason goes
 * back as its result.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteReasonActivityTest {

    @Test
    public void typedReasonIsReturned() {
        Activity host = BaseScreens.host();
        // 2 is the request code the caller receives again with the result.
        DeleteReasonActivity.start(host, 2);
        DeleteReasonActivity screen = BaseScreens.open(
                shadowOf(host).getNextStartedActivityForResult().intent, DeleteReasonActivity.class);

        assertTrue(BaseScreens.shows(screen, screen.getString(R.string.cancel)));
        assertTrue(BaseScreens.shows(screen, screen.getString(R.string.sure)));
        // Once text is typed, confirm must be enabled, and tapping it finishes the screen with
        // that text as its result.
        screen.reason.setText("Off topic");
        assertTrue(screen.sure.isEnabled());
        screen.sure.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Off topic", shadowOf(screen).getResultIntent().getStringExtra("reason"));
    }
}
