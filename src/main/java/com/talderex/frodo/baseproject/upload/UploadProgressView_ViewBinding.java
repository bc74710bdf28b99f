/*
 * Binds UploadProgressView's two progress views. The constructor looks up both views in the source
 * and assigns them to the target's fields, failing if either is missing, and unbind clears those
 * fields again.
 */
package com.talderex.frodo.baseproject.upload;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

/**
 * Provides unbinding functionality to class com.talderex.frodo.baseproject.upload.UploadProgressView.
 *
 */
public class UploadProgressView_ViewBinding implements Unbinder {
    private UploadProgressView target;

    public UploadProgressView_ViewBinding(UploadProgressView target, View source) {
        this.target = target;

        target.mUploadTaskProgressBg = Utils.findRequiredView(source, R.id.upload_task_progress_bg, "field 'mUploadTaskProgressBg'");
        target.mUploadTaskProgress = Utils.findRequiredView(source, R.id.upload_task_progress, "field 'mUploadTaskProgress'");
    }

    @Override
    public void unbind() {
        UploadProgressView target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUploadTaskProgressBg = null;
        target.mUploadTaskProgress = null;
    }
}
