/*
 * Routes the replied topics link after sign-in and checks only the title and the fragment in the
 * content container. No local API rule is set up and no rows are awaited, so the list's contents
 * are not examined here.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.MyReplyTopicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "replied topics" link opens the list of topics the user commented on.
 */
@RunWith(RobolectricTestRunner.class)
public class MyReplyTopicsActivityTest {

    @Test
    public void routeShowsTheTopicsTheUserRepliedTo() {
        BaseScreens.signIn();
        MyReplyTopicsActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/replied_topics"), MyReplyTopicsActivity.class);

        assertEquals(screen.getString(R.string.title_reply_topics), screen.getTitle().toString());
        // The fragment is looked up right after the screen opens, so it must already be attached
        // to the container by then.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_container)
                instanceof MyReplyTopicFragment);
    }
}
