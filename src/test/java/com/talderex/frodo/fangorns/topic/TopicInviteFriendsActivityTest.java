/*
 * Signs in as the topic's creator, launches the invite screen through its static launch helper,
 * and builds the captured intent with Robolectric. One test waits for the follower list from the
 * local API, ticks a user through the adapter's listener, submits, and reads the topic back from
 * the API to find the invitation. The other test recreates the activity and checks that it keeps
 * its topic id.
 */
package com.talderex.frodo.fangorns.topic;

import static com.talderex.frodo.baseproject.BaseScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.model.UserAbstract;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/**
 * A topic's creator invites friends: the users not yet in the topic are suggested (from the API),
 * and the one picked is invited.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicInviteFriendsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    /**
     * Runs before each test, so both tests act as user 4 before the screen asks for suggestions.
     */
    @Before
    public void setUp() throws Exception {
        // the creator of topic 7501
        BaseScreens.signIn("4", "Dario Vent", "test-token");
    }

    @Test
    public void creatorInvitesAPickedUser() throws Exception {
        Activity host = BaseScreens.host();
        TopicInviteFriendsActivity.launch(host, "7501");
        // launch only starts an activity from the host, so the intent is taken back from the
        // shadow and built into the screen by hand.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TopicInviteFriendsActivity.class.getName(), intent.getComponent().getClassName());
        TopicInviteFriendsActivity screen = Robolectric.buildActivity(TopicInviteFriendsActivity.class, intent).setup().get();
        // followers is filled when the API answers, so the test polls until it is non-null before
        // reading its size.
        waitUntil(() -> screen.followers != null);
        // the users who have not subscribed to the topic (the API serves its data set's first user)
        assertEquals(2, screen.followers.size());

        UserAbstract bram = screen.followers.get(0);
        assertEquals("Bram Keller", bram.name);
        // The listener is called directly instead of tapping a row, so the check rests on what the
        // adapter reports and not on the row layout.
        screen.followerAdapter.listener.onUserChecked(true, bram);
        screen.findViewById(R.id.submit).performClick();

        // The API is read back only once the screen is finishing, and its stored topic must list
        // user id 2 as invited.
        waitUntil(screen::isFinishing);
        assertTrue(BaseScreens.api(api.port(), "gallery/topic/7501").contains("\"invited\":[\"2\"]"));
    }

    @Test
    public void screenStaysOnItsTopicWhenRecreated() throws Exception {
        Activity host = BaseScreens.host();
        TopicInviteFriendsActivity.launch(host, "7501");
        Intent intent = shadowOf(host).getNextStartedActivity();
        // setup() runs create, start and resume, so recreate() below tears down and rebuilds a
        // fully started screen.
        ActivityController<TopicInviteFriendsActivity> controller = Robolectric.buildActivity(TopicInviteFriendsActivity.class, intent).setup();

        // e.g. the phone is turned
        controller.recreate();
        TopicInviteFriendsActivity screen = controller.get();
        assertFalse(screen.isFinishing());
        // After recreation the screen must neither finish nor lose its topic id.
        assertEquals("7501", screen.topicId);
    }
}
