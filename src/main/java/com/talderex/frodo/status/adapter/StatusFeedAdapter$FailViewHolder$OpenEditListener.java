/*
 * Reopens a failed status upload in the editor when the failed-upload row is clicked. It asks the
 * upload manager singleton for failed tasks of the status policy type and hands the first task's
 * id to the edit activity.
 */
package com.talderex.frodo.status.adapter;

import android.content.Intent;
import android.view.View;

import com.talderex.frodo.baseproject.upload.UploadTask;
import com.talderex.frodo.baseproject.upload.UploadTaskManager;
import com.talderex.frodo.status.activity.StatusEditActivity;
import com.talderex.frodo.status.upload.StatusPolicy;

import java.util.List;

class StatusFeedAdapter$FailViewHolder$OpenEditListener implements View.OnClickListener {
    StatusFeedAdapter$FailViewHolder$OpenEditListener(StatusFeedAdapter.FailViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        List<UploadTask> uploadTasks = UploadTaskManager.getInstance().getFailedTasksByPolicy(StatusPolicy.TYPE);
        // An empty list does nothing. With several failed tasks, only the one at index 0 is
        // reopened.
        if (uploadTasks.size() > 0) {
            Intent intent = new Intent(holder.adapter.context, StatusEditActivity.class);
            // The editor receives the task id under the "upload_task_id" extra key.
            intent.putExtra("upload_task_id", uploadTasks.get(0).id);
            holder.adapter.context.startActivity(intent);
        }
    }

    final StatusFeedAdapter.FailViewHolder holder;
}
