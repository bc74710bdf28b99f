/*
 * Exercises UploadTask and UploadImageUtils through four independent cases. Two tests make a round
 * trip through SerializableUtil. One uses the Pictures provider, which overrides no file-opening
 * method, so opening any of its URIs fails with ContentProvider's default FileNotFoundException.
 * The last test feeds a large random-pixel JPEG through a pipe registered on the shadow content
 * resolver. FailPolicy reports failure through a static flag that the test thread polls.
 */
package com.talderex.frodo.baseproject.upload;

import static com.talderex.frodo.baseproject.BaseScreens.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.util.TempImage;
import com.talderex.frodo.baseproject.util.UploadImageUtils;
import com.talderex.frodo.utils.SerializableUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;

/**
 * A video upload task read back from storage prepares its video again when it is run, and a task
 * read back is found in a hash set holding the one it was saved from. An image task whose picture
 * can no longer be read fails; a large picture streamed from its provider is made smaller before
 * it is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {

    @Test
    public void storedVideoTaskRunsWithNoListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(app.getCacheDir(), "clip.mp4");
        // The video is 1024 zero bytes; the file only needs to exist.
        Files.write(video.toPath(), new byte[1024]);
        UploadTask task = new UploadTask(null);
        task.mVideoUri = video.getPath();
        String stored = new File(app.getFilesDir(), "task.ser").getPath();
        SerializableUtil.saveObject(task, stored);

        // The restored copy is the one executed, so whatever execute needs must be rebuilt after
        // reading back and cannot come from the in-memory task.
        UploadTask restored = (UploadTask) SerializableUtil.loadObject(stored);
        restored.execute();
        // execute finishes asynchronously, so the test waits until the restored task has set a
        // compressed file path.
        waitUntil(() -> !TextUtils.isEmpty(restored.mCompressedFilePath));
    }

    @Test
    public void storedTaskIsFoundAmongHashedTasks() throws Exception {
        UploadTask task = new UploadTask(null);
        String stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hashed.ser").getPath();
        SerializableUtil.saveObject(task, stored);

        // The loaded object is a separate instance. contains succeeds only if its hashCode and
        // equals match those of the task it was saved from.
        assertTrue(new HashSet<>(Collections.singleton(task)).contains(SerializableUtil.loadObject(stored)));
    }

    @Test
    public void pictureRemovedAfterPickFailsTheUpload() throws Exception {
        // Registers Pictures under the "pictures" authority, which the URI below uses.
        Robolectric.setupContentProvider(Pictures.class, "pictures");
        // The static flag is reset so that a value left from an earlier run cannot pass the wait.
        FailPolicy.failed = false;
        UploadTask task = new UploadTask(Collections.singletonList(Uri.parse("content://pictures/removed.jpg")), new FailPolicy());
        task.execute();
        // Waits until the policy's onImagesUploadFail callback has run for the unreadable picture.
        waitUntil(() -> FailPolicy.failed);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void largePictureStreamedByItsProviderIsMadeSmaller() throws Exception {
        // The bitmap is 4000 × 3000, which is 12,000,000 pixels.
        Bitmap photo = Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[4000 * 3000];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            // Each pixel is opaque with a random RGB value. Noise compresses poorly, so the
            // quality-100 JPEG stays large. The seed 7 makes the picture the same on every run.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        photo.setPixels(pixels, 0, 4000, 0, 0, 4000, 3000);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // This is the precondition: the source is at least the threshold, so a result below it
        // shows the picture was made smaller.
        assertTrue(jpeg.size() >= UploadImageUtils.SIZE_LARGER_THAN);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Pictures.class, "pictures");
        // the provider streams the picture as it reads it, so its size is not known up front
        Uri uri = Uri.parse("content://pictures/big.jpg");
        // With a pipe, the stream is produced while it is read, and no length is available up
        // front.
        PipedInputStream stream = new PipedInputStream();
        PipedOutputStream out = new PipedOutputStream(stream);
        // The writer runs on its own thread. Writing the whole JPEG on this thread would block
        // once the pipe's buffer filled, because nothing would be reading yet.
        new Thread(() -> {
            // Closing the pipe's output ends the stream, so the reader sees end of data after the
            // last byte.
            try (OutputStream o = out) {
                jpeg.writeTo(o);
            } catch (IOException ignored) {
            }
        }).start();
        // The shadow resolver serves this stream for the URI instead of asking the provider to
        // open a file.
        shadowOf(app.getContentResolver()).registerInputStream(uri, stream);

        // The true argument is passed as given.
        TempImage image = UploadImageUtils.prepareImageWithDefaults(app, uri, true);
        assertTrue(image.file.length() < UploadImageUtils.SIZE_LARGER_THAN);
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

    /**
     * Records only the image-failure callback; tasks match by id.
     */
    static class FailPolicy extends BasePolicy {
        /**
         * The flag is volatile because it is set from the task's side and read by the waiting test
         * thread.
         */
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
