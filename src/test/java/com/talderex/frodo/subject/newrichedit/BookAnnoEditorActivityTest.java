package com.talderex.frodo.subject.newrichedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Writing an annotation opens by its route and first creates the annotation on the book, whose
 * id the editor then edits.
 */
@RunWith(RobolectricTestRunner.class)
public class BookAnnoEditorActivityTest {

    @Test
    public void routeCreatesTheAnnotationToEdit() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        EditorTestSupport.signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/create_annotation?book_id=301", null, null));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BookAnnoEditorActivity.class.getName(), started.getComponent().getClassName());
        BookAnnoEditorActivity editor = Robolectric.buildActivity(BookAnnoEditorActivity.class, started).setup().get();
        assertEquals("301", editor.bookId);
        EditorTestSupport.waitUntil(() -> !TextUtils.isEmpty(editor.annoId));
        assertTrue(Long.parseLong(editor.annoId) >= 100000);
        LocalApi.stop(port);
    }
}
