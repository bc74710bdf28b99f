package com.talderex.frodo.subject.structure.activity;

import static org.junit.Assert.assertEquals;

import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A movie's route opens its subject page, which loads the subject from the API.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {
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
    public void routeOpensPageAndLoadsSubject() throws Exception {
        MovieActivity activity = SubjectPageTestSupport.openRoute("douban://douban.com/movie/101", MovieActivity.class);
        SubjectPageTestSupport.waitUntil(() -> activity.data != null);
        assertEquals("The Lighthouse Keeper", ((LegacySubject) activity.data).title);
        assertEquals("douban://douban.com/movie/101", activity.uri);
    }
}
