package com.talderex.frodo.baseproject.videoplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The full-screen video sheet plays the video it is given and closes from its close button;
 * without a video it closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailVideoActivityTest {

    @Test
    public void videoSheetPlaysAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailVideoActivity.class)
                .putExtra("video_url", "https://video.example/clip.mp4")
                .putExtra("preview_url", "https://img.example/clip.jpg");
        DetailVideoActivity video = Robolectric.buildActivity(DetailVideoActivity.class, intent).setup().get();
        assertFalse(video.isFinishing());
        video.videoLayout.close.performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void withoutAVideoTheSheetCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailVideoActivity.class);
        // finishing in onCreate, the screen is never started
        DetailVideoActivity video = Robolectric.buildActivity(DetailVideoActivity.class, intent).create().get();
        assertTrue(video.isFinishing());
    }
}
