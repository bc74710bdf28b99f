/*
 * Checks that the annotation comments route is sent to the annotation's own page. The dispatcher
 * must start an activity whose uri extra is the annotation route without the comments suffix. That
 * page, built from the started intent, must then show a comment served by the local API stub.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An annotation's comments open by their route on the annotation's own page, which shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnotationCommentsRouteTest {

    @Test
    public void commentsRouteOpensTheAnnotationWithItsComments() throws Exception {
        // The stub is started here and stopped on the last line using the port it returns.
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        Activity host = BaseScreens.host();
        // The route must be handled, which dispatch reports by returning true.
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/annotation/5001/comments", null, null));
        Intent started = BaseScreens.started(host);
        assertEquals("douban://talderex.com/annotation/5001", started.getStringExtra("uri"));
        BookAnnotationActivity page = BaseScreens.open(started, BookAnnotationActivity.class);
        // Polls until the comment arrives from the stub and is shown on the page.
        BaseScreens.waitUntil(() -> BaseScreens.shows(page, "Counting by salt is lovely."));
        LocalApi.stop(port);
    }
}
