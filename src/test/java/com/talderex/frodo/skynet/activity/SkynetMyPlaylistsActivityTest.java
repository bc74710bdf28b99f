/*
 * Robolectric test, run with native graphics so that text is really measured and wrapped, that
 * opens the my-playlists route as a signed-in user against the local API. It waits for the list's
 * adapter and content count, then checks how one card lays out its counts. The LocalApi rule
 * serves the data, and setUp signs in before each test so the route opens for user 1.
 */
package com.talderex.frodo.skynet.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.view.newrecylview.HeaderFooterRecyclerAdapter;
import com.talderex.frodo.subject.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The "my playlists" link lists the user's own playlists from the API.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkynetMyPlaylistsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void myPlaylistsLinkShowsThePlaylists() throws Exception {
        SkynetMyPlaylistsActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/skynet/mine_playlists"),
                SkynetMyPlaylistsActivity.class);

        // playlist 4001 is user 1's; 4002 is someone else's
        RecyclerView playlists = screen.findViewById(R.id.list_view);
        // The adapter is only set once data arrives, so the type check comes before the cast. A
        // content count of exactly one shows that the other user's playlist was left out.
        BaseScreens.waitUntil(() -> playlists.getAdapter() instanceof HeaderFooterRecyclerAdapter
                && ((HeaderFooterRecyclerAdapter<?>) playlists.getAdapter()).getContentCount() == 1);
        // the film list's card reads its watched count whole, and its total
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(screen, "2 in all"));
        TextView done = screen.findViewById(R.id.done_count);
        // A line count of one means the watched count was not wrapped onto a second line. This
        // reading depends on native graphics measuring the text.
        assertEquals(1, done.getLineCount());
    }
}
