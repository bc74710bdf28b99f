/*
 * Thin progress bar for one upload task, drawn by widening a foreground view over a background
 * view. While attached to a window, it listens on the bus for progress events and ignores any
 * whose task id differs. It sizes the bar from the image index and from the bytes written for that
 * image. setTaskId and setTotal must be called first so that events match and the width is divided
 * correctly.
 */
package com.talderex.frodo.baseproject.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.BusProvider;

public class UploadProgressView extends FrameLayout {
    long taskId;
    int total;
    @BindView(R.id.upload_task_progress_bg)
    View mUploadTaskProgressBg;
    @BindView(R.id.upload_task_progress)
    View mUploadTaskProgress;

    public UploadProgressView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_upload_progress, this, true);
        ButterKnife.bind(this, this);
    }

    private void setup(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_upload_progress, this, true);
        ButterKnife.bind(this, this);
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setProgressColor(int color) {
        mUploadTaskProgress.setBackgroundColor(color);
    }

    public void setProgressBgColor(int color) {
        mUploadTaskProgressBg.setBackgroundColor(color);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so a detached view receives no events.
        BusProvider.getBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BusProvider.getBus().unregister(this);
    }

    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event.type == 1121) {
            long id = event.extras.getLong("task_id");
            long bytesWritable = event.extras.getLong("bytesWritten");
            long totalSize = event.extras.getLong("contentLength");
            long index = event.extras.getLong("index");
            if (id != taskId) {
                return;
            }
            // Splits the width into total + 1 equal slots, one more than the number of images.
            // Example: a width of 600 with total 2 gives slots of 200, and index 1 with half its
            // bytes written yields 200 + 100 = 300 pixels.
            int oneIndexWidth = mUploadTaskProgressBg.getMeasuredWidth() / (total + 1);
            int width = (int) (oneIndexWidth * index + oneIndexWidth * ((float) bytesWritable / (float) totalSize));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            mUploadTaskProgress.setLayoutParams(layoutParams);
            // When the last image finishes, the bar moves on by 90 percent of a slot into the
            // extra one; with the numbers above, 400 becomes 580.
            if (index == total - 1 && bytesWritable == totalSize) {
                layoutParams = new FrameLayout.LayoutParams((int) (width + oneIndexWidth * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);
                mUploadTaskProgress.setLayoutParams(layoutParams);
            }
        }
    }

    public long getTaskId() {
        return taskId;
    }
}
