package com.talderex.frodo.group.activity;

import com.talderex.frodo.group.GroupTestSupport;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.GroupMembersFragment;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A group's members link loads the group by its id and then shows its members list.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersActivityTest {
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
    public void membersLinkShowsTheMembersOfTheGroup() throws Exception {
        GroupMembersActivity screen = GroupTestSupport.open(
                GroupTestSupport.route(GroupTestSupport.host(), "douban://douban.com/group/601/members"),
                GroupMembersActivity.class);
        GroupTestSupport.waitUntil(() -> screen.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof GroupMembersFragment);
    }
}
