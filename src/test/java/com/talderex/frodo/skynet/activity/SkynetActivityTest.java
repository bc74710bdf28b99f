/*
 * Signs in and opens the skynet page against the LocalApi stub through startWithInstallApps with
 * an empty install string. It then checks the page's two tabs, the contents of each tab and the
 * wish list's score filter. Two tests first mark movie 103 through the API so the wish list has an
 * entry before the screen opens. The tests that check contents wait with waitWithClock before
 * inspecting views.
 */
package com.talderex.frodo.skynet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.skynet.view.SkynetMyPlaylistsHeader;
import com.talderex.frodo.skynet.view.SkynetWishActionBar;
import com.talderex.frodo.subject.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The skynet link, once the video vendors are known (SkynetUriHelper), opens the skynet page
 * with its recommend and wish list tabs; the wish list counts the films under its header alone.
 */
@RunWith(RobolectricTestRunner.class)
public class SkynetActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void showsTheRecommendAndWishlistTabs() {
        BaseScreens.signIn();
        Activity host = BaseScreens.host();
        // The empty last argument passes no installed apps; BaseScreens.open then builds the
        // activity this call started from host.
        SkynetActivity.startWithInstallApps(host, "douban://talderex.com/skynet", "");
        SkynetActivity screen = BaseScreens.open(host, SkynetActivity.class);

        // Two pages: index 0 must carry the recommend title and index 1 the wish list title,
        // matched against their string resources.
        assertEquals(2, screen.pagerAdapter.getCount());
        assertEquals(screen.getString(R.string.skynet_tab_title_recommend), screen.pagerAdapter.getPageTitle(0).toString());
        assertEquals(screen.getString(R.string.skynet_tab_title_wishlists), screen.pagerAdapter.getPageTitle(1).toString());
    }

    /**
     * A tall 400 by 2000 dp screen leaves room for the header and the first grid row to be laid
     * out together.
     */
    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void wishlistTabShowsTheFilmsMarkedToWatch() throws Exception {
        BaseScreens.signIn();
        // Marks movie 103 before the screen opens, so the wish list has a film to load.
        BaseScreens.api(api.port(), "POST", "movie/103/mark", "status=mark");
        Activity host = BaseScreens.host();
        SkynetActivity.startWithInstallApps(host, "douban://talderex.com/skynet#wishlist", "");
        SkynetActivity screen = BaseScreens.open(host, SkynetActivity.class);

        BaseScreens.waitWithClock(() -> BaseScreens.shows(screen, "Paper Lanterns"));
        View header = screen.findViewById(R.id.header);
        RecyclerView grid = screen.findViewById(R.id.video_list);
        // Waits until the header has a height and the grid's first child starts at or below the
        // header's bottom, so the grid is not drawn under the header.
        BaseScreens.waitWithClock(() -> header.getHeight() > 0 && grid.getChildAt(0).getTop() >= header.getBottom());
        // the header's count is the only one: no second count of none above it
        assertFalse(BaseScreens.shows(screen, screen.getString(R.string.skynet_wish_playlist_header, 0)));
    }

    @Test
    public void recommendTabShowsTheFilmsNotMarkedTheSourcesAndThePlaylists() throws Exception {
        BaseScreens.signIn();
        Activity host = BaseScreens.host();
        SkynetActivity.startWithInstallApps(host, "douban://talderex.com/skynet", "");
        SkynetActivity screen = BaseScreens.open(host, SkynetActivity.class);

        // No film is marked in this test, so the recommend tab has an unmarked film to show.
        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(screen, "The Lighthouse Keeper"));
        // the official and recommended playlists come under the film's card
        RecyclerView list = screen.findViewById(R.id.list_view);
        BaseScreens.waitWithClock(() -> {
            // Scrolls to the last item on every try, since the playlists sit at the end of the
            // list and count as on screen only once laid out there.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return BaseScreens.showsOnScreen(screen, "Films by the sea");
        });
        assertTrue(BaseScreens.showsOnScreen(screen, "Now showing"));
        assertFalse(BaseScreens.shows(screen, "Harbour Lights"));
    }

    @Test
    public void tappingTheScoreBoxOfTheWishlistFilterSortsByScore() throws Exception {
        BaseScreens.signIn();
        BaseScreens.api(api.port(), "POST", "movie/103/mark", "status=mark");
        Activity host = BaseScreens.host();
        SkynetActivity.startWithInstallApps(host, "douban://talderex.com/skynet#wishlist", "");
        SkynetActivity screen = BaseScreens.open(host, SkynetActivity.class);
        BaseScreens.waitWithClock(() -> BaseScreens.shows(screen, "Paper Lanterns"));

        // Casting the header view means R.id.header must hold a SkynetMyPlaylistsHeader on the
        // wish list tab.
        SkynetWishActionBar filterBar = ((SkynetMyPlaylistsHeader) screen.findViewById(R.id.header)).mFilterBar;
        filterBar.mFilterOption.performClick();
        // The filter option opens a dialog, and getLatestDialog picks it up so the score check box
        // inside it can be clicked.
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.score_check).performClick();
        // The result is read from the filter bar, not the dialog, to show the choice reached the
        // bar.
        assertTrue(filterBar.getScoreSortChecked());
    }
}
