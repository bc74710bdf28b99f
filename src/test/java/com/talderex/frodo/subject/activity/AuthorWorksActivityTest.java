package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An author's works open by their route and list the books that name the author.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorWorksActivityTest {

    @Test
    public void routeListsTheAuthorsBooks() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        Activity host = SubjectActivityTestSupport.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/author/4001/works", null, null));
        AuthorWorksActivity works = SubjectActivityTestSupport.open(SubjectActivityTestSupport.started(host), AuthorWorksActivity.class);
        SubjectActivityTestSupport.waitUntil(() -> SubjectActivityTestSupport.shows(works, "The Salt Road"));
        LocalApi.stop(port);
    }
}
