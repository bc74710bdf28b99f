package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;

import com.talderex.frodo.baseproject.BaseScreens;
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
        BookAnnotationActivity page = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/annotation/5001"),
                BookAnnotationActivity.class);
        BaseScreens.waitUntil(() -> page.data != null);
        assertEquals("2. The Crossing", page.data.chapter);
        assertEquals("The Salt Road", page.data.subject.title);
        LocalApi.stop(port);
    }
}
