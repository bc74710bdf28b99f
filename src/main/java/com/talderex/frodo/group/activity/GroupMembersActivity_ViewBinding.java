package com.talderex.frodo.group.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.group.R;

/**
 * Binds the footer and empty views of the members screen into the activity's fields.
 */
public class GroupMembersActivity_ViewBinding implements Unbinder {
    private GroupMembersActivity target;

    public GroupMembersActivity_ViewBinding(GroupMembersActivity target, View view) {
        this.target = target;
        target.mFooterView = Utils.findRequiredViewAsType(view, R.id.footer_view, "field 'mFooterView'", FooterView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(view, R.id.empty_container, "field 'mEmptyView'", EmptyView.class);
    }

    /**
     * May be called once only; a second call throws because target has already been cleared.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
        GroupMembersActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mFooterView = null;
        target.mEmptyView = null;
    }
}
