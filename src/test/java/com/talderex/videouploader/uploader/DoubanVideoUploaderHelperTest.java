/*
 * Checks that uploadVideo reports exactly one error for a video with no known duration.
 * Robolectric's ShadowMediaMetadataRetriever is given only a width of 640 and a height of 360 for
 * an empty temp file, so it has no duration entry for that path. The callback is a dynamic proxy,
 * so the test need not implement the whole interface: it records the first argument of each
 * onError call and returns null from every call.
 */
package com.talderex.videouploader.uploader;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.media.MediaMetadataRetriever;

import com.talderex.frodo.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DoubanVideoUploaderHelperTest {

    @Test
    public void videoWithoutDurationReportsAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        String path = File.createTempFile("clip", ".mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        final List<Object> errors = new ArrayList<>();
        DoubanVideoUploaderHelper.DoubanVideoUploadCallback callback = (DoubanVideoUploaderHelper.DoubanVideoUploadCallback)
                Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{DoubanVideoUploaderHelper.DoubanVideoUploadCallback.class}, (p, m, args) -> {
                            if (m.getName().equals("onError")) {
                                errors.add(args[0]);
                            }
                            return null;
                        });

        // The error count is checked straight after this call, with no looper idling, so the error
        // must reach the callback before uploadVideo returns.
        DoubanVideoUploaderHelper.uploadVideo(app, path, path, "", callback);

        assertEquals(1, errors.size());
    }
}
