package com.talderex.frodo.subject.structure.activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A tv show's route opens the tv subject page (not the movie page), which loads the show.
 */
@RunWith(RobolectricTestRunner.class)
public class TvActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeOpensTheTvPageAndLoadsTheShow() throws Exception {
        TvActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/tv/201", TvActivity.class);
        BaseScreens.waitUntil(() -> "Harbour Lights".equals(SubjectPageTestSupport.shownTitle(activity)));
    }
}
