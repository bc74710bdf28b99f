package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.GroupRelatedChatsManageFragment;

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupRelatedChatsManageActivity.class);
        intent.putExtra("group", group);
        GroupRelatedChatsManageActivity screen = Robolectric.buildActivity(GroupRelatedChatsManageActivity.class, intent)
                .setup().get();

        assertEquals(screen.getString(R.string.group_setting_related_chats), screen.getTitle().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof GroupRelatedChatsManageFragment);
    }
}
