package com.talderex.frodo.fangorns.note.newrichedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.talderex.frodo.fangorns.newrichedit.RichEditorActivity;
import com.talderex.frodo.group.GroupTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "write a note" link opens the note editor for a new note.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteEditorActivityTest {

    @Test
    public void postLinkOpensTheEditorForANewNote() {
        GroupTestSupport.signIn("1", "Ayla Brook");
        Intent intent = GroupTestSupport.route(GroupTestSupport.host(), "douban://talderex.com/note/post");
        assertEquals(RichEditorActivity.CONTENT_FROM_NEW, intent.getIntExtra(RichEditorActivity.KEY_SOURCE, -1));
        NoteEditorActivity editor = GroupTestSupport.open(intent, NoteEditorActivity.class);

        assertFalse(editor.isFinishing());
    }
}
