/*
 * Starts the local API on a port, signs in, and opens topic 7102 through its route. It then types
 * a reply and taps send, and polls the local API until the topic's comments hold the reply text.
 * The server is stopped at the end.
 */
package com.talderex.frodo.subject.activity;

import android.widget.EditText;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A forum topic opens by its route; a reply typed in its box is added to the topic's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumTopicActivityTest {

    @Test
    public void replyIsAddedToTheTopic() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        BaseScreens.signIn();
        ForumTopicActivity page = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/forum_topic/7102"),
                ForumTopicActivity.class);

        ((EditText) page.findViewById(R.id.reply_content)).setText("The accordion one.");
        page.findViewById(R.id.reply_btn).performClick();
        // The reply is checked on the server side, not on screen, by reading the topic's comments
        // from the local API on the same port.
        BaseScreens.waitUntil(() -> BaseScreens.api(port, "forum_topic/7102/comments").contains("The accordion one."));
        LocalApi.stop(port);
    }
}
