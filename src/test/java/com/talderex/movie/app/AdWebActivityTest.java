/*
 * Builds the ad web screen with a page address in its web_url extra and checks, through
 * Robolectric's WebView shadow, that this address is the last URL loaded into its web view.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An ad opens its page in the ad web screen, which loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdWebActivityTest {

    @Test
    public void loadsTheAdPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdWebActivity.class);
        intent.putExtra("web_url", "https://ad.example/page");
        AdWebActivity activity = Robolectric.buildActivity(AdWebActivity.class, intent).setup().get();
        // The shadow records loaded URLs without going to the network, so the example address
        // never has to resolve.
        assertEquals("https://ad.example/page", shadowOf(activity.mWebView).getLastLoadedUrl());
    }
}
