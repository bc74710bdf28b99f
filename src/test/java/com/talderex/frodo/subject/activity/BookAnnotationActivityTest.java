package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An annotation opens by its route and the page loads that annotation with its book.
 */
@RunWith(RobolectricTestRunner.class)
public class BookAnnotationActivityTest {

    @Test
    public void routeOpensTheAnnotation() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        Activity host = SubjectActivityTestSupport.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/annotation/5001", null, null));
        BookAnnotationActivity page = SubjectActivityTestSupport.open(SubjectActivityTestSupport.started(host), BookAnnotationActivity.class);
        SubjectActivityTestSupport.waitUntil(() -> page.data != null);
        assertEquals("2. The Crossing", page.data.chapter);
        assertEquals("The Salt Road", page.data.subject.title);
        LocalApi.stop(port);
    }
}
