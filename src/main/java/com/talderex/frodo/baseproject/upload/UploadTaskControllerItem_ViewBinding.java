/*
 * Connects the row's view fields to the views with matching ids under a source view, and clears
 * them again on unbind.
 */
package com.talderex.frodo.baseproject.upload;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class UploadTaskControllerItem_ViewBinding implements Unbinder {
    private UploadTaskControllerItem target;

    /**
     * Each lookup requires the view to exist and to have the declared type; the quoted field name
     * is used in the failure message.
     */
    public UploadTaskControllerItem_ViewBinding(UploadTaskControllerItem target, View source) {
        this.target = target;

        target.mIconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIconView'", ImageView.class);
        target.mVideoFlag = Utils.findRequiredViewAsType(source, R.id.video_flag, "field 'mVideoFlag'", ImageView.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTextView'", TextView.class);
        target.mReload = Utils.findRequiredViewAsType(source, R.id.reload, "field 'mReload'", ImageView.class);
        target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", ImageView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        UploadTaskControllerItem target = this.target;
        // unbind works only once. A second call throws because target is already null, and every
        // field is set back to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIconView = null;
        target.mVideoFlag = null;
        target.mTextView = null;
        target.mReload = null;
        target.mClose = null;
        target.mProgress = null;
    }
}
