package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.uri.UriDispatcher;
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
        Activity host = SubjectActivityTestSupport.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/author/4001", null, null));
        AuthorActivity author = SubjectActivityTestSupport.open(SubjectActivityTestSupport.started(host), AuthorActivity.class);
        SubjectActivityTestSupport.waitUntil(() -> SubjectActivityTestSupport.shows(author, "Mara Quill"));
        LocalApi.stop(port);
    }

    @Test
    public void unknownAuthorShowsTheErrorInsteadOfDetails() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        Activity host = SubjectActivityTestSupport.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/author/4999", null, null));
        AuthorActivity author = SubjectActivityTestSupport.open(SubjectActivityTestSupport.started(host), AuthorActivity.class);
        SubjectActivityTestSupport.waitUntil(() -> author.emptyView.isShown());
        assertNull(author.getSupportFragmentManager().findFragmentByTag("writer_info"));
        LocalApi.stop(port);
    }
}
