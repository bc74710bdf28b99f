package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talderex.frodo.group.GroupTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A manager invitation link opens the invitation for that group; answering it sends the answer
 * once (both buttons are disabled while it is on its way).
 */
@RunWith(RobolectricTestRunner.class)
public class InviteGroupManagerActivityTest {

    @Test
    public void invitationLinkOffersToAcceptOrReject() {
        GroupTestSupport.signIn("1", "Ayla Brook");
        InviteGroupManagerActivity screen = GroupTestSupport.open(
                GroupTestSupport.route(GroupTestSupport.host(), "douban://douban.com/group/601/invite_manager"),
                InviteGroupManagerActivity.class);

        assertEquals("601", screen.groupId);
        assertTrue(screen.accept.isEnabled() && screen.reject.isEnabled());
        screen.accept.performClick();
        assertFalse(screen.accept.isEnabled());
        assertFalse(screen.reject.isEnabled());
    }
}
