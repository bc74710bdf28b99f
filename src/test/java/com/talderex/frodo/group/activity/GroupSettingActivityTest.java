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
 * A group's "edit info" link opens its settings, filled with the group loaded from the API.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingActivityTest {
    private int port;

    @Before
    public void setUp() throws Exception {
        port = LocalApi.start(RuntimeEnvironment.getApplication());
        GroupTestSupport.signIn("2", "Bram Keller");
    }

    @After
    public void tearDown() {
        LocalApi.stop(port);
    }

    @Test
    public void editInfoLinkShowsTheGroupsDescription() throws Exception {
        GroupSettingActivity screen = GroupTestSupport.open(
                GroupTestSupport.route(GroupTestSupport.host(), "douban://talderex.com/group/601/edit_info"),
                GroupSettingActivity.class);
        GroupTestSupport.waitUntil(() -> screen.group != null);

        assertEquals("Long takes, few words.", screen.descContent.getText().toString());
    }
}
