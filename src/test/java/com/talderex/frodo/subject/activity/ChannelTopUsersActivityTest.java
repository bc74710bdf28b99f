/*
 * The first test opens a channel page by route and waits for its channel to load. It then clicks
 * the top users row, opens the board that the click started, and checks the board's text and the
 * partial page route it shows. The second test builds the board from a bare intent with no channel
 * and checks that it finishes at once.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The top users row of a channel page opens the channel's top users board, titled with the
 * channel; opened without a channel, the board closes quietly.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTopUsersActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void topUsersRowOpensTheBoard() throws Exception {
        ElessarChannelActivity channel = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/channel/1001"),
                ElessarChannelActivity.class);
        BaseScreens.waitUntil(() -> channel.channel != null);

        // performClick returns true only when the row has a click listener, so this assertion also
        // checks that the row is wired.
        assertTrue(channel.findViewById(R.id.top_users_layout).performClick());
        ChannelTopUsersActivity board = BaseScreens.open(channel, ChannelTopUsersActivity.class);
        // three people marked the film tagged island
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(board, "3 people have marked subjects tagged island"));
        // The board shows the channel's recommend_users partial route, built from the channel id
        // 1001.
        assertEquals("douban://partial.talderex.com/channel/1001/recommend_users/_content", BaseScreens.pageUri(board));
    }

    @Test
    public void boardWithoutItsChannelClosesQuietly() {
        ChannelTopUsersActivity board = Robolectric.buildActivity(ChannelTopUsersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelTopUsersActivity.class)).setup().get();
        // isFinishing is already true after setup because the page calls finish itself when the
        // intent carries no channel.
        assertTrue(board.isFinishing());
    }
}
