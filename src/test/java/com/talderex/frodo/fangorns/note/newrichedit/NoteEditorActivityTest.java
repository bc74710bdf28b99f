package com.talderex.frodo.fangorns.note.newrichedit;

import static com.talderex.frodo.baseproject.BaseScreens.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.newrichedit.RichEditorFragment;
import com.talderex.frodo.fangorns.note.R;
import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.type.BlockType;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Writing a note into a topic, opened by the topic's "post a note" route: the title and text go
 * through the editor's two steps (content, then settings) and the note is posted into the topic.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteEditorActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void routePostsTheNoteIntoTheTopic() throws Exception {
        NoteEditorActivity editor = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/note/post?id=7501&topic=Series%20weekend"),
                NoteEditorActivity.class);
        waitWithClock(() -> content(editor) != null && content(editor).getRichEditor() != null
                && editor.findViewById(R.id.menu_item) != null);

        Block text = new Block();
        text.key = "a1";
        text.type = BlockType.UNSTYLED.value();
        text.text = "Two series, one sofa, one island.";
        List<Block> blocks = new ArrayList<>();
        blocks.add(text);
        // the editor with its title row, as the note editor shows it
        content(editor).getRichEditor().setContent(true, -1, "Weekend notes", null, null, blocks, null);
        // "continue" to the settings, then "publish"
        editor.findViewById(R.id.menu_item).performClick();
        waitWithClock(() -> editor.getString(R.string.publish).contentEquals(((TextView) editor.findViewById(R.id.menu_item)).getText()));
        // the settings offer the tags that the note names
        waitWithClock(() -> BaseScreens.showsOnScreen(editor, "island"));
        editor.findViewById(R.id.menu_item).performClick();

        waitWithClock(() -> BaseScreens.api(api.port(), "gallery/topic/7501/items").contains("Weekend notes"));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editLinkOpensTheEditor() throws Exception {
        NoteEditorActivity editor = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/note/6001/edit"),
                NoteEditorActivity.class);
        assertEquals("6001", editor.getIntent().getStringExtra("key_draft_id"));
    }

    private static RichEditorFragment content(NoteEditorActivity editor) {
        return (RichEditorFragment) editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
