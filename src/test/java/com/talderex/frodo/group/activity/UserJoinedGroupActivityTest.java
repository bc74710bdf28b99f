/*
 * Starts the joined groups screen directly with an intent that holds a User under the user key,
 * built through Robolectric after sign-in, and checks it against the local API. For a user the API
 * knows, the title is formatted from the user's name and the list holds their groups. For an
 * unknown id the first page fails, and the screen then offers the retry text instead of rows.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.group.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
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
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void listsTheGroupsOfTheUser() throws Exception {
        User user = new User();
        user.id = "3";
        user.name = "Cora Lind";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserJoinedGroupActivity.class);
        intent.putExtra("user", user);
        // Robolectric's setup() takes the activity through create, start and resume before the
        // test goes on, so the title can be checked at once.
        UserJoinedGroupActivity screen = Robolectric.buildActivity(UserJoinedGroupActivity.class, intent).setup().get();

        assertEquals(screen.getString(R.string.title_user_joined_groups, "Cora Lind"), screen.getTitle().toString());
        ListView groups = screen.findViewById(R.id.status_feed_list);
        // Cora Lind is in groups 601 and 602
        BaseScreens.waitUntil(() -> groups.getCount() - groups.getFooterViewsCount() == 2);
        // Position 0 is read without a header offset, so this relies on the list having no header
        // views; the group's name is checked both in the data and as drawn text.
        assertEquals("Slow Cinema Club", ((Group) groups.getItemAtPosition(0)).name);
        assertTrue(BaseScreens.showsOnScreen(screen, "Slow Cinema Club"));
    }

    @Test
    public void aFailedFirstPageOffersARetry() throws Exception {
        // the local API knows no user 99, so the first page fails
        User user = new User();
        user.id = "99";
        user.name = "Dana Moss";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserJoinedGroupActivity.class);
        intent.putExtra("user", user);
        UserJoinedGroupActivity screen = Robolectric.buildActivity(UserJoinedGroupActivity.class, intent).setup().get();

        // Only the retry text is checked as the sign of failure; counting rows would prove nothing
        // here, since an empty list shows none either.
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(screen, screen.getString(R.string.empty_error_retry)));
    }
}
