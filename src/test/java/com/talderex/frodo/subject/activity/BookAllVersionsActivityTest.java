/*
 * Starts the editions screen for book 301 through its start helper and opens the activity that the
 * host launched. It checks that the screen hosts BookAllVersionsFragment, found both by its tag
 * and as the fragment in rexxar_container. It then waits for the book's one edition to appear and
 * checks that the layout places the cover to the left of the title's row.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.BookAllVersionsFragment;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A book's other editions, opened from the book page's editions row: each its cover beside its title.
 */
@RunWith(RobolectricTestRunner.class)
public class BookAllVersionsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void showsTheBooksEditions() throws Exception {
        Activity host = BaseScreens.host();
        BookAllVersionsActivity.start(host, "douban://talderex.com/book/301");
        BookAllVersionsActivity sheet = BaseScreens.open(host, BookAllVersionsActivity.class);
        // Runs pending main-thread work so the fragment transaction has finished before the
        // fragment is looked up.
        ShadowLooper.idleMainLooper();

        Fragment shown = sheet.getSupportFragmentManager().findFragmentByTag("book_all_versions");
        assertTrue(shown instanceof BookAllVersionsFragment);
        // Compared by reference: the fragment found by tag must be the same instance that sits in
        // the container.
        assertTrue(sheet.getSupportFragmentManager().findFragmentById(R.id.rexxar_container) == shown);
        // the book's one edition in the data set: itself
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(sheet, "The Salt Road"));
        // its cover beside its title
        View cover = shown.getView().findViewById(R.id.cover);
        View title = shown.getView().findViewById(R.id.title);
        // The cover's height must be above zero, and the left edge of the title's parent row must
        // be at or beyond the cover's right edge.
        assertTrue(cover.getHeight() > 0 && ((View) title.getParent()).getLeft() >= cover.getRight());
    }
}
