/*
 * Looks up the toolbar, its title and its icon in the given view, stores them in the activity's
 * fields, then routes clicks on the icon to onToolbarIconClick; unbind undoes all of it. Each
 * lookup throws if the id is missing or, for typed lookups, the view is of another class, with the
 * quoted description naming the field or method.
 */
package com.talderex.recorder.app;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import android.widget.TextView;
import com.talderex.recorder.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Fills RecordingActivity's bound views from its layout (what ButterKnife's processor makes).
 */
public class RecordingActivity_ViewBinding implements Unbinder {
    private RecordingActivity target;
    private View view_toolbarIcon;

    public RecordingActivity_ViewBinding(RecordingActivity target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.toolbarIcon = Utils.findRequiredView(source, R.id.toolbarIcon, "field 'toolbarIcon'");
        // The icon is looked up again with the method's description and kept here so unbind can
        // detach its listener.
        view_toolbarIcon = Utils.findRequiredView(source, R.id.toolbarIcon, "method 'onToolbarIconClick'");
        // The debouncing listener collapses rapid repeated taps into one call.
        view_toolbarIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToolbarIconClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RecordingActivity target = this.target;
        // A second unbind fails instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbar = null;
        target.toolbarTitle = null;
        target.toolbarIcon = null;
        view_toolbarIcon.setOnClickListener(null);
        view_toolbarIcon = null;
    }
}
