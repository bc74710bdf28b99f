package com.talderex.frodo.skynet.activity;

import static org.junit.Assert.assertTrue;

import com.talderex.frodo.group.GroupTestSupport;
import com.talderex.frodo.skynet.fragment.MyPlaylistFragment;
import com.talderex.frodo.subject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "my playlists" link opens the user's playlists.
 */
@RunWith(RobolectricTestRunner.class)
public class SkynetMyPlaylistsActivityTest {

    @Test
    public void myPlaylistsLinkShowsThePlaylists() {
        GroupTestSupport.signIn("1", "Ayla Brook");
        SkynetMyPlaylistsActivity screen = GroupTestSupport.open(
                GroupTestSupport.route(GroupTestSupport.host(), "douban://talderex.com/skynet/mine_playlists"),
                SkynetMyPlaylistsActivity.class);

        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyPlaylistFragment);
    }
}
