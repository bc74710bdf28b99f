package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A share card link for a movie opens the share card, which fetches the movie and draws its card
 * (the screener lays the card out 150 ms after the data arrive, so the clock is moved on); a link
 * to a movie the API doesn't know closes the card.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCardActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void shareCardLinkDrawsTheMoviesCard() throws Exception {
        Activity host = BaseScreens.host();
        String data = "{\"screenshot_type\":\"movie\",\"screenshot_url\":\"douban://talderex.com/movie/101\"}";
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/share_card?share_data=" + Uri.encode(data), null, null));
        ShareCardActivity page = BaseScreens.open(host, ShareCardActivity.class);

        BaseScreens.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            return BaseScreens.shows(page, "The Lighthouse Keeper");
        });
    }

    @Test
    public void shareCardLinkOfAnUnknownMovieCloses() throws Exception {
        Activity host = BaseScreens.host();
        String data = "{\"screenshot_type\":\"movie\",\"screenshot_url\":\"douban://talderex.com/movie/999999\"}";
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/share_card?share_data=" + Uri.encode(data), null, null));
        ShareCardActivity page = BaseScreens.open(host, ShareCardActivity.class);

        BaseScreens.waitUntil(page::isFinishing);
    }
}
