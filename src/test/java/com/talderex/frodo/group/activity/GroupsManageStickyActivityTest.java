/*
 * Drives the sticky-groups screen against the local API: each test signs in first, starts the
 * screen from a host activity and waits for the one joined group to load before it touches the
 * list. The first test checks the loaded group's name and that a tap on it adds the id 602 to the
 * screen's sticky ids. The second also taps the save menu item, waits for the screen to finish,
 * then reads the joined groups back from the API to see the sticky flag stored there.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.group.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "sticky groups" entry of the groups manager lists the user's groups from the API; tapping
 * one marks it sticky, and saving keeps it sticky.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsManageStickyActivityTest {
    /**
     * JUnit rule fields must be public; the rule's local API answers the screen's requests, and
     * the second test reads its port.
     */
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void listsTheJoinedGroupsAndMarksOneSticky() throws Exception {
        Activity host = BaseScreens.host();
        GroupsManageStickyActivity.start(host);
        GroupsManageStickyActivity screen = BaseScreens.open(host, GroupsManageStickyActivity.class);
        // The tap at position 0 only makes sense once the group has arrived, so both tests wait
        // for a size of exactly one.
        BaseScreens.waitUntil(() -> screen.groups.size() == 1);

        assertEquals("Train Readers", screen.groups.get(0).name);
        screen.listView.performItemClick(null, 0, 0);
        assertTrue(screen.stickyIds.contains("602"));
    }

    @Test
    public void savedStickyGroupStaysSticky() throws Exception {
        Activity host = BaseScreens.host();
        GroupsManageStickyActivity.start(host);
        GroupsManageStickyActivity screen = BaseScreens.open(host, GroupsManageStickyActivity.class);
        BaseScreens.waitUntil(() -> screen.groups.size() == 1);

        screen.listView.performItemClick(null, 0, 0);
        shadowOf(screen).clickMenuItem(R.id.groups_sticky_save);
        // The API is read only after the screen is finishing, so the save has been answered before
        // the stored flag is checked.
        BaseScreens.waitUntil(screen::isFinishing);
        assertTrue(BaseScreens.api(api.port(), "group/user/1/joined_groups").contains("\"is_sticky\":true"));
    }
}
