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
 * A group link opens the group's page, which loads the group from the API; the signed-in member
 * sees her role.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest {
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
    public void groupLinkLoadsTheGroup() throws Exception {
        GroupDetailActivity screen = GroupTestSupport.open(
                GroupTestSupport.route(GroupTestSupport.host(), "douban://douban.com/group/602"),
                GroupDetailActivity.class);
        GroupTestSupport.waitUntil(() -> screen.group != null);

        assertEquals("Train Readers", screen.group.name);
        // user 1 is a member of group 602
        assertEquals(1001, screen.group.memberRole);
    }
}
