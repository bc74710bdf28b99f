package com.talderex.frodo.subject.structure.activity;

import static org.junit.Assert.assertEquals;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The route of an event subject opens its own page, which loads the subject at that uri from the API
 * and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeOpensPageAndLoadsSubject() throws Exception {
        EventActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/event/501", EventActivity.class);
        BaseScreens.waitUntil(() -> "Harbour Jazz Night".equals(SubjectPageTestSupport.shownTitle(activity)));
        assertEquals("douban://talderex.com/event/501", activity.uri);
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(activity, "2026.12.20"));
    }
}
