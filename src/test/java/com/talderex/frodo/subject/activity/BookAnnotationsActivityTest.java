/*
 * Both tests start BookAnnotationsActivity through its static start, which leaves an intent on the
 * host that BaseScreens.open runs as a page. The first signs in and reads the intent the write
 * action starts. The second serves the list from the local API stub and waits for an annotation's
 * text to appear.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.newrichedit.BookAnnoEditorActivity;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A book's annotations page offers the writing action, which opens the annotation editor for that
 * book when signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class BookAnnotationsActivityTest {

    @Test
    public void writeActionOpensTheEditorForTheBook() {
        // Signing in comes first because the write action reaches the editor only for a signed-in
        // user.
        BaseScreens.signIn();
        Activity host = BaseScreens.host();
        BookAnnotationsActivity.start(host, "douban://talderex.com/book/301");
        BookAnnotationsActivity page = BaseScreens.open(host, BookAnnotationsActivity.class);

        assertTrue(BaseScreens.shows(page, page.getString(R.string.book_write_book_annotation)));
        // The click goes to the menu_item view inside the item's custom action view, not to the
        // menu item itself.
        page.writeMenuItem.getActionView().findViewById(R.id.menu_item).performClick();
        Intent editor = shadowOf(page).getNextStartedActivity();
        assertEquals(BookAnnoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("301", editor.getStringExtra("book_id"));
    }

    @Test
    public void listsTheBooksAnnotations() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        Activity host = BaseScreens.host();
        BookAnnotationsActivity.start(host, "douban://talderex.com/book/301");
        BookAnnotationsActivity page = BaseScreens.open(host, BookAnnotationsActivity.class);

        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(page, "Salt as a calendar."));
        LocalApi.stop(port);
    }
}
