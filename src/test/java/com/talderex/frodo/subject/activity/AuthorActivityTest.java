/*
 * Opens the author page by its route against a local API stub, which is started and stopped inside
 * each test. Author 4001 must show the author's name and then one of the author's books on screen.
 * The unknown author 4999 must show the empty view and never add the fragment tagged writer_info.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertNull;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An author opens by its route and the page loads that author and shows the author's details;
 * an author the API does not know shows the error instead.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorActivityTest {

    @Test
    public void routeOpensTheAuthorsPage() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        AuthorActivity author = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/author/4001"),
                AuthorActivity.class);
        // Both waits poll until the loaded author fills in the page.
        BaseScreens.waitUntil(() -> BaseScreens.shows(author, "Mara Quill"));
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(author, "The Salt Road"));
        LocalApi.stop(port);
    }

    @Test
    public void unknownAuthorShowsTheErrorInsteadOfDetails() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        AuthorActivity author = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/author/4999"),
                AuthorActivity.class);
        BaseScreens.waitUntil(() -> author.emptyView.isShown());
        // The fragment tagged writer_info is absent, so the error view took the place of the
        // details.
        assertNull(author.getSupportFragmentManager().findFragmentByTag("writer_info"));
        LocalApi.stop(port);
    }
}
