package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.GamePhotosFragment;
import com.talderex.frodo.subject.fragment.GameVideoFragment;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A game's pictures, opened from the game page, show a photos tab that lists the game's photos and a
 * videos tab that lists the game's videos, each its cover beside its title.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePhotosVideoActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void showsThePhotosAndVideosTabs() throws Exception {
        LegacySubject game = GsonHelper.getGson().fromJson("{\"id\":\"601\",\"type\":\"game\","
                + "\"title\":\"Tidewatch\",\"uri\":\"douban://talderex.com/game/601\"}", LegacySubject.class);
        Activity host = BaseScreens.host();
        GamePhotosVideoActivity.start(host, game);
        GamePhotosVideoActivity page = BaseScreens.open(host, GamePhotosVideoActivity.class);
        ShadowLooper.idleMainLooper();

        assertEquals(page.getString(R.string.game_photos_and_video), page.getSupportActionBar().getTitle().toString());
        assertTrue(BaseScreens.shows(page, page.getString(R.string.game_review_tab_video_detail)));
        // the photos tab lists the game's photos from the local API, and its tab counts them
        GridView photos = BaseScreens.find(page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GamePhotosFragment).findFirst().get().getView(), GridView.class);
        BaseScreens.waitWithClock(() -> photos.getChildCount() > 0 && photos.getChildAt(0).getHeight() > 0);
        assertTrue(BaseScreens.showsOnScreen(page, page.getString(R.string.game_review_tab_photos, 1)));
        // the videos tab lists the game's videos from the local API
        page.mViewPager.setCurrentItem(1, false);
        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(page, "Launch trailer"));
        // each video's cover beside its title
        View videos = page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GameVideoFragment).findFirst().get().getView();
        View cover = videos.findViewById(R.id.cover);
        assertTrue(cover.getHeight() > 0
                && ((View) videos.findViewById(R.id.title).getParent()).getLeft() >= cover.getRight());
    }
}
