/*
 * Opens the description editor for a Group built in the test and saves through the menu item.
 * Unchanged text must close the screen at once. Changed text, saved by a signed-in owner, must
 * reach the group stored by the local API, which the test polls for.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.GroupTestSupport;
import com.talderex.frodo.group.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The group settings open the description editor with the group's description; saving it
 * unchanged just closes the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDescEditActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void showsTheDescriptionAndClosesWhenUnchanged() {
        // Only the fields the editor reads are set; the group is handed whole to start.
        Group group = new Group();
        group.id = "601";
        group.name = "Slow Cinema Club";
        group.desc = "Long takes, few words.";
        Activity host = BaseScreens.host();
        GroupDescEditActivity.start(host, group);
        GroupDescEditActivity screen = BaseScreens.open(host, GroupDescEditActivity.class);

        assertEquals("Long takes, few words.", screen.mText.getText().toString());
        // The shadow fires the save item directly, without opening the menu.
        shadowOf(screen).clickMenuItem(R.id.group_desc_save);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ownerSavesTheNewDescription() throws Exception {
        // Signs in through the API's token endpoint as the user the test data makes owner of group
        // 601.
        GroupTestSupport.signInAt(api.port(), "bram");
        Group group = new Group();
        group.id = "601";
        group.desc = "Long takes, few words.";
        Activity host = BaseScreens.host();
        GroupDescEditActivity.start(host, group);
        GroupDescEditActivity screen = BaseScreens.open(host, GroupDescEditActivity.class);

        screen.mText.setText("Long takes, fewer words.");
        shadowOf(screen).clickMenuItem(R.id.group_desc_save);
        // Polled because the screen reports nothing back; the new text must appear in the API's
        // group 601.
        BaseScreens.waitUntil(() -> BaseScreens.api(api.port(), "group/601").contains("Long takes, fewer words."));
    }
}
