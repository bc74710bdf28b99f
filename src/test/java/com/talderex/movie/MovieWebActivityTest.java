/*
 * A single test builds MovieWebActivity with a "web_url" extra. It then reads the URL its WebView
 * last loaded through the Robolectric shadow and expects that same string.
 */
package com.talderex.movie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A web page of the first version screens opens in MovieWebActivity, which loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieWebActivityTest {

    @Test
    public void loadsThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieWebActivity.class);
        intent.putExtra("web_url", "https://m.app.example/help");
        MovieWebActivity activity = Robolectric.buildActivity(MovieWebActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.wv_webview);
        // Robolectric's WebView shadow only records the URL and fetches nothing, so this test
        // needs no server.
        assertEquals("https://m.app.example/help", shadowOf(web).getLastLoadedUrl());
    }
}
