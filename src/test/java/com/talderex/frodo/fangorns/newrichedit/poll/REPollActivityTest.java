/*
 * Drives the poll editor inside Robolectric from start to finish. A new note editor is launched
 * from a host, and its rich editor fragment asks for the poll screen. That screen is built from
 * the captured intent. A title and two choice texts are filled in, the toolbar's done action and
 * the confirm dialog submit them, and the result intent is read back. The rule's local API answers
 * the requests, and signIn gives them a user.
 */
package com.talderex.frodo.fangorns.newrichedit.poll;

import static com.talderex.frodo.baseproject.BaseScreens.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.richedit.R;
import com.talderex.frodo.fangorns.newrichedit.RichEditorFragment;
import com.talderex.frodo.fangorns.note.newrichedit.NoteEditorActivity;
import com.talderex.newrichedit.model.Poll;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The poll editor, opened from the rich editor: a poll with a title and two choices is created at
 * the API and handed back to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class REPollActivityTest {
    /**
     * As a rule, the local API runs around each test, including the sign-in in setUp.
     */
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void createsThePollAndHandsItBack() throws Exception {
        Activity host = BaseScreens.host();
        NoteEditorActivity.launchNew(host, "douban://talderex.com/note/post");
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The fragment may not be attached right after setup, so the test waits for it before the
        // cast and the onClickPoll call.
        waitWithClock(() -> editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        ((RichEditorFragment) editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onClickPoll();
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(REPollActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the started activity without running it, so the poll screen is built
        // from that intent.
        REPollActivity screen = Robolectric.buildActivity(REPollActivity.class, intent).setup().get();

        REPollView poll = screen.findViewById(R.id.poll);
        poll.titleEdit.setText("Best episode?");
        // The test expects two choice rows to exist already, as children 0 and 1.
        ViewGroup choices = poll.itemsContainer;
        ((EditText) choices.getChildAt(0).findViewById(R.id.item_edit)).setText("The first");
        ((EditText) choices.getChildAt(1).findViewById(R.id.item_edit)).setText("The finale");
        Toolbar toolbar = screen.findViewById(R.id.tool_bar);
        // The done item may appear only after setup, so the test waits for it before clicking its
        // action view.
        waitWithClock(() -> toolbar.getMenu().findItem(R.id.done) != null);
        toolbar.getMenu().findItem(R.id.done).getActionView().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The screen finishes once the request has returned and a result has been set, so the
        // result is read only after that.
        waitWithClock(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Poll created = shadowOf(screen).getResultIntent().getParcelableExtra(REPollActivity.KEY_POLL_DATA);
        assertEquals("Best episode?", created.title);
        // A non-null id shows that the API created the poll; the form alone does not supply one.
        assertTrue(created.id != null);
    }
}
