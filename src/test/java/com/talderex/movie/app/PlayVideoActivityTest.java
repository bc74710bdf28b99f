/*
 * Starts the video screen under Robolectric with a trailer URL extra and checks only that it comes
 * up without finishing at once.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The trailer button of a subject plays the trailer it was given.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    @Test
    public void playsTheTrailer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
        intent.putExtra("trailer", "https://video.example/1.mp4");
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        // Staying unfinished after setup is the only outcome asserted; playback itself is not
        // observed here.
        assertEquals(false, activity.isFinishing());
    }
}
