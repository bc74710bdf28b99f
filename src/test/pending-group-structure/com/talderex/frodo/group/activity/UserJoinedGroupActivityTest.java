package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.group.GroupTestSupport;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.UserJoinedGroupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A user's joined groups (no screen of the current app opens it; it is started with the user)
 * are listed under the user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJoinedGroupActivityTest {

    @Test
    public void listsTheGroupsOfTheUser() {
        GroupTestSupport.signIn("1", "Ayla Brook");
        User user = new User();
        user.id = "3";
        user.name = "Cora Lind";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserJoinedGroupActivity.class);
        intent.putExtra("user", user);
        UserJoinedGroupActivity screen = Robolectric.buildActivity(UserJoinedGroupActivity.class, intent).setup().get();

        assertEquals(screen.getString(R.string.title_user_joined_groups, "Cora Lind"), screen.getTitle().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_container)
                instanceof UserJoinedGroupFragment);
    }
}
