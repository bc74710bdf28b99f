/*
 * Starts a background image upload for a status and announces it. startUpload registers the task
 * with the shared UploadTaskManager, runs it and saves the ongoing list. It then notifies each
 * live state listener and posts a bus event carrying the task id and image count.
 */
package com.talderex.frodo.status.activity;

import android.net.Uri;
import android.os.Bundle;

import com.talderex.frodo.baseproject.upload.UploadTask;
import com.talderex.frodo.baseproject.upload.UploadTaskManager;
import com.talderex.frodo.status.upload.StatusPolicy;
import com.talderex.frodo.utils.BusProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class StatusEditInteractor {

    public static void startUpload(ArrayList<Uri> images, StatusPolicy policy) {
        UploadTaskManager uploadTaskManager = UploadTaskManager.getInstance();
        UploadTask task = new UploadTask(images, policy);
        uploadTaskManager.ongoingTasks.add(task);
        task.execute();
        uploadTaskManager.saveOngoingTasks();
        // Listeners are held weakly, and null entries or cleared references are skipped rather
        // than removed.
        for (WeakReference<UploadTaskManager.UploadTaskStateListener> listener : uploadTaskManager.stateListeners) {
            if (listener != null && listener.get() != null) {
                listener.get().onTaskAdded(task);
            }
        }

        // The bus event is posted only when at least one image is given, but a null or empty list
        // still creates and runs the task.
        if (images != null && images.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putLong("task_id", task.id);
            bundle.putInt("total", images.size());
            BusProvider.getBus().post(new BusProvider.BusEvent(3087, bundle));
        }
    }
}
