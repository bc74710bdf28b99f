/*
 * Tests UploadTaskManager's singleton. The two save tests share changeWhileSaved. It blocks a save
 * partway through serialising by means of SavePolicy's latches, adds a task to the list from the
 * test thread, releases the save, and waits until the file reads back. The third test adds a task
 * while the controller view is detached. It then reattaches the view and checks that it shows one
 * row for each ongoing or failed video task.
 */
package com.talderex.frodo.baseproject.upload;

import static com.talderex.frodo.baseproject.BaseScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.talderex.frodo.baseproject.BaseScreens;

import com.talderex.frodo.utils.SerializableUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The upload manager keeps its task lists on storage: a list that changes on the main thread while
 * it is being saved still leaves a saved list that reads back. A task view taken off screen and put
 * back shows each video task once.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTaskManagerTest {

    @Test
    public void failedTasksChangedWhileSavedReadBack() throws Exception {
        UploadTaskManager manager = UploadTaskManager.getInstance();
        // another task fails while the list is written
        changeWhileSaved(manager.failedTasks, manager::saveFailedTasks, "upload_error_status.ser");
    }

    @Test
    public void ongoingTasksChangedWhileSavedReadBack() throws Exception {
        UploadTaskManager manager = UploadTaskManager.getInstance();
        // another task starts while the list is written
        changeWhileSaved(manager.ongoingTasks, manager::saveOngoingTasks, "upload_status.ser");
    }

    @Test
    public void taskViewPutBackShowsTaskStartedOffScreenOnce() throws Exception {
        UploadTaskManager manager = UploadTaskManager.getInstance();
        manager.loaded = true;
        ViewGroup screen = BaseScreens.host().findViewById(android.R.id.content);
        UploadTaskControllerView view = new UploadTaskControllerView(screen.getContext());
        screen.addView(view);
        // The view is detached before the task is added, so the add happens while it is off
        // screen.
        screen.removeView(view);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[1024]);
        UploadTask task = new UploadTask(null);
        task.mVideoUri = video.getPath();
        manager.addTask(task);
        // The view is reattached after the add. The idle below lets any posted view updates run
        // before the rows are counted.
        screen.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected count comes from the manager's own lists, so any other video tasks it holds
        // count too; the view must have exactly one row for each.
        int shown = manager.getOngoingVideoTasks().size() + manager.getFailedVideoTasks().size();
        assertEquals(shown, ((ViewGroup) view.getChildAt(0)).getChildCount());
        // Removes the task so it does not stay in the shared manager.
        manager.removeTask(task);
    }

    private static void changeWhileSaved(List<UploadTask> tasks, Runnable save, String name) throws Exception {
        // The files are saved under external storage, so it is marked mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // New latches are made for each call. They are static because writeObject runs inside
        // serialisation and has no reference to the test.
        SavePolicy.writing = new CountDownLatch(1);
        SavePolicy.changed = new CountDownLatch(1);
        tasks.add(new UploadTask(new SavePolicy()));
        // save.run must return while the writer is still blocked. If the save wrote on this
        // thread, the writer would wait out the five-second timeout on changed before the list is
        // changed below.
        save.run();
        // This returns once the first SavePolicy starts being serialised, which means the list is
        // partway through being written.
        assertTrue(SavePolicy.writing.await(5, TimeUnit.SECONDS));
        tasks.add(new UploadTask(new SavePolicy()));
        // Releases the blocked writer so the save can finish with the list already changed.
        SavePolicy.changed.countDown();
        String path = new File(Environment.getExternalStorageDirectory(), "douban/" + name).getPath();
        // The test passes once the saved file can be loaded again.
        waitUntil(() -> SerializableUtil.loadObject(path) != null);
    }

    /** A policy whose task, once the save has begun to write it, waits until the test has changed the list. */
    static class SavePolicy extends BasePolicy {
        static CountDownLatch writing;
        static CountDownLatch changed;

        /**
         * Java serialisation calls this private hook when the policy is written as part of its
         * task. After signalling, it waits up to five seconds, and on a timeout it writes anyway.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            writing.countDown();
            try {
                changed.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interrupt is rethrown as an IOException, the only checked type writeObject
                // may throw.
                throw new InterruptedIOException();
            }
            out.defaultWriteObject();
        }

        @Override
        public boolean sameTask(UploadTask self, UploadTask other) {
            // Two tasks count as the same task when their ids are equal; nothing else is compared.
            return self.id == other.id;
        }

        @Override
        public String getPolicyType() {
            return "SavePolicy";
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
