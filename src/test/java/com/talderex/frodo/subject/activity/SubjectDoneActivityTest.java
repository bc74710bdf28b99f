/*
 * Robolectric test that signs a user in against the local stub API, opens the marked-subjects page
 * for the movie type, and waits for a movie from that user's stub data to appear.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.group.GroupTestSupport;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * "My marked movies" (from the playlists header) lists the movies the signed-in user wants to see.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectDoneActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        // Sign-in happens in setUp because the rule has already started the server by then, and
        // the sign-in is bound to that server's port.
        GroupTestSupport.signInAt(api.port(), "dario");
    }

    @Test
    public void listsTheUsersMarkedMovies() throws Exception {
        Activity host = BaseScreens.host();
        SubjectDoneActivity.start(host, "movie");
        SubjectDoneActivity page = BaseScreens.open(host, SubjectDoneActivity.class);

        BaseScreens.waitUntil(() -> BaseScreens.shows(page, "The Lighthouse Keeper"));
    }
}
