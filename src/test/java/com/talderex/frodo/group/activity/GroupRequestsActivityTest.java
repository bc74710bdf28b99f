/*
 * Opens the join requests screen from a group's requests link. One test checks only that the group
 * id is taken from the link and that a GroupRequestsFragment fills the container. The other signs
 * in as the group's owner against the local API and waits for the pending request to show. It then
 * checks the select-all box, taps approve, and reads the group back from the API to see the new
 * membership.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.group.GroupTestSupport;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.GroupRequestsFragment;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A group's "requests" link opens the join requests of that group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRequestsActivityTest {
    /**
     * Runs a local API around each test; the owner test signs in at its port.
     */
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void requestsLinkShowsTheGroupsJoinRequests() {
        BaseScreens.signIn("2", "Bram Keller", "test-token");
        GroupRequestsActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/601/requests"),
                GroupRequestsActivity.class);

        // groupId is read straight off the screen; the link's path gives 601.
        assertEquals("601", screen.groupId);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof GroupRequestsFragment);
    }

    @Test
    public void ownerApprovesTheJoinRequest() throws Exception {
        GroupTestSupport.signInAt(api.port(), "bram");
        GroupRequestsActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/601/requests"),
                GroupRequestsActivity.class);
        // The request comes from the API, so the checks after this only hold once its text has
        // loaded.
        BaseScreens.waitUntil(() -> BaseScreens.shows(screen, "I love long takes."));
        assertTrue(BaseScreens.shows(screen, "Ayla Brook"));
        // the row dates her registration (2016-03-14)
        assertTrue(BaseScreens.shows(screen, screen.getString(R.string.title_group_register_time) + " 2016"));
        assertTrue(BaseScreens.showsOnScreen(screen, screen.getString(R.string.group_request_approve)));

        // The fragment's root view is searched, so the ids found belong to its layout rather than
        // to the activity around it.
        ViewGroup requests = (ViewGroup) screen.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // the select-all box of the bar under the list (each row has a check box too)
        ((CheckBox) requests.findViewById(R.id.all_check).findViewById(R.id.check_box)).setChecked(true);
        // Approve is tapped only after the select-all box is checked, so the request is selected
        // when approve is sent.
        requests.findViewById(R.id.approve).performClick();
        // Ayla (the local API's default user) is a member now
        BaseScreens.waitUntil(() -> BaseScreens.api(api.port(), "group/601").contains("\"member_role\":1001"));
    }
}
