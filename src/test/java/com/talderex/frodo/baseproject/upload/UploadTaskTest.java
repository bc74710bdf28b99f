package com.talderex.frodo.baseproject.upload;

import static com.talderex.frodo.baseproject.BaseScreens.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.text.TextUtils;

import com.talderex.frodo.utils.SerializableUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * A video upload task read back from storage prepares its video again when it is run.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {

    @Test
    public void storedVideoTaskRunsWithNoListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(app.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[1024]);
        UploadTask task = new UploadTask(null);
        task.mVideoUri = video.getPath();
        String stored = new File(app.getFilesDir(), "task.ser").getPath();
        SerializableUtil.saveObject(task, stored);

        UploadTask restored = (UploadTask) SerializableUtil.loadObject(stored);
        restored.execute();
        waitUntil(() -> !TextUtils.isEmpty(restored.mCompressedFilePath));
    }
}
