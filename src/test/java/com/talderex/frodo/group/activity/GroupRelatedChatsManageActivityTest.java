/*
 * Builds the related-chats management screen directly from an intent that carries a Group under
 * the "group" extra. The first test checks the title and that a GroupRelatedChatsManageFragment
 * fills the container. The second starts a local API, signs in with a token fetched from it, and
 * waits for the group's chats to load. It then checks the row layout, checks the first row's box
 * and taps remove. Finally it reads the API back: one chat is gone and the other is still listed.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.GroupRelatedChatsManageFragment;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The related chats of a group (no screen of the current app opens it; it is started with the
 * group it manages) are managed in their fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRelatedChatsManageActivityTest {

    @Test
    public void showsTheRelatedChatsOfTheGroup() {
        BaseScreens.signIn("2", "Bram Keller", "test-token");
        Group group = new Group();
        group.id = "601";
        group.name = "Slow Cinema Club";
        // The intent names the activity class itself and carries the group under the "group" key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupRelatedChatsManageActivity.class);
        intent.putExtra("group", group);
        GroupRelatedChatsManageActivity screen = Robolectric.buildActivity(GroupRelatedChatsManageActivity.class, intent)
                .setup().get();

        assertEquals(screen.getString(R.string.group_setting_related_chats), screen.getTitle().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof GroupRelatedChatsManageFragment);
    }

    @Test
    public void showsTheGroupsChatsAndRemovesTheCheckedOne() throws Exception {
        // LocalApi.start returns the port the stub server listens on. The same port is used for
        // every API call below and for stop at the end.
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        // A password-grant request for a token. The regex keeps only the access_token value from
        // the JSON body, so the sign-in below uses a token issued by this server.
        String token = BaseScreens.api(port, "POST", "auth2/token", "grant_type=password&username=bram&password=secret")
                .replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
        BaseScreens.signIn("2", "Bram Keller", token);
        Group group = new Group();
        group.id = "601";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupRelatedChatsManageActivity.class);
        intent.putExtra("group", group);
        GroupRelatedChatsManageActivity screen = Robolectric.buildActivity(GroupRelatedChatsManageActivity.class, intent)
                .setup().get();

        // The chats load from the API, so the check repeats until one of group 601's chats is on
        // screen.
        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(screen, "Festival Ride Share"));
        // This chat is not among group 601's related chats, so it must not appear.
        assertFalse(BaseScreens.shows(screen, "Platform Book Swap"));
        // a row is the check box, the chat's avatar (a picture with a size, that takes a tap) and its texts side by side
        View avatar = screen.findViewById(R.id.avatar);
        // A zero size would mean the avatar got no room in the row. The next two checks place it
        // after the check box's right edge and before the left edge of the block holding the
        // title.
        assertTrue(avatar.getWidth() > 0 && avatar.getHeight() > 0);
        assertTrue(avatar.getLeft() >= screen.findViewById(R.id.check_box).getRight());
        assertTrue(avatar.getRight() <= ((View) screen.findViewById(R.id.title).getParent()).getLeft());

        // check the first chat and remove it: the group no longer lists it
        BaseScreens.find(screen.getWindow().getDecorView(), CheckBox.class).performClick();
        // The remove entry is a toolbar menu item with an action view, so the click is sent to
        // that view.
        BaseScreens.find(screen.getWindow().getDecorView(), Toolbar.class).getMenu()
                .findItem(R.id.group_related_chat_remove).getActionView().performClick();
        // Removal is checked through the API, not the screen: the wait ends once the group's
        // related list no longer names the checked chat.
        BaseScreens.waitWithClock(() -> !BaseScreens.api(port, "group_chat/group_related?group_id=601").contains("Long Takes Night"));
        // The unchecked chat must still be listed, so the remove touched only the checked row.
        assertTrue(BaseScreens.api(port, "group_chat/group_related?group_id=601").contains("Festival Ride Share"));
        // Stops the server that this test started on that port.
        LocalApi.stop(port);
    }
}
