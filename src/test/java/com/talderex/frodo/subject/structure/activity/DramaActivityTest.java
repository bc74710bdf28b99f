package com.talderex.frodo.subject.structure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The route of a drama subject opens its own page, which loads the subject at that uri from the API
 * and shows it with its info line, directors too.
 */
@RunWith(RobolectricTestRunner.class)
public class DramaActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeOpensPageAndLoadsSubject() throws Exception {
        DramaActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/drama/801", DramaActivity.class);
        BaseScreens.waitUntil(() -> "The Glass Harbour".equals(SubjectPageTestSupport.shownTitle(activity)));
        assertEquals("douban://talderex.com/drama/801", activity.uri);
        // The info line names the director (the drama's directors are names) and the writers once.
        assertTrue(BaseScreens.shows(activity, "Play / Director: Tove Berg / Writers: Ines Hald"));
    }
}
