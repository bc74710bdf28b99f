/*
 * Opens album 401's route and, once the page shows the album's title, checks that the page kept
 * the uri it was routed with.
 */
package com.talderex.frodo.subject.structure.activity;

import static org.junit.Assert.assertEquals;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An album's route opens the music page, which loads the album from the API and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeOpensPageAndLoadsSubject() throws Exception {
        MusicActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/music/401", MusicActivity.class);
        BaseScreens.waitUntil(() -> "Blue Hour".equals(SubjectPageTestSupport.shownTitle(activity)));
        // The uri is compared verbatim, so it must match the route string exactly.
        assertEquals("douban://talderex.com/music/401", activity.uri);
    }
}
