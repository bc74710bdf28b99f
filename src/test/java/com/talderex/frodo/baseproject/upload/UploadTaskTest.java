package com.talderex.frodo.baseproject.upload;

import static com.talderex.frodo.baseproject.BaseScreens.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.talderex.frodo.utils.SerializableUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/**
 * A video upload task read back from storage prepares its video again when it is run. An image
 * task whose picture can no longer be read fails.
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

    @Test
    public void pictureRemovedAfterPickFailsTheUpload() throws Exception {
        Robolectric.setupContentProvider(Pictures.class, "pictures");
        FailPolicy.failed = false;
        UploadTask task = new UploadTask(Collections.singletonList(Uri.parse("content://pictures/removed.jpg")), new FailPolicy());
        task.execute();
        waitUntil(() -> FailPolicy.failed);
    }

    /** The device's pictures; one removed after it was picked has no file to open. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static class FailPolicy extends BasePolicy {
        static volatile boolean failed;

        @Override
        public void onImagesUploadFail(UploadTask task) {
            failed = true;
        }

        @Override
        public boolean sameTask(UploadTask self, UploadTask other) {
            return self.id == other.id;
        }

        @Override
        public String getPolicyType() {
            return "FailPolicy";
        }

        @Override
        public String getUploadContentUri() {
            return null;
        }

        @Override
        public String getUploadImageUri() {
            return null;
        }
    }
}
