package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A share card link for a movie opens the share card, which fetches the movie and draws its card.
 *
 * Pending: the card is built (layouts mended) but its subject title never shows; the card
 * parts' stand-in layouts still lack the views that carry it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCardActivityTest {
    private int port;

    @Before
    public void setUp() throws Exception {
        port = LocalApi.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalApi.stop(port);
    }

    @Test
    public void shareCardLinkDrawsTheMoviesCard() throws Exception {
        Activity host = SubjectActivityTestSupport.host();
        String data = "{\"screenshot_type\":\"movie\",\"screenshot_url\":\"douban://talderex.com/movie/101\"}";
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/share_card?share_data=" + Uri.encode(data), null, null));
        ShareCardActivity page = SubjectActivityTestSupport.open(
                SubjectActivityTestSupport.started(host), ShareCardActivity.class);

        SubjectActivityTestSupport.waitUntil(() -> SubjectActivityTestSupport.shows(page, "The Lighthouse Keeper"));
    }
}
