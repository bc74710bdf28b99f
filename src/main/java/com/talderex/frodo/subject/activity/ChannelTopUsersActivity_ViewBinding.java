/*
 * ButterKnife binding for ChannelTopUsersActivity. The constructor fills three view fields from
 * the source view, failing if one is missing or has the wrong type, and unbind clears them and
 * throws if it is called a second time.
 */
package com.talderex.frodo.subject.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.elessar.ChannelTopUsersToolBarLayout;
import com.google.android.material.appbar.AppBarLayout;

public class ChannelTopUsersActivity_ViewBinding implements Unbinder {
    private ChannelTopUsersActivity target;

    public ChannelTopUsersActivity_ViewBinding(ChannelTopUsersActivity target, View source) {
        this.target = target;

        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBar'", AppBarLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_toolbar_layout, "field 'mHeaderLayout'", ChannelTopUsersToolBarLayout.class);
    }

    @Override
    public void unbind() {
        ChannelTopUsersActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAppBar = null;
        target.mToolbar = null;
        target.mHeaderLayout = null;
    }
}
