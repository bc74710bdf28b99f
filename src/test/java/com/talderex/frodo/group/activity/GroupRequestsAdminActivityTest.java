/*
 * Starts the requests screen for managed groups from a host activity through its static start
 * method. The first test checks the title and that a GroupRequestsAdminFragment fills the content
 * container. The second signs in as the group's owner on the local API and waits for the owned
 * group, which has a waiting request, to be listed.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.group.GroupTestSupport;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.GroupRequestsAdminFragment;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "group requests" entry of the joined groups header opens the requests to the groups the user manages.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRequestsAdminActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void headerEntryShowsTheRequestsOfManagedGroups() {
        // The default sign-in is enough here, since only the title and the fragment are checked.
        BaseScreens.signIn();
        Activity host = BaseScreens.host();
        GroupRequestsAdminActivity.start(host);
        GroupRequestsAdminActivity screen = BaseScreens.open(host, GroupRequestsAdminActivity.class);

        assertEquals(screen.getString(R.string.title_group_request), screen.getTitle().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_container)
                instanceof GroupRequestsAdminFragment);
    }

    @Test
    public void ownerSeesTheGroupWithWaitingRequests() throws Exception {
        // Signs in at the rule's API port as bram, so the list is loaded for the owner of the
        // group.
        GroupTestSupport.signInAt(api.port(), "bram");
        Activity host = BaseScreens.host();
        GroupRequestsAdminActivity.start(host);
        GroupRequestsAdminActivity screen = BaseScreens.open(host, GroupRequestsAdminActivity.class);

        // The test passes once this wait ends; no assertion follows it.
        BaseScreens.waitWithClock(() -> BaseScreens.shows(screen, "Slow Cinema Club"));
    }
}
