/*
 * Routes the viewed topics link after sign-in and checks only the title and that the content
 * container holds the viewed topics fragment. No local API rule is set up and no rows are awaited,
 * so the list's contents are not tested here.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.ViewedTopicsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "viewed topics" link opens the topics the user looked at on this device.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewedTopicsActivityTest {

    @Test
    public void routeShowsTheViewedTopics() {
        BaseScreens.signIn();
        ViewedTopicsActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/viewed_topics"), ViewedTopicsActivity.class);

        assertEquals(screen.getString(R.string.title_viewed_group_topic), screen.getTitle().toString());
        // The fragment is looked up right after the screen opens, so it must already be attached
        // to the container by then.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_container)
                instanceof ViewedTopicsFragment);
    }
}
