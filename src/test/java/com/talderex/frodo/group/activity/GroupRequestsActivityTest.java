package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.GroupRequestsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A group's "requests" link opens the join requests of that group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRequestsActivityTest {

    @Test
    public void requestsLinkShowsTheGroupsJoinRequests() {
        BaseScreens.signIn("2", "Bram Keller", "test-token");
        GroupRequestsActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/601/requests"),
                GroupRequestsActivity.class);

        assertEquals("601", screen.groupId);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof GroupRequestsFragment);
    }
}
