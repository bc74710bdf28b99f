/*
 * Shows a vertical list of rows for ongoing and failed video upload tasks, optionally limited to
 * one topic id. tasks mirrors the container's children by index, because both are always inserted
 * at position 0, so an index found in tasks addresses the matching row. refresh rebuilds
 * everything on attach, on topic change and on event type 1114. The manager's listener callbacks
 * make incremental changes, each posted to the UI thread.
 */
package com.talderex.frodo.baseproject.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;

import java.util.ArrayList;
import java.util.List;

public class UploadTaskControllerView extends LinearLayout implements UploadTaskManager.UploadTaskStateListener {

    public UploadTaskControllerView(Context context) {
        super(context);
        init();
    }

    public UploadTaskControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Kept in the same order as container's children; every removal finds the row by its index
     * here.
     */
    private List<UploadTask> tasks;
    private LinearLayout container;
    private void init() {
        // Listens to the upload manager and to the event bus while attached.
        setOrientation(LinearLayout.VERTICAL);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tasks = new ArrayList<>();
        // Has no effect until the manager reports it has loaded; onAttachedToWindow calls refresh
        // again.
        refresh();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UploadTaskManager.getInstance().addStateListener(this);
        BusProvider.getBus().register(this);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The manager stops calling this view until it is attached again, which rebuilds the rows.
        UploadTaskManager.getInstance().removeStateListener(this);
        try {
            BusProvider.getBus().unregister(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Only event type 1114 triggers a full rebuild; all other types and null events are ignored.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) return;

        switch (event.type) {
            case 1114:
                refresh();
                break;
        }
    }

    private String topicId;
    public void setTopicId(String topicId) {
        this.topicId = topicId;
        refresh();
    }

    /**
     * Clears and rebuilds all rows. Ongoing tasks are added first and failed ones after, each at
     * the top, so failed rows end up above ongoing ones. For example, ongoing [A, B] and failed
     * [C] give rows C, B, A. With a topic id set, only tasks whose policy matches it are shown.
     */
    private void refresh() {
        if (!UploadTaskManager.getInstance().loaded) {
            return;
        }

        tasks.clear();
        container.removeAllViews();
        if (TextUtils.isEmpty(topicId)) {
            for (UploadTask task : UploadTaskManager.getInstance().getOngoingVideoTasks()) {
                addItem(task);
            }
            for (UploadTask task : UploadTaskManager.getInstance().getFailedVideoTasks()) {
                addItem(task);
            }
        } else {

            for (UploadTask task : UploadTaskManager.getInstance().getOngoingVideoTasks()) {
                if (matchesTopic(task)) {
                    addItem(task);
                }
            }
            for (UploadTask task : UploadTaskManager.getInstance().getFailedVideoTasks()) {
                if (matchesTopic(task)) {
                    addItem(task);
                }
            }
        }
    }


    /**
     * Only a BasePolicy carries a topic id. Any other policy, or a null task or policy, never
     * matches.
     */
    public final boolean matchesTopic(UploadTask task) {
        if (task == null || task.mPolicy == null) return false;
        if (task.mPolicy instanceof BasePolicy) {
            if (TextUtils.equals(((BasePolicy) task.mPolicy).getTopicId(), topicId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates and binds a fresh row, then inserts the row and its task both at index 0 to keep the
     * two lists aligned.
     */
    private void addItem(UploadTask task) {
        if (task == null) {
            return;
        }

        UploadTaskControllerItem controllerItem = new UploadTaskControllerItem(getContext());
        controllerItem.bindTask(task);
        container.addView(controllerItem, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tasks.add(0, task);
    }

    @Override
    public final void onTaskRemoved(final UploadTask removed) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(topicId)) {
                    if (removed == null) {
                        return;
                    }
                    int index = tasks.indexOf(removed);
                    if (index < 0 || index >= container.getChildCount()) {
                        return;
                    }
                    container.removeViewAt(index);
                    tasks.remove(removed);
                } else {
                    if (matchesTopic(removed)) {
                        if (removed == null) {
                            return;
                        }
                        int index = tasks.indexOf(removed);
                        if (index < 0 || index >= container.getChildCount()) {
                            return;
                        }
                        container.removeViewAt(index);
                        tasks.remove(removed);
                    }
                }
            }
        });
    }

    @Override
    public final void onTaskChanged(final UploadTask changed) {
        post(new Runnable() {
            @Override
            public void run() {
                for (UploadTask task : tasks) {
                    if (changed.id == task.id) {
                        task.isFailed = true;
                        if (task == null) {
                            continue;
                        }
                        int index = tasks.indexOf(task);
                        if (index < 0 || index >= container.getChildCount()) {
                            continue;
                        }
                        tasks.get(index).isFailed = task.isFailed;
                        UploadTaskControllerItem controllerItem = (UploadTaskControllerItem) container.getChildAt(index);
                        if (task == null) continue;
                        if (task.isVideoTask()) {
                            controllerItem.uploadTask = task;
                            if (controllerItem.uploadTask.isFailed) {
                                if (!TextUtils.isEmpty(controllerItem.uploadTask.mErrorMessage)) {
                                    controllerItem.showError(Res.getStringById(R.string.text_upload_error) + "(" + controllerItem.uploadTask.mErrorMessage + ")");
                                } else {
                                    controllerItem.showError("");
                                }
                            } else {
                                controllerItem.showUploading(true);
                                if (controllerItem.mProgress.getProgress() == 0 && controllerItem.uploadTask.mUploadPercent > 0) {
                                    controllerItem.mProgress.setProgress(controllerItem.uploadTask.mUploadPercent);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public final void onFailedTaskRemoved(final UploadTask failed) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(topicId)) {
                    if (failed == null) {
                        return;
                    }
                    int index = tasks.indexOf(failed);
                    if (index < 0 || index >= container.getChildCount()) {
                        return;
                    }
                    container.removeViewAt(index);
                    tasks.remove(failed);
                } else {
                    if (matchesTopic(failed)) {
                        if (failed == null) {
                            return;
                        }
                        int index = tasks.indexOf(failed);
                        if (index < 0 || index >= container.getChildCount()) {
                            return;
                        }
                        container.removeViewAt(index);
                        tasks.remove(failed);
                    }
                }
            }
        });
    }


    @Override
    public final void onTaskAdded(final UploadTask added) {
        if (added == null) {
            return;
        }
        if (TextUtils.isEmpty(added.mVideoUri)) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(topicId)) {
                    addItem(added);
                } else {
                    if (matchesTopic(added)) {
                        addItem(added);
                    }
                }
            }
        });
    }
}
