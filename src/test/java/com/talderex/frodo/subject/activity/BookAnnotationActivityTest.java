/*
 * Opens annotation 5001 by its route against a local API stub and checks what the page loads. The
 * first test reads the chapter and the book title from the loaded data. The second posts an edit
 * result on the app's event bus, built from that same data. It then checks that the page passes
 * the result to its web view by evaluating a setAnnotation script.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.utils.BusProvider;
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
        // data is set only once the load returns, and every check after this depends on it.
        BaseScreens.waitUntil(() -> page.data != null);
        assertEquals("2. The Crossing", page.data.chapter);
        assertEquals("The Salt Road", page.data.subject.title);
        LocalApi.stop(port);
    }

    @Test
    public void editResultReachesTheHeaderPage() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        BookAnnotationActivity page = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/annotation/5001"),
                BookAnnotationActivity.class);
        BaseScreens.waitUntil(() -> page.data != null);
        // The type, id and edited object all come from the page's own loaded data, so the event
        // refers to this very annotation.
        Bundle extras = new Bundle();
        extras.putString("rich_edit_type", page.data.type);
        extras.putString("rich_edit_id", page.data.id);
        extras.putParcelable("rich_edit_result", page.data);
        BusProvider.getBus().post(new BusProvider.BusEvent(1062, extras));
        // The script is read right after the post with no wait, so the page must have handled the
        // event by the time post returns.
        String script = shadowOf(page.rexxarView.mRexxarWebview.getWebView()).getLastEvaluatedJavascript();
        // The script is also passed as the failure message, so a mismatch prints what was
        // evaluated.
        assertTrue(script, script != null && script.startsWith("Rexxar.Partial.setAnnotation("));
        LocalApi.stop(port);
    }
}
