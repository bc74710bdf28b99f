package com.talderex.frodo.skynet.activity;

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
 * A playlist link opens the playlist page, which loads the playlist from the API.
 */
@RunWith(RobolectricTestRunner.class)
public class SkynetPlayListDetailActivityTest {
    private int port;

    @Before
    public void setUp() throws Exception {
        port = LocalApi.start(RuntimeEnvironment.getApplication());
        GroupTestSupport.signIn("1", "Ayla Brook");
    }

    @After
    public void tearDown() {
        LocalApi.stop(port);
    }

    @Test
    public void playlistLinkLoadsThePlaylist() throws Exception {
        SkynetPlayListDetailActivity screen = GroupTestSupport.open(
                GroupTestSupport.route(GroupTestSupport.host(), "douban://douban.com/skynet/playlist/4001"),
                SkynetPlayListDetailActivity.class);
        GroupTestSupport.waitUntil(() -> screen.playList != null);

        assertEquals("Films by the sea", screen.playList.title);
    }
}
