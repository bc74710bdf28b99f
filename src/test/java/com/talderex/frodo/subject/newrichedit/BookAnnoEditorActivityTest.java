package com.talderex.frodo.subject.newrichedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        BaseScreens.signIn();
        BookAnnoEditorActivity editor = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/create_annotation?book_id=301"),
                BookAnnoEditorActivity.class);
        assertEquals("301", editor.bookId);
        BaseScreens.waitUntil(() -> !TextUtils.isEmpty(editor.annoId));
        assertTrue(Long.parseLong(editor.annoId) >= 100000);
        LocalApi.stop(port);
    }
}
