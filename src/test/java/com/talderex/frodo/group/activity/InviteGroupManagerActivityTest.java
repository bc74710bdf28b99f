/*
 * Opens the manager invitation screen through a routed link built from a group id, presses accept
 * and watches the buttons and whether the screen ends. With an invitation for group 601 the answer
 * succeeds, the screen finishes, and a freshly opened group page reports the new member role. For
 * group 602 the answer fails, and the screen stays open with both buttons enabled again.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A manager invitation link opens the invitation for that group. Accepting it makes the user a
 * manager and closes the page; without an invitation the answer fails and both buttons come back.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteGroupManagerActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    /**
     * Builds the invitation link from the group id alone, so each test picks its case just by
     * passing 601 or 602.
     */
    private static InviteGroupManagerActivity invitation(String groupId) {
        return BaseScreens.open(BaseScreens.route(BaseScreens.host(),
                "douban://talderex.com/group/" + groupId + "/invite_manager"), InviteGroupManagerActivity.class);
    }

    @Test
    public void acceptingMakesTheUserAManager() throws Exception {
        InviteGroupManagerActivity screen = invitation("601");
        assertEquals("601", screen.groupId);
        screen.accept.performClick();
        // Reject is already disabled right after the tap, while the answer is still pending.
        assertFalse(screen.reject.isEnabled());
        BaseScreens.waitUntil(screen::isFinishing);

        GroupDetailActivity group = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/601"), GroupDetailActivity.class);
        // The role is read from a newly opened group page once its group has loaded, so it
        // reflects what the API stored rather than state kept by the invitation screen.
        BaseScreens.waitUntil(() -> group.group != null);
        assertEquals(1002, group.group.memberRole);
    }

    @Test
    public void answerWithoutAnInvitationFailsAndCanBeRetried() throws Exception {
        InviteGroupManagerActivity screen = invitation("602");
        screen.accept.performClick();
        // Accept being enabled again is the sign that the failed answer came back; at that point
        // reject must be enabled too and the screen must not be finishing.
        BaseScreens.waitUntil(() -> screen.accept.isEnabled());
        assertTrue(screen.reject.isEnabled());
        assertFalse(screen.isFinishing());
    }
}
