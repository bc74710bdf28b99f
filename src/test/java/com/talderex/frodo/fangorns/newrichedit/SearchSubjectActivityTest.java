package com.talderex.frodo.fangorns.newrichedit;

import static com.talderex.frodo.baseproject.BaseScreens.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.richedit.R;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.fangorns.newrichedit.model.SearchSubject;
import com.talderex.frodo.fangorns.note.newrichedit.NoteEditorActivity;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The subject search, opened from the rich editor's subject button: a sheet that fills the screen
 * below a strip at its top, where a query lists the matching subjects from the API and the one
 * picked goes back to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSubjectActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void editorsSubjectButtonPicksASubject() throws Exception {
        Activity host = BaseScreens.host();
        NoteEditorActivity.launchNew(host, "douban://talderex.com/note/post");
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitWithClock(() -> editor.findViewById(R.id.rich_edit_subject) != null);
        editor.findViewById(R.id.rich_edit_subject).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SearchSubjectActivity.class.getName(), intent.getComponent().getClassName());
        SearchSubjectActivity search = Robolectric.buildActivity(SearchSubjectActivity.class, intent).setup().get();

        ((EditText) search.findViewById(R.id.edit_text)).setText("Harbour");
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // row 0 offers the typed text itself, the subjects follow
        waitWithClock(() -> list.findViewHolderForAdapterPosition(1) != null);
        BaseScreens.layOut(search);
        // the sheet reaches from below the strip to the foot of the screen, the title beside close
        View sheet = search.findViewById(R.id.bottom_sheet_container);
        int[] at = new int[2];
        sheet.getLocationInWindow(at);
        assertTrue(at[1] > 0 && at[1] < 1920 / 4 && at[1] + sheet.getHeight() == 1920);
        View title = search.findViewById(R.id.title);
        View close = search.findViewById(R.id.close);
        assertTrue(title.getTop() < close.getBottom() && close.getTop() < title.getBottom() && title.getLeft() > 0);
        // a row's title stands beside its cover, which has a width
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        View cover = row.findViewById(R.id.image);
        int[] titleAt = new int[2];
        row.findViewById(R.id.title).getLocationInWindow(titleAt);
        cover.getLocationInWindow(at);
        assertTrue(cover.getWidth() > 0 && titleAt[0] >= at[0] + cover.getWidth());
        row.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        SearchSubject picked = shadowOf(search).getResultIntent().getParcelableExtra(SearchSubjectActivity.KEY_SEARCH_SUBJECT);
        assertEquals("Harbour Lights", picked.title);
    }

    @Test
    public void startActivityAsksForThePickedSubject() throws Exception {
        Activity host = BaseScreens.host();
        SearchSubjectActivity.startActivity(host);
        // a negative request code brings no result back to the host
        assertTrue(shadowOf(host).getNextStartedActivityForResult().requestCode >= 0);
    }
}
