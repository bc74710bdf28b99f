package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A subject's interests open by their route; the sheet loads the subject and then shows its
 * interests list on the tab the route's fragment names.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectInterestsActivityTest {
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
    public void routeLoadsSubjectAndShowsLatestInterests() throws Exception {
        Activity host = SubjectActivityTestSupport.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/movie/101/interests#new", null, null));
        SubjectInterestsActivity activity = SubjectActivityTestSupport.open(
                SubjectActivityTestSupport.started(host), SubjectInterestsActivity.class);
        assertEquals(1, activity.getIntent().getIntExtra("pos", -1));

        SubjectActivityTestSupport.waitUntil(() -> activity.subject != null);
        assertEquals("The Lighthouse Keeper", activity.subject.title);
        SubjectActivityTestSupport.waitUntil(() ->
                activity.getSupportFragmentManager().findFragmentByTag("subject_interests") != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("subject_interests").getArguments());
    }
}
