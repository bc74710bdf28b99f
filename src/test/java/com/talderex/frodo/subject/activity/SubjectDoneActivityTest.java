package com.talderex.frodo.subject.activity;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.group.GroupTestSupport;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "My marked movies" (from the playlists header) lists the movies the signed-in user wants to see.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectDoneActivityTest {
    private int port;

    @Before
    public void setUp() throws Exception {
        port = LocalApi.start(RuntimeEnvironment.getApplication());
        GroupTestSupport.signInAt(port, "dario");
    }

    @After
    public void tearDown() {
        LocalApi.stop(port);
    }

    @Test
    public void listsTheUsersMarkedMovies() throws Exception {
        Activity host = BaseScreens.host();
        SubjectDoneActivity.start(host, "movie");
        SubjectDoneActivity page = BaseScreens.open(host, SubjectDoneActivity.class);

        BaseScreens.waitUntil(() -> BaseScreens.shows(page, "The Lighthouse Keeper"));
    }
}
