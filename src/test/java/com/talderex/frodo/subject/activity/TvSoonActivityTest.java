package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.uri.UriDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The coming-soon TV list opens by its route.
 */
@RunWith(RobolectricTestRunner.class)
public class TvSoonActivityTest {

    @Test
    public void routeOpensTheComingSoonList() {
        Activity host = SubjectActivityTestSupport.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/tv/coming_soon", null, null));
        TvSoonActivity soon = SubjectActivityTestSupport.open(
                SubjectActivityTestSupport.started(host), TvSoonActivity.class);
        ShadowLooper.idleMainLooper();
        assertFalse(soon.isFinishing());
    }
}
