/*
 * Looks up the center view's scroll view, content text, empty-state views, title and root by id
 * inside the given view and stores them in its fields; unbind sets them back to null. Each
 * required lookup throws if the id is missing, and the typed ones also when the view is of another
 * class, naming the field in the message. No click listeners are attached.
 */
package com.talderex.recorder.view;

import android.view.View;

import android.widget.ScrollView;
import android.widget.TextView;
import com.talderex.recorder.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Fills RecordingCenterView's bound views from its layout (what ButterKnife's processor makes).
 */
public class RecordingCenterView_ViewBinding implements Unbinder {
    private RecordingCenterView target;

    public RecordingCenterView_ViewBinding(RecordingCenterView target, View source) {
        this.target = target;
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", TextView.class);
        // emptyView, emptyIcon and rootView are untyped lookups, so any view class with those ids
        // is accepted.
        target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
        target.emptyIcon = Utils.findRequiredView(source, R.id.emptyIcon, "field 'emptyIcon'");
        target.emptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    }

    @Override
    public void unbind() {
        RecordingCenterView target = this.target;
        // Clearing target first makes any later unbind throw rather than repeat.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.scrollView = null;
        target.contentView = null;
        target.emptyView = null;
        target.emptyIcon = null;
        target.emptyText = null;
        target.titleView = null;
        target.rootView = null;
    }
}
