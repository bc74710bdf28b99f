/*
 * Fills the three view fields of a DouListHeaderLayout from a source view and clears them again.
 * The constructor looks up each view by ID and fails with the quoted field name if one is missing
 * or of the wrong type. unbind sets the fields to null and can run only once.
 */
package com.talderex.movie.view;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.movie.R;

public class DouListHeaderLayout_ViewBinding implements Unbinder {
    private DouListHeaderLayout target;

    public DouListHeaderLayout_ViewBinding(DouListHeaderLayout target, View source) {
        this.target = target;

        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
        target.mMarkColor = Utils.findRequiredView(source, R.id.mark_color, "field 'mMarkColor'");
        target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'mHeaderView'", DouListHeaderView.class);
    }

    @Override
    public void unbind() {
        DouListHeaderLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolBar = null;
        target.mMarkColor = null;
        target.mHeaderView = null;
    }
}
