/*
 * Both tests start a local API, sign in and call ForumTopicEditActivity.startNewTopic from a host
 * for series 201 with episode 3. The first builds the started intent into an ActivityController so
 * it can recreate the activity and call buildHeader on both instances. The second fills the rich
 * editor, publishes through the menu item, then reads that episode's topic list from the API.
 */
package com.talderex.frodo.subject.newrichedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.newrichedit.RichEditorFragment;
import com.talderex.frodo.subject.R;
import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.type.BlockType;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * A new forum topic of a series opens the topic editor with its episode picker, which stays after
 * the editor is recreated; publishing posts the topic about that episode and closes the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumTopicEditActivityTest {

    @Test
    public void newTopicOfASeriesKeepsItsEpisodePicker() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        BaseScreens.signIn();
        Activity host = BaseScreens.host();
        ForumTopicEditActivity.startNewTopic(host, "201", "tv", 12, 3, true);
        // startNewTopic only sends the intent; the host records it, and this line picks it up to
        // build the activity by hand.
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<ForumTopicEditActivity> controller =
                Robolectric.buildActivity(ForumTopicEditActivity.class, started).setup();
        assertEquals(controller.get().getString(R.string.write_forum_topic), controller.get().getToolbarTitle());
        assertNotNull(controller.get().buildHeader());
        // recreate rebuilds the activity from saved state, and a non-null header on the new
        // instance shows the episode picker survived.
        controller.recreate();
        assertNotNull(controller.get().buildHeader());
        LocalApi.stop(port);
    }

    @Test
    public void publishingPostsTheTopicOfTheEpisode() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        BaseScreens.signIn();
        Activity host = BaseScreens.host();
        ForumTopicEditActivity.startNewTopic(host, "201", "tv", 12, 3, true);
        ForumTopicEditActivity editor = BaseScreens.open(host, ForumTopicEditActivity.class);
        BaseScreens.waitWithClock(() -> editor.findViewById(R.id.menu_item) != null);
        RichEditorFragment content = (RichEditorFragment) editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Block text = new Block();
        text.key = "f1";
        text.type = BlockType.UNSTYLED.value();
        text.text = "Who plays the ferryman?";
        // Sets the title "The ferryman" and one text block, then updates the data as autosave
        // would, so publishing sends them; the final API check looks for this title.
        content.getRichEditor().setContent(true, -1, "The ferryman", null, null, Collections.singletonList(text), null);
        editor.updateData();
        editor.findViewById(R.id.menu_item).performClick();

        BaseScreens.waitUntil(editor::isFinishing);
        // The topic must be listed under episode 3, the episode passed to startNewTopic.
        assertTrue(BaseScreens.api(port, "tv/201/forum_topic/topics?episode=3").contains("The ferryman"));
        LocalApi.stop(port);
    }
}
