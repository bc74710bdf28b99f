/*
 * Runs ShareDownloadService's download-then-share path against a local HTTP server that serves a
 * fixed 10000-byte body. The test starts the service through its start helper and checks the
 * recorded intent. It then builds the service and runs its start command by hand, waits for the
 * share activity's intent, and checks that intent's flag and the saved file. setUp creates a new
 * server for each test, and tearDown stops it.
 */
package com.talderex.frodo.baseproject.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.activity.WeiboShareActivity;
import com.talderex.frodo.baseproject.rexxar.widget.menu.ShareMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Sharing a video first downloads it; the downloaded file then goes to the Weibo share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDownloadServiceTest {
    /**
     * The array is all zeros; only its length matters, both as the served body and as the expected
     * file size.
     */
    private static final byte[] VIDEO = new byte[10000];
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free loopback port, which the test reads back through
        // getAddress. A backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v/clip42.mp4", exchange -> {
            // The length is sent up front, so the response carries a fixed length of 10000 rather
            // than being chunked.
            exchange.sendResponseHeaders(200, VIDEO.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(VIDEO);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadedVideoGoesToTheShareScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/clip42.mp4";
        ShareMenu menu = new ShareMenu();
        menu.shareObjectUri = "douban://talderex.com/note/9001";
        // The menu's shareObjectUri and the last argument carry the same note URI.
        ShareDownloadService.start(app, url, new ShareMenu.ShareObject(menu), "douban://talderex.com/note/9001");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ShareDownloadService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records startService, so the service is built from the recorded intent
        // and its start command is run with flags 0 and startId 1.
        Robolectric.buildService(ShareDownloadService.class, start).create().startCommand(0, 1);

        // The share screen is started from the service's download thread.
        BaseScreens.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(WeiboShareActivity.class.getName(), share.getComponent().getClassName());
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        assertTrue((share.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Uri file = share.getParcelableExtra("video_file_uri");
        assertNotNull(file);
        // The file on disk must hold all 10000 bytes.
        assertEquals(VIDEO.length, new File(file.getPath()).length());
        // The file name is taken from the url's last path segment.
        assertEquals("clip42.mp4", file.getLastPathSegment());
    }
}
