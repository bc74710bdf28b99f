package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talderex.frodo.group.GroupTestSupport;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.MyPostTopicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "published topics" link opens the list of the user's own topics.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPostTopicsActivityTest {

    @Test
    public void routeShowsTheUsersPostedTopics() {
        GroupTestSupport.signIn("1", "Ayla Brook");
        MyPostTopicsActivity screen = GroupTestSupport.open(
                GroupTestSupport.route(GroupTestSupport.host(), "douban://talderex.com/group/published_topics"), MyPostTopicsActivity.class);

        assertEquals(screen.getString(R.string.title_posted_topics), screen.getTitle().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_container)
                instanceof MyPostTopicFragment);
    }
}
