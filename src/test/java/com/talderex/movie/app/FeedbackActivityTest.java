/*
 * Builds the feedback screen twice: once to check its title resource, and once to type a question,
 * tap the submit view, and see the progress dialog appear and then close when the post fails.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.R;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings open the feedback form under its title.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void showsTheFeedbackForm() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals(activity.getString(R.string.feedback), activity.getTitle().toString());
    }

    @Test
    public void aFailedPostClosesTheProgressDialog() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_question)).setText("The map is slow");
        ArrayList<View> send = new ArrayList<>();
        // The submit control is found by the submit string, matched by text or content
        // description, in the tree that BaseScreens.layOut returns.
        BaseScreens.layOut(activity).findViewsWithText(send, activity.getString(R.string.submit),
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        send.get(0).performClick();
        // The latest dialog is taken right after the click, while the post is still running.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // no API answers here, so the post fails
        BaseScreens.waitWithClock(() -> !progress.isShowing());
    }
}
