/*
 * Opens TvSoonActivity from the coming-soon route twice. The first run starts no local API and
 * only checks that the page stays open once the main looper idles. The second starts an API for
 * the test and polls until a series title shows.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertFalse;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The coming-soon TV list opens by its route.
 */
@RunWith(RobolectricTestRunner.class)
public class TvSoonActivityTest {

    @Test
    public void routeOpensTheComingSoonList() {
        TvSoonActivity soon = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/tv/coming_soon"),
                TvSoonActivity.class);
        ShadowLooper.idleMainLooper();
        assertFalse(soon.isFinishing());
    }

    @Test
    public void listsTheSeriesComingSoon() throws Exception {
        // start returns the port that stop needs at the end.
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        TvSoonActivity soon = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/tv/coming_soon"),
                TvSoonActivity.class);

        BaseScreens.waitUntil(() -> BaseScreens.shows(soon, "Harbour Kitchen"));
        LocalApi.stop(port);
    }
}
