package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A channel link (a subject's tag) opens the elessar channel page, which loads and shows the
 * channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ElessarChannelActivityTest {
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
    public void channelLinkOpensTheChannelPage() throws Exception {
        Activity host = SubjectActivityTestSupport.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/channel/1001", null, null));
        ElessarChannelActivity page = SubjectActivityTestSupport.open(
                SubjectActivityTestSupport.started(host), ElessarChannelActivity.class);

        SubjectActivityTestSupport.waitUntil(() -> page.channel != null);
        assertEquals("island", page.channel.title);
        assertTrue(SubjectActivityTestSupport.shows(page, "island"));
    }
}
