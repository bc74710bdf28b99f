/*
 * Sends ad_downloader routes through AdDownloadWidget with download_info JSON that points at a
 * page served by the LocalApi rule. The tests then watch the listener registered on the
 * AdDownloadManager instance. The listener appends each state change's state and file to lists
 * that the tests wait on. The After method removes the listener, so it does not keep collecting
 * events from the instance after its test ends.
 */
package com.talderex.frodo.baseproject.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.model.DownloadInfo;
import com.talderex.stubs.api.LocalApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * An ad page's download routes (start, cancel) with the download info it passes; the download
 * manager tells its listeners how each download ends.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadWidgetTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    private final List<Integer> states = new ArrayList<>();
    private final List<File> files = new ArrayList<>();
    private final AdDownloadManager.AdDownloadListener listener = new AdDownloadManager.AdDownloadListener() {
        @Override
        public void onStateChanged(DownloadInfo info, File file) {
            states.add(info.state);
            files.add(file);
        }

        @Override
        public void onProgress(DownloadInfo info) {
        }
    };

    @After
    public void removeListener() {
        AdDownloadManager.getInstance().removeListener(listener);
    }

    private boolean route(WebView page, String action) {
        // The JSON holds only download_url, pointing at the rule's port and at a partial html page
        // served there.
        String info = "{\"download_url\":\"http://127.0.0.1:" + api.port() + "/frodo_rexxar/html/partial.html\"}";
        // The info is encoded into a single query value, and the action becomes the last path
        // segment.
        return new AdDownloadWidget().handle(page,
                "example://rexxar-container/widget/ad_downloader/" + action + "?download_info=" + Uri.encode(info));
    }

    @Test
    public void cancelRouteCancelsTheDownload() throws Exception {
        AdDownloadManager.getInstance().addListener(listener);
        WebView page = new WebView(BaseScreens.host());
        assertTrue(route(page, "start"));
        // Cancel follows start at once, before the download can finish, and its return value is
        // not checked.
        route(page, "cancel");
        BaseScreens.waitUntil(() -> !states.isEmpty());
        // The first reported state must be 2.
        assertEquals(Integer.valueOf(2), states.get(0));
    }

    @Test
    public void downloadedApkIsKeptInTheAppsOwnFiles() throws Exception {
        AdDownloadManager.getInstance().addListener(listener);
        assertTrue(route(new WebView(BaseScreens.host()), "start"));
        BaseScreens.waitUntil(() -> !files.isEmpty());
        assertNotNull(files.get(0));
        // Both sides use canonical paths, so ".." or links cannot make an outside file look
        // inside. The trailing separator keeps a sibling directory whose name merely starts the
        // same from matching.
        String own = RuntimeEnvironment.getApplication().getFilesDir().getCanonicalPath() + File.separator;
        assertTrue(files.get(0).getPath(), files.get(0).getCanonicalPath().startsWith(own));
    }

    @Test
    public void downloadedApkOpensTheInstaller() throws Exception {
        AdDownloadManager.getInstance().addListener(listener);
        Activity host = BaseScreens.host();
        assertTrue(route(new WebView(host), "start"));
        BaseScreens.waitUntil(() -> !files.isEmpty());
        // The empty list and 2 are passed as given.
        AdDownloadManager.installApk(host, files.get(0), new ArrayList<String>(), 2);
        Intent install = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The installer is given a content URI rather than a file path.
        assertEquals("content", install.getData().getScheme());
    }
}
