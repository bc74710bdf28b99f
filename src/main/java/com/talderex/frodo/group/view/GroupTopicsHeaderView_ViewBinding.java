/*
 * Looks up the toolbar implementation and the shadow frame in the source view, failing if either
 * is missing or of another type. Unbind clears both, so the header view stops holding them.
 */
package com.talderex.frodo.group.view;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class GroupTopicsHeaderView_ViewBinding implements Unbinder {

    private com.talderex.frodo.group.view.GroupTopicsHeaderView target;

    public GroupTopicsHeaderView_ViewBinding(com.talderex.frodo.group.view.GroupTopicsHeaderView target, View source) {
        this.target = target;

        target.mGroupRecyclerToolBarImpl = Utils.findRequiredViewAsType(source, R.id.group_recycler_toolbar_impl, "field 'mGroupRecyclerToolBarImpl'", GroupRecyclerToolBarImpl.class);
        target.mRvToolbarShadow = Utils.findRequiredViewAsType(source, R.id.rv_toolbar_shadow, "field " +
                "'mRvToolbarShadow'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        com.talderex.frodo.group.view.GroupTopicsHeaderView target = this.target;
        // Unbind works once; calling it again throws, since target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGroupRecyclerToolBarImpl = null;
        target.mRvToolbarShadow = null;
    }
}
