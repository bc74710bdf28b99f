package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talderex.frodo.group.GroupTestSupport;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.RecentTopicsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "latest topics" link opens the latest topics of the user's groups.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentTopicsActivityTest {

    @Test
    public void routeShowsTheLatestTopics() {
        GroupTestSupport.signIn("1", "Ayla Brook");
        RecentTopicsActivity screen = GroupTestSupport.open(
                GroupTestSupport.route(GroupTestSupport.host(), "douban://talderex.com/group/latest_topics"), RecentTopicsActivity.class);

        assertEquals(screen.getString(R.string.title_recent_group_topic), screen.getTitle().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_container)
                instanceof RecentTopicsFragment);
    }
}
