package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A subject's interests open by their route; the sheet loads the subject and then shows its
 * interests list on the tab the route's fragment names.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectInterestsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeLoadsSubjectAndShowsLatestInterests() throws Exception {
        SubjectInterestsActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/101/interests#new"),
                SubjectInterestsActivity.class);
        assertEquals(1, activity.getIntent().getIntExtra("pos", -1));

        BaseScreens.waitUntil(() -> activity.subject != null);
        assertEquals("The Lighthouse Keeper", activity.subject.title);
        BaseScreens.waitUntil(() ->
                activity.getSupportFragmentManager().findFragmentByTag("subject_interests") != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("subject_interests").getArguments());
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(activity, "Quiet and beautiful."));
    }
}
