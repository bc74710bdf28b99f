package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.media.AudioPlayerActivity;
import com.talderex.frodo.fangorns.media.model.Album;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.vendor.MusicSubjectVendorFragment;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An album's preview page lists the songs the API has for it; "play all" hands them to the player,
 * each with the address it plays from as its source.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPreviewTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void playAllHandsTheSongsToThePlayer() throws Exception {
        SubjectVendorActivity vendors = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/music/401/preview"),
                SubjectVendorActivity.class);
        MusicSubjectVendorFragment songs = (MusicSubjectVendorFragment) vendors.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        // the songs and the album come in two answers
        BaseScreens.waitUntil(() -> BaseScreens.shows(vendors, "Late Tram")
                && songs.subject != null);

        vendors.findViewById(R.id.play_all_container).performClick();
        Intent player = BaseScreens.started(vendors);
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        Album album = player.getParcelableExtra("album");
        assertEquals(3, album.audios.size());
        assertEquals("https://www.talderex.com/audio/401/2.mp3", album.audios.get(1).sourceUrl);
    }
}
