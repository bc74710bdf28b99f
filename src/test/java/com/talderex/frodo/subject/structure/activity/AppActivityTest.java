package com.talderex.frodo.subject.structure.activity;

import static org.junit.Assert.assertEquals;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The route of an app subject opens its own page, which loads the subject at that uri from the API
 * and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeOpensPageAndLoadsSubject() throws Exception {
        AppActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/app/701", AppActivity.class);
        BaseScreens.waitUntil(() -> "Night Sky Atlas".equals(SubjectPageTestSupport.shownTitle(activity)));
        assertEquals("douban://talderex.com/app/701", activity.uri);
    }
}
