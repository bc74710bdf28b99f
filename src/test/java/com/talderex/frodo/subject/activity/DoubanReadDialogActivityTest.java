/*
 * The test builds an e-book Book by hand, lets DoubanReadDialogActivity.start put its intent on
 * the host, and runs that intent as the dialog activity. It checks the title and author views
 * against the book, then clicks the read button and expects the dialog to finish.
 */
package com.talderex.frodo.subject.activity;

import com.talderex.frodo.baseproject.BaseScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.Book;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The Douban Read dialog, opened the way the book search opens an e-book result.
 */
@RunWith(RobolectricTestRunner.class)
public class DoubanReadDialogActivityTest {

    @Test
    public void showsTheBookAndClosesAfterTheReadAction() {
        Book book = new Book();
        book.type = "ebook";
        book.title = "The Salt Road";
        // The author goes into the Book's own author list, which must already exist after new
        // Book() for add to work.
        book.author.add("Mara Quill");
        book.uri = "douban://talderex.com/book/301";
        Activity host = BaseScreens.host();
        DoubanReadDialogActivity.start(host, book, "salt");
        Intent intent = shadowOf(host).getNextStartedActivity();

        ActivityController<DoubanReadDialogActivity> controller =
                Robolectric.buildActivity(DoubanReadDialogActivity.class, intent).setup();
        DoubanReadDialogActivity activity = controller.get();
        assertEquals("The Salt Road", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("Mara Quill", ((TextView) activity.findViewById(R.id.author)).getText().toString());

        activity.findViewById(R.id.read).performClick();
        assertTrue(activity.isFinishing());
    }
}
