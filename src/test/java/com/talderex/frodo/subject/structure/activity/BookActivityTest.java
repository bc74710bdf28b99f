package com.talderex.frodo.subject.structure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A book's route opens the book page, which loads the book from the API and shows it, with where
 * to buy or read it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeOpensPageAndLoadsSubject() throws Exception {
        BookActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/book/301", BookActivity.class);
        BaseScreens.waitUntil(() -> "The Salt Road".equals(SubjectPageTestSupport.shownTitle(activity)));
        assertEquals("douban://talderex.com/book/301", activity.uri);
    }

    @Test
    public void pageShowsWhereToBuyTheBook() throws Exception {
        BookActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/book/301", BookActivity.class);
        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(activity, "Talderex Books"));
        assertTrue(BaseScreens.showsOnScreen(activity, "Read a sample"));
    }
}
