/*
 * Fills the eight view fields of ProfileEditActivity from the bound root. It wires close and
 * cancel to onClickCancel and save and write to onClickSave, each through a debouncing click
 * listener. The four clickable views are also kept in fields of this binding, so unbind can remove
 * their listeners after the activity's fields are cleared. Every lookup is required, so the layout
 * must contain all eight ids, and unbind can succeed only once.
 */
package com.talderex.movie.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.movie.R;

public class ProfileEditActivity_ViewBinding implements Unbinder {
    private ProfileEditActivity target;

    /**
     * Private references to the clickable views; unbind needs them because it nulls the activity's
     * fields first.
     */
    private View closeView;
    private View cancelView;
    private View saveView;
    private View writeView;

    public ProfileEditActivity_ViewBinding(final ProfileEditActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The description names both the field and the handler method, and it appears in the error
        // raised when the id is missing.
        View close = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onClickCancel'");
        target.close = close;
        closeView = close;
        // DebouncingOnClickListener ignores clicks that follow closely on one already handled, so
        // a quick double tap reaches onClickCancel once.
        close.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View source) {
                target.onClickCancel();
            }
        });
        View cancel = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClickCancel'");
        target.cancel = cancel;
        cancelView = cancel;
        cancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View source) {
                target.onClickCancel();
            }
        });
        target.title = Utils.findRequiredView(source, R.id.title, "field 'title'");
        View save = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onClickSave'");
        target.save = save;
        saveView = save;
        save.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View source) {
                target.onClickSave();
            }
        });
        target.shadow = Utils.findRequiredView(source, R.id.shadow_divider, "field 'shadow'");
        View write = Utils.findRequiredView(source, R.id.write, "field 'write' and method 'onClickSave'");
        target.write = write;
        writeView = write;
        // write and save share onClickSave because the guide flag shows only one of the two.
        write.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View source) {
                target.onClickSave();
            }
        });
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", KeyboardRelativeLayout.class);
    }

    @Override
    public void unbind() {
        ProfileEditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeated unbind throw instead of touching fields that are
        // already cleared.
        this.target = null;

        target.toolbar = null;
        target.close = null;
        target.cancel = null;
        target.title = null;
        target.save = null;
        target.shadow = null;
        target.write = null;
        target.container = null;

        // The anonymous listeners hold the activity, so removing them drops those references from
        // the views.
        closeView.setOnClickListener(null);
        closeView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        writeView.setOnClickListener(null);
        writeView = null;
    }
}
