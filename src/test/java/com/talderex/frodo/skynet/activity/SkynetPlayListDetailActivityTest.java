/*
 * Robolectric tests that open playlist 4001 through its route, as a signed-in user, against the
 * local API. One checks that the loaded playlist, its two video cards and their layout appear. The
 * other clicks the doulist entry and inspects the intent that the click starts. Both tests poll
 * with BaseScreens.waitUntil, because the page loads its data asynchronously after it opens.
 */
package com.talderex.frodo.skynet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A playlist link opens the playlist page, which loads the playlist from the API.
 */
@RunWith(RobolectricTestRunner.class)
public class SkynetPlayListDetailActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void playlistLinkLoadsThePlaylist() throws Exception {
        SkynetPlayListDetailActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/skynet/playlist/4001"),
                SkynetPlayListDetailActivity.class);
        // playList stays null until the API answer is bound, so the test polls for it before
        // reading the title.
        BaseScreens.waitUntil(() -> screen.playList != null);

        assertEquals("Films by the sea", screen.playList.title);
        // its two videos (a film and a series) on the card slider
        RecyclerView cards = screen.getSupportFragmentManager()
                .findFragmentById(R.id.play_list_container).getView().findViewById(R.id.recycler_view);
        // The slider's adapter may be missing or empty at first, so both the null check and the
        // count of two are polled.
        BaseScreens.waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(screen, "The Lighthouse Keeper"));
        // A positive height for the first child shows that the card was measured and laid out, not
        // just counted by the adapter.
        assertTrue(cards.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void doulistEntryOfALinkWithoutSourceOpensTheDoulistWithoutOne() throws Exception {
        SkynetPlayListDetailActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/skynet/playlist/4001"),
                SkynetPlayListDetailActivity.class);
        // The entry is clicked only once it is shown, because clicking a view that is not yet
        // visible would prove nothing.
        BaseScreens.waitUntil(() -> screen.findViewById(R.id.doulist_mode_entry).isShown());

        screen.findViewById(R.id.doulist_mode_entry).performClick();
        // The started intent is rendered as a URI string so its data and extras can be searched as
        // text. The playlist id must appear, and no event_source may be passed on, since the route
        // carried none.
        String opened = BaseScreens.started(screen).toUri(Intent.URI_INTENT_SCHEME);
        assertTrue(opened, opened.contains("4001"));
        assertFalse(opened, opened.contains("event_source"));
    }
}
