package com.talderex.frodo.fangorns.newrichedit;

import static com.talderex.frodo.baseproject.BaseScreens.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
 * The subject search, opened from the rich editor's subject button: a query lists the matching
 * subjects from the API and the one picked goes back to the editor.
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
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        SearchSubject picked = shadowOf(search).getResultIntent().getParcelableExtra(SearchSubjectActivity.KEY_SEARCH_SUBJECT);
        assertEquals("Harbour Lights", picked.title);
    }
}
