package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;

import com.talderex.frodo.group.GroupTestSupport;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A topic link opens the topic page, which loads the topic from the API and sets up the bottom
 * tabs (comments, reactions, reshares, collections) with the topic's counts.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTopicActivityTest {
    private int port;

    @Before
    public void setUp() throws Exception {
        port = LocalApi.start(RuntimeEnvironment.getApplication());
        GroupTestSupport.signIn("1", "Ayla Brook");
    }

    @After
    public void tearDown() {
        LocalApi.stop(port);
    }

    @Test
    public void topicLinkLoadsTheTopicWithItsTabs() throws Exception {
        GroupTopicActivity topic = GroupTestSupport.open(
                GroupTestSupport.route(GroupTestSupport.host(), "douban://douban.com/group/topic/8001"),
                GroupTopicActivity.class);
        GroupTestSupport.waitUntil(() -> topic.data != null);

        assertEquals("Favourite long take?", topic.data.title);
        assertEquals(2, topic.data.commentsCount);
        assertEquals(4, topic.mBottomViewPager.getAdapter().getCount());
    }
}
