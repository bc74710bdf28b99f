/*
 * Launches the ad screen with an ad whose duration and redirect link are set, and checks the skip
 * label. It then taps the image and checks which activity was started and that the ad screen is
 * finishing.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.MovieAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A movie's ad counts down from at most 3 seconds, and tapping it opens the ad's link in the app
 * and closes the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieAdActivityTest {

    @Test
    public void tappingTheAdOpensItsLinkAndCloses() {
        MovieAd ad = new MovieAd();
        // The duration is 5, yet the label is checked with 3, so a longer ad shows a countdown
        // capped at 3 seconds.
        ad.duration = 5;
        ad.redirectUrl = "douban://talderex.com/channel/1001";
        Activity host = BaseScreens.host();
        MovieAdActivity.launch(host, ad);
        MovieAdActivity page = BaseScreens.open(host, MovieAdActivity.class);
        assertTrue(BaseScreens.shows(page, page.getString(R.string.movie_ad_skip, 3)));

        assertTrue(page.findViewById(R.id.ad_image).performClick());
        assertEquals(ElessarChannelActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
