/*
 * Each test starts its own local API, signs in and opens BookAnnoEditorActivity from the
 * create_annotation route for book 301, then waits until the activity holds an annotation id. The
 * first test checks that id. The second fills in the page number and rich-text body, publishes
 * through the menu item and reads the book's annotations screen. The third saves a draft directly
 * and reads it back through SubjectEditorUtils.
 */
package com.talderex.frodo.subject.newrichedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.fangorns.newrichedit.RichEditorFragment;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.BookAnnotationsActivity;
import com.talderex.frodo.subject.model.richedit.BookAnnoDraft;
import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.type.BlockType;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Writing an annotation opens by its route and first creates the annotation on the book, whose
 * id the editor then edits; once published, the book's annotations list it with its text.
 */
@RunWith(RobolectricTestRunner.class)
public class BookAnnoEditorActivityTest {

    @Test
    public void routeCreatesTheAnnotationToEdit() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        BaseScreens.signIn();
        BookAnnoEditorActivity editor = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/create_annotation?book_id=301"),
                BookAnnoEditorActivity.class);
        assertEquals("301", editor.bookId);
        BaseScreens.waitUntil(() -> !TextUtils.isEmpty(editor.annoId));
        // Checks only that the id is numeric and at least 100000; parseLong throws on a
        // non-numeric id, which also fails the test.
        assertTrue(Long.parseLong(editor.annoId) >= 100000);
        LocalApi.stop(port);
    }

    @Test
    public void publishedAnnotationIsListedWithItsText() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        BaseScreens.signIn();
        BookAnnoEditorActivity editor = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/create_annotation?book_id=301"),
                BookAnnoEditorActivity.class);
        // Waits for the id and for both the pages field and the menu item, since the next steps
        // write to one and click the other.
        BaseScreens.waitWithClock(() -> !TextUtils.isEmpty(editor.annoId) && editor.findViewById(R.id.pages) != null
                && editor.findViewById(R.id.menu_item) != null);
        ((EditText) editor.findViewById(R.id.pages)).setText("88");
        RichEditorFragment content = (RichEditorFragment) editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Block text = new Block();
        text.key = "a1";
        text.type = BlockType.UNSTYLED.value();
        text.text = "The salt keeps the days.";
        // Replaces the editor content with a single unstyled block. updateData then does what
        // autosave would do after typing, so the publish click sends this content.
        content.getRichEditor().setContent(false, -1, null, null, null, Collections.singletonList(text), null);
        editor.updateData();
        editor.findViewById(R.id.menu_item).performClick();

        // Publishing closes the editor; only then is the annotations list opened from a fresh
        // host.
        BaseScreens.waitUntil(editor::isFinishing);
        Activity host = BaseScreens.host();
        BookAnnotationsActivity.start(host, "douban://talderex.com/book/301");
        BookAnnotationsActivity annotations = BaseScreens.open(host, BookAnnotationsActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(annotations, "The salt keeps the days."));
        LocalApi.stop(port);
    }

    @Test
    public void draftWithoutSubjectIsStillSavedLocally() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        BaseScreens.signIn();
        BookAnnoEditorActivity editor = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/create_annotation?book_id=301"),
                BookAnnoEditorActivity.class);
        BaseScreens.waitUntil(() -> !TextUtils.isEmpty(editor.annoId));
        String userId = FrodoAccountManager.getInstance().getUserId();
        // No draft exists before saveDraft, so the later load can only return the one saved here.
        assertNull(SubjectEditorUtils.loadDraft(userId, editor.bookId, "annotation"));

        BookAnnoDraft draft = new BookAnnoDraft("301", editor.annoId);
        // The draft has no subject, and saving must still store it.
        draft.subject = null;
        draft.chapter = "Salt";
        editor.saveDraft(draft, false);
        // Loaded with the same user, book and "annotation" key as the first lookup.
        BookAnnoDraft saved = SubjectEditorUtils.loadDraft(userId, editor.bookId, "annotation");
        assertNotNull(saved);
        assertEquals("Salt", saved.chapter);
        LocalApi.stop(port);
    }
}
