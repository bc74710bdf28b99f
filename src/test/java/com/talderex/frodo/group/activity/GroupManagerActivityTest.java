/*
 * Checks the group admin link from link to screen. The link is routed to an intent, the intent
 * carries the group id taken from the link's path, and the screen built from that intent holds a
 * FrodoRexxarFragment in the content container.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A group's admin link opens the group's admin page (a web page of the group's admin tools) for
 * a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupManagerActivityTest {

    @Test
    public void adminLinkShowsTheAdminPageOfTheGroup() {
        BaseScreens.signIn("2", "Bram Keller", "test-token");
        Intent intent = BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/601/admin");
        // The id is the path segment after group/ in the link, here 601.
        assertEquals("601", intent.getStringExtra("group_id"));
        GroupManagerActivity screen = BaseScreens.open(intent, GroupManagerActivity.class);

        // The container id comes from the base project's R class, not from the group module's R
        // used by the other tests.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(
                com.talderex.frodo.baseproject.R.id.content_container) instanceof FrodoRexxarFragment);
    }
}
