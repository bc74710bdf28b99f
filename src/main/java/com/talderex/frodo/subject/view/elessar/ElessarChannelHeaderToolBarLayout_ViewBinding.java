/*
 * Sets the toolbar, mark_color view and header view of an ElessarChannelHeaderToolBarLayout from
 * views found under source, type-checking the toolbar and the header view. unbind clears the three
 * fields and the target, and a second call throws IllegalStateException instead of clearing again.
 */
package com.talderex.frodo.subject.view.elessar;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.channel.ElessarChannelHeaderView;

public class ElessarChannelHeaderToolBarLayout_ViewBinding implements Unbinder {
    private ElessarChannelHeaderToolBarLayout target;

    public ElessarChannelHeaderToolBarLayout_ViewBinding(ElessarChannelHeaderToolBarLayout target, View source) {
        this.target = target;

        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
        target.mMarkColor = Utils.findRequiredView(source, R.id.mark_color, "field 'mMarkColor'");
        // The lookup fails at once if header_view is missing or is not an
        // ElessarChannelHeaderView.
        target.mHeadView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'mHeadView'", ElessarChannelHeaderView.class);
    }

    @Override
    public void unbind() {
        ElessarChannelHeaderToolBarLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolBar = null;
        target.mMarkColor = null;
        target.mHeadView = null;
    }
}
