/*
 * Keeps the app's ongoing and failed upload tasks in memory, mirrors each list into its own
 * serialized file under a "douban" folder on external storage, and tells weakly held listeners
 * when tasks are added or removed. The first getInstance call builds the manager, and its
 * constructor chains two background loads. The first load puts the stored failed tasks into
 * failedTasks. The second reads the stored ongoing tasks, deletes their file, appends them to
 * failedTasks too and saves that list, then sets loaded and posts bus event 1114. Later, addTask,
 * removeTask and removeFailedTask change a list on the caller's thread, then write a snapshot of
 * it in the background.
 */
package com.talderex.frodo.baseproject.upload;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.SerializableUtil;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class UploadTaskManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile UploadTaskManager instance;
    /**
     * Becomes true only at the end of the second startup load, after both files have been read and
     * merged.
     */
    boolean loaded = false;

    /**
     * Tasks added through addTask; written to upload_status.ser after each change.
     */
    public List<UploadTask> ongoingTasks = new ArrayList<>();
    /**
     * Written to upload_error_status.ser; at startup it receives the tasks from both files, failed
     * ones first.
     */
    public List<UploadTask> failedTasks = new ArrayList<>();
    /**
     * Weak references, so a listener that is no longer reachable is skipped at notify time; its
     * cleared entry stays in the list.
     */
    public List<WeakReference<UploadTaskStateListener>> stateListeners = new ArrayList<>();

    private UploadTaskManager() {
        if (failedTasks != null) {
            failedTasks.clear();
        }

        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.debug("UploadTaskManager", "load stored failed task");
        }

        // Restore failed tasks first, then move stored ongoing tasks into the failed list
        TaskBuilder.create(new Callable<List<UploadTask>>() {

            @Override
            public List<UploadTask> call() throws Exception {
                List<UploadTask> result = null;
                String failedTaskPath = null;
                // Without mounted external storage the path stays null, the call returns null and
                // nothing is restored.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File dir = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "douban");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, "upload_error_status.ser");
                    failedTaskPath = file.getAbsolutePath();
                }

                if (!TextUtils.isEmpty(failedTaskPath)) {
                    Object cache = loadTasks(failedTaskPath);
                    // A missing, unreadable or rejected file gives null, so the callback adds
                    // nothing.
                    if (cache == null) {
                        return result;
                    }
                    List<UploadTask> tasks = (List<UploadTask>) cache;
                    result = new ArrayList<UploadTask>();
                    // Null entries in the stored list are dropped.
                    for (UploadTask task : tasks) {
                        if (task != null) {
                            result.add(task);
                        }
                    }
                }
                return result;
            }
        }, new SimpleTaskCallback<List<UploadTask>>() {
            @Override
            public void onTaskSuccess(List<UploadTask> result, Bundle extras) {
                super.onTaskSuccess(result,  extras);
                if (result != null) {
                    LogUtils.info("UploadTaskManager", "load fail task:" + result.size());
                    failedTasks.addAll(result);
                    // Loops over the whole list, so every task in it, not just the newly loaded
                    // ones, has reset called.
                    for (final UploadTask task : failedTasks) {
                        if (task != null) {
                            task.reset();
                        }
                    }
                }
                if (BaseProjectModuleApplication.debugMode) {
                    LogUtils.debug("UploadTaskManager", "load stored ongoing task");
                }
                // Started only from inside the first callback, so stored ongoing tasks always land
                // after the stored failed ones.
                TaskBuilder.create(new Callable<List<UploadTask>>() {

                    @Override
                    public List<UploadTask> call() throws Exception {
                        List<UploadTask> result = null;
                        String ongoingTaskPath = null;
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            File dir = new File(Environment.getExternalStorageDirectory() + File.separator
                                    + "douban");

                            if (!dir.exists()) {
                                dir.mkdirs();
                            }

                            File file = new File(dir, "upload_status.ser");
                            ongoingTaskPath = file.getAbsolutePath();
                        }

                        if (!TextUtils.isEmpty(ongoingTaskPath)) {
                            Object cache = loadTasks(ongoingTaskPath);
                            if (cache == null) {
                                return result;
                            }
                            // The ongoing file is deleted once read, so these tasks are not loaded
                            // as ongoing again; from here on they are kept only in the failed file
                            // written below.
                            File file = new File(ongoingTaskPath);
                            if (file.exists()) {
                                file.delete();
                            }
                            List<UploadTask> tasks = (List<UploadTask>) cache;
                            result = new ArrayList<UploadTask>();
                            for (UploadTask task : tasks) {
                                if (task != null) {
                                    result.add(task);
                                }
                            }
                        }
                        return result;
                    }
                }, new SimpleTaskCallback<List<UploadTask>>() {
                    @Override
                    public void onTaskSuccess(List<UploadTask> result, Bundle extras) {
                        super.onTaskSuccess(result, extras);
                        if (result != null) {
                            LogUtils.info("UploadTaskManager", "load ongoing task to fail:" + result.size());
                            failedTasks.addAll(result);
                            // This pass also resets the tasks loaded from the failed file, a
                            // second time.
                            for (final UploadTask task : failedTasks) {
                                if (task != null) {
                                    task.reset();
                                }
                            }
                            // Rewrites the failed file with both sets merged; skipped when the
                            // ongoing file gave nothing, since failedTasks is then unchanged on
                            // disk.
                            saveFailedTasks();
                        }

                        // Runs whether or not anything was loaded, so the flag and event mark the
                        // end of startup loading, not its success.
                        loaded = true;
                        BusProvider.getInstance().post(new BusProvider.BusEvent(1114, null));

                    }
                }, UploadTaskManager.this).start();
            }
        }, this).start();
    }

    /**
     * The first call starts the background loads, so failedTasks can be empty or partly filled
     * until loaded is true.
     */
    public static UploadTaskManager getInstance() {
        if (instance == null) {
            synchronized (UploadTaskManager.class) {
                if (instance == null) {
                    instance = new UploadTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads a stored task list; null for a missing or unreadable file. The file lies on shared
     * storage, so only the classes a task list is made of are read: the list, its tasks, their
     * images and their policies.
     */
    private static Object loadTasks(String path) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            return new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // The class is resolved first; the checks below then reject any type outside
                    // the task-list whitelist.
                    Class<?> type = super.resolveClass(desc);
                    if (type == ArrayList.class || type == UploadTask.class || type == UploadInfo.class
                            || type == UploadImage.class || Policy.class.isAssignableFrom(type)) {
                        return type;
                    }
                    // The exception ends readObject and is caught below, so loadTasks returns
                    // null.
                    throw new InvalidClassException(desc.getName(), "not part of an upload task");
                }
            }.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeQuietly(fis);
        }
    }

    /**
     * There is no duplicate check; a listener added twice is notified twice.
     */
    public final void addStateListener(UploadTaskStateListener stateListener) {
        stateListeners.add(new WeakReference<UploadTaskStateListener>(stateListener));
    }

    /**
     * Removes every reference whose referent is this exact object; passing null drops the
     * references that have already been cleared.
     */
    public final void removeStateListener(UploadTaskStateListener stateListener) {
        Iterator<WeakReference<UploadTaskStateListener>> listeners = stateListeners.iterator();
        while (listeners.hasNext()) {
            if (listeners.next().get() == stateListener) {
                listeners.remove();
            }
        }
    }

    /**
     * The task is added before save, so the snapshot written includes it; a null task fails at the
     * id lookup below.
     */
    public final void addTask(UploadTask task) {
        ongoingTasks.add(task);

        LogUtils.info("UploadTaskManager", "add uploadtask : " + task.id);

        task.execute();
        saveOngoingTasks();

        // Listeners are notified after the task has started and the save has been queued.
        for (WeakReference<UploadTaskStateListener> listener : stateListeners) {
            if (listener != null && listener.get() != null) {
                listener.get().onTaskAdded(task);
            }
        }
    }

    // Only failed tasks without an upload content uri are matched
    public final boolean hasFailedTask(String policyType, String contentUri) {
        // Every failed task must have a non-null mPolicy. For example, a task of type "photo" with
        // a null content uri makes hasFailedTask("photo", anything) true.
        if (failedTasks != null && failedTasks.size() > 0) {
            for (UploadTask task : failedTasks) {
                if (TextUtils.equals(null, task.mPolicy.getUploadContentUri()) &&
                        TextUtils.equals(policyType, task.mPolicy.getPolicyType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a fresh list; the tasks in it are the same objects that stay in failedTasks.
     */
    public final List<UploadTask> getFailedTasksByPolicy(String policyType) {
        List<UploadTask> tasks = new ArrayList<>();
        for (UploadTask task : failedTasks) {
            if (TextUtils.equals(policyType, task.mPolicy.getPolicyType())) {
                tasks.add(task);
            }
        }

        return tasks;
    }

    public final List<UploadTask> getOngoingVideoTasks() {
        List<UploadTask> result = new ArrayList<>();
        // Entries are dereferenced without a null check, unlike the failed-task version below.
        for (int i = 0; i < ongoingTasks.size(); i ++) {
            if (!TextUtils.isEmpty(ongoingTasks.get(i).mVideoUri)) {
                result.add(ongoingTasks.get(i));
            }
        }
        return result;
    }

    public final List<UploadTask> getFailedVideoTasks() {
        List<UploadTask> result = new ArrayList<>();
        for (UploadTask task: failedTasks) {
            if (task != null && !TextUtils.isEmpty(task.mVideoUri)) {
                result.add(task);
            }
        }
        return result;
    }

    public final UploadTask removeFailedTask(String policyType, int taskId) {
        // An id of -1 returns null right away, without scanning the list.
        if (taskId == -1) {
            return null;
        }

        // Only the first task matching both type and id is removed; it is returned after listeners
        // are told and the file is rewritten.
        for (int i = 0; i < failedTasks.size(); i++) {
            if (TextUtils.equals(failedTasks.get(i).mPolicy.getPolicyType(), policyType)
                    && failedTasks.get(i).id == taskId) {
                UploadTask task = failedTasks.remove(i);
                for (WeakReference<UploadTaskStateListener> listener : stateListeners) {
                    if (listener != null && listener.get() != null) {
                        listener.get().onFailedTaskRemoved(task);
                    }
                }
                saveFailedTasks();
                return task;
            }
        }

        return null;
    }

    /**
     * Listeners hear of the removal first, so in onTaskRemoved the task is still in its list. Each
     * list is saved only if it held the task.
     */
    public final void removeTask(UploadTask task) {
        if (task == null) {
            return;
        }

        for (WeakReference<UploadTaskStateListener> listener : stateListeners) {
            if (listener != null && listener.get() != null) {
                listener.get().onTaskRemoved(task);
            }
        }

        if (ongoingTasks.contains(task)) {
            ongoingTasks.remove(task);
            saveOngoingTasks();
        }

        // Checked separately, so a task in both lists is removed from each and both files are
        // rewritten.
        if (failedTasks.contains(task)) {
            failedTasks.remove(task);
            saveFailedTasks();
        }
    }

    public void saveFailedTasks() {
        // The list is copied here, on the thread that changes it, and the copy is written.
        final List<UploadTask> tasks = new ArrayList<>(failedTasks);
        TaskBuilder.create(new Callable<List<UploadTask>>() {

            @Override
            public List<UploadTask> call() throws Exception {

                String failedTaskPath = null;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File dir = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "douban");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, "upload_error_status.ser");
                    failedTaskPath = file.getAbsolutePath();
                }

                if (!TextUtils.isEmpty(failedTaskPath)) {
                    // The old file is removed before writing; for an empty list no new file is
                    // written, so the next startup loads no failed tasks.
                    File file = new File(failedTaskPath);
                    if (file.exists()) {
                        file.delete();
                    }

                    if (tasks.size() != 0) {
                        SerializableUtil.saveObject(tasks, failedTaskPath);
                        LogUtils.info("UploadTaskManager", "save fail task :" + tasks.size());
                    }
                }
                return null;
            }
        }, null, this).start();
    }

    public void saveOngoingTasks() {
        // The list is copied here, on the thread that changes it, and the copy is written.
        final List<UploadTask> tasks = new ArrayList<>(ongoingTasks);
        TaskBuilder.create(new Callable<List<UploadTask>>() {

            @Override
            public List<UploadTask> call() throws Exception {

                String ongoingTaskPath = null;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File dir = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "douban");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, "upload_status.ser");
                    ongoingTaskPath = file.getAbsolutePath();
                }

                if (!TextUtils.isEmpty(ongoingTaskPath)) {
                    // Same delete-then-write rule: with no ongoing tasks the file is simply gone,
                    // and the second startup load returns null.
                    File file = new File(ongoingTaskPath);
                    if (file.exists()) {
                        file.delete();
                    }

                    if (tasks.size() != 0) {
                        SerializableUtil.saveObject(tasks, ongoingTaskPath);

                        LogUtils.info("UploadTaskManager", "save ongoing task :" + tasks.size());
                        // Logs each saved task's id with its upload percent, e.g. "12-40".
                        for (UploadTask task : tasks) {
                            LogUtils.info("UploadTaskManager", "save ongoing task progress :" + task.id +
                                    "-" + task.mUploadPercent);
                        }
                    }
                }
                return null;
            }
        }, null, this).start();
    }

    public interface UploadTaskStateListener {
        void onTaskAdded(UploadTask uploadTask);
        void onTaskChanged(UploadTask uploadTask);
        void onTaskRemoved(UploadTask uploadTask);
        void onFailedTaskRemoved(UploadTask task);
    }
}
