package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A subject's interests open by their route; the sheet loads the subject and then shows its
 * interests list on the tab the route's fragment names, under a toolbar with the share button.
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
        // the header's rating bars give each star count's share
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(activity, "%"));
        // the share button stands at the toolbar's right, not on a row of its own
        View toolbar = activity.findViewById(R.id.toolbar);
        View share = activity.findViewById(R.id.share);
        int[] bar = new int[2];
        int[] at = new int[2];
        toolbar.getLocationInWindow(bar);
        share.getLocationInWindow(at);
        assertTrue(at[1] >= bar[1] && at[1] + share.getHeight() <= bar[1] + toolbar.getHeight());
        assertTrue(at[0] > bar[0] + toolbar.getWidth() / 2);
    }

    @Test
    public void subjectArrivingInTheBackgroundShowsTheInterestsOnReturn() throws Exception {
        ActivityController<SubjectInterestsActivity> controller = Robolectric.buildActivity(SubjectInterestsActivity.class,
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/101/interests"));
        SubjectInterestsActivity activity = controller.create().start().resume().get();
        // the user leaves before the subject arrives
        controller.pause().saveInstanceState(new Bundle()).stop();

        BaseScreens.waitUntil(() -> activity.subject != null);
        controller.restart().start().resume().visible();
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(activity, "Quiet and beautiful."));
    }
}
