package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A group's "edit info" link opens its settings, filled with the group loaded from the API; while
 * no group has loaded, saving the names leaves the screen as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn("2", "Bram Keller", "test-token");
    }

    @Test
    public void editInfoLinkShowsTheGroupsDescription() throws Exception {
        GroupSettingActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/601/edit_info"),
                GroupSettingActivity.class);
        BaseScreens.waitUntil(() -> screen.group != null);

        assertEquals("Long takes, few words.", screen.descContent.getText().toString());
        // what the group calls its members and its manager
        assertEquals("slow watchers", screen.mMemberName.getText().toString());
        assertEquals("projectionist", screen.mManagerName.getText().toString());
    }

    @Test
    public void savingBeforeTheGroupLoadedLeavesTheScreen() throws Exception {
        // the API has no group 699, so no group loads
        GroupSettingActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/699/edit_info"),
                GroupSettingActivity.class);
        screen.mMemberName.setText("night owls");
        screen.mManagerName.setText("usher");
        screen.saveButton.performClick();

        assertFalse(screen.isFinishing());
    }
}
