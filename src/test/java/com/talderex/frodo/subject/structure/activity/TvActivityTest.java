package com.talderex.frodo.subject.structure.activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tv show's route opens the tv subject page (not the movie page), which loads the show.
 */
@RunWith(RobolectricTestRunner.class)
public class TvActivityTest {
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
    public void routeOpensTheTvPageAndLoadsTheShow() throws Exception {
        TvActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/tv/201", TvActivity.class);
        BaseScreens.waitUntil(() -> "Harbour Lights".equals(SubjectPageTestSupport.shownTitle(activity)));
    }
}
