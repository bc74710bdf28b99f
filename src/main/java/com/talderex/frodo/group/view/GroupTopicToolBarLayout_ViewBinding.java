/*
 * Finds the toolbar, the color mark view and the group header in the source view, failing if any
 * is absent or of the wrong type, and clears all three on unbind.
 */
package com.talderex.frodo.group.view;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class GroupTopicToolBarLayout_ViewBinding implements Unbinder {

    private com.talderex.frodo.group.view.GroupTopicToolBarLayout target;

    public GroupTopicToolBarLayout_ViewBinding(com.talderex.frodo.group.view.GroupTopicToolBarLayout target, View source) {
        this.target = target;

        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
        target.mMarkColor = Utils.findRequiredView(source, R.id.mark_color, "field 'mMarkColor'");
        target.mHeadView = Utils.findRequiredViewAsType(source, R.id.group_header, "field " +
                "'mHeadView'", GroupHeaderView.class);
    }

    @Override
    public void unbind() {
        com.talderex.frodo.group.view.GroupTopicToolBarLayout target = this.target;
        // A second unbind throws because target is already null; the fields are cleared only after
        // target is released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolBar = null;
        target.mMarkColor = null;
        target.mHeadView = null;
    }
}
