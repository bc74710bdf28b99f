/*
 * Wires a ChannelTopUsersToolBarLayout to six child views found under source. The toolbar and the
 * two header text views are checked against their classes, and the other three are accepted as
 * plain views. unbind sets all six fields back to null and drops the target. The layout's attach
 * and offset code reads these fields, so they are usable only between creating this binding and
 * calling unbind.
 */
package com.talderex.frodo.subject.view.elessar;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class ChannelTopUsersToolBarLayout_ViewBinding implements Unbinder {
    private ChannelTopUsersToolBarLayout target;

    public ChannelTopUsersToolBarLayout_ViewBinding(ChannelTopUsersToolBarLayout target, View source) {
        this.target = target;

        target.mToolBarFrame = Utils.findRequiredView(source, R.id.toolbar_frame, "field 'mToolBarFrame'");
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
        target.mOverlay = Utils.findRequiredView(source, R.id.header_overlay, "field 'mOverlay'");
        target.mTitleView = Utils.findRequiredView(source, R.id.header_title_view, "field 'mTitleView'");
        target.titleView = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'titleView'", TextView.class);
        target.subtitleView = Utils.findRequiredViewAsType(source, R.id.header_subtitle, "field 'subtitleView'", TextView.class);
    }

    @Override
    public void unbind() {
        ChannelTopUsersToolBarLayout target = this.target;
        // Guards against a double release: a second call throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolBarFrame = null;
        target.mToolBar = null;
        target.mOverlay = null;
        target.mTitleView = null;
        target.titleView = null;
        target.subtitleView = null;
    }
}
