/*
 * Looks up the fragment's views by id in the given view, stores them in its fields, and clears
 * them again on unbind; no click listeners are attached. Each required lookup throws if the id is
 * absent or, for the typed ones, names a view of another class, and the quoted text names the
 * field in that error.
 */
package com.talderex.recorder.app;

import android.view.View;

import android.widget.ImageView;
import com.talderex.recorder.view.RecordingBottomView;
import com.talderex.recorder.view.RecordingCenterView;
import com.talderex.recorder.view.RecordingTopView;
import com.talderex.recorder.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Fills RecordingFragment's bound views from its layout (what ButterKnife's processor makes).
 */
public class RecordingFragment_ViewBinding implements Unbinder {
    private RecordingFragment target;

    public RecordingFragment_ViewBinding(RecordingFragment target, View source) {
        this.target = target;
        // topAndCenterView is kept as a plain View, so any view class with that id is accepted.
        target.topAndCenterView = Utils.findRequiredView(source, R.id.topAndCenterView, "field 'topAndCenterView'");
        target.topAndCenterImageView = Utils.findRequiredViewAsType(source, R.id.topAndCenterImageView, "field 'topAndCenterImageView'", ImageView.class);
        target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", RecordingTopView.class);
        target.centerView = Utils.findRequiredViewAsType(source, R.id.centerView, "field 'centerView'", RecordingCenterView.class);
        target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottomView, "field 'bottomView'", RecordingBottomView.class);
    }

    @Override
    public void unbind() {
        // target is copied and cleared first, so a second unbind throws instead of running again.
        RecordingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Clearing the fields drops the fragment's references to its old view tree.
        target.topAndCenterView = null;
        target.topAndCenterImageView = null;
        target.topView = null;
        target.centerView = null;
        target.bottomView = null;
    }
}
