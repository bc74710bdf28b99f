package com.talderex.frodo.subject.newrichedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A new forum topic of a series opens the topic editor with its episode picker, which stays after
 * the editor is recreated.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumTopicEditActivityTest {

    @Test
    public void newTopicOfASeriesKeepsItsEpisodePicker() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        BaseScreens.signIn();
        Activity host = BaseScreens.host();
        ForumTopicEditActivity.startNewTopic(host, "201", "tv", 12, 3, true);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<ForumTopicEditActivity> controller =
                Robolectric.buildActivity(ForumTopicEditActivity.class, started).setup();
        assertEquals(controller.get().getString(R.string.write_forum_topic), controller.get().getToolbarTitle());
        assertNotNull(controller.get().buildHeader());
        controller.recreate();
        assertNotNull(controller.get().buildHeader());
        LocalApi.stop(port);
    }
}
