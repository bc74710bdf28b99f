package com.talderex.recorder.view;

import android.view.View;

import android.widget.ImageView;
import android.widget.TextView;
import com.talderex.recorder.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Fills RecordingTopView's bound views from its layout (what ButterKnife's processor makes).
 */
public class RecordingTopView_ViewBinding implements Unbinder {
    private RecordingTopView target;

    public RecordingTopView_ViewBinding(RecordingTopView target, View source) {
        this.target = target;
        target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
        target.coverLayout = Utils.findRequiredView(source, R.id.coverLayout, "field 'coverLayout'");
        target.coverAnimation = Utils.findRequiredViewAsType(source, R.id.coverAnimation, "field 'coverAnimation'", ImageView.class);
        target.infoLabel = Utils.findRequiredViewAsType(source, R.id.infoLabel, "field 'infoLabel'", TextView.class);
        target.infoLayout = Utils.findRequiredView(source, R.id.infoLayout, "field 'infoLayout'");
        target.durationLayout = Utils.findRequiredView(source, R.id.durationLayout, "field 'durationLayout'");
        target.durationLabel = Utils.findRequiredViewAsType(source, R.id.durationLabel, "field 'durationLabel'", TextView.class);
        target.coverImage = Utils.findRequiredViewAsType(source, R.id.coverImage, "field 'coverImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        RecordingTopView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rootView = null;
        target.coverLayout = null;
        target.coverAnimation = null;
        target.infoLabel = null;
        target.infoLayout = null;
        target.durationLayout = null;
        target.durationLabel = null;
        target.coverImage = null;
    }
}
