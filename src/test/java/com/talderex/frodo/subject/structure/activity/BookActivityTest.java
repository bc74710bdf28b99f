package com.talderex.frodo.subject.structure.activity;

import static org.junit.Assert.assertEquals;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A book's route opens the book page, which loads the book from the API and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {
    private int port;

    @Before
    public void setUp() throws Exception {
        port = LocalApi.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalApi.stop(port);
    }

    @Test
    public void routeOpensPageAndLoadsSubject() throws Exception {
        BookActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/book/301", BookActivity.class);
        BaseScreens.waitUntil(() -> "The Salt Road".equals(SubjectPageTestSupport.shownTitle(activity)));
        assertEquals("douban://talderex.com/book/301", activity.uri);
    }
}
