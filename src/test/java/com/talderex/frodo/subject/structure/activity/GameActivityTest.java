package com.talderex.frodo.subject.structure.activity;

import static org.junit.Assert.assertEquals;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The route of a game subject opens its own page, which loads the subject at that uri from the API
 * and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeOpensPageAndLoadsSubject() throws Exception {
        GameActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/game/601", GameActivity.class);
        BaseScreens.waitUntil(() -> "Tidewatch".equals(SubjectPageTestSupport.shownTitle(activity)));
        assertEquals("douban://talderex.com/game/601", activity.uri);
    }
}
