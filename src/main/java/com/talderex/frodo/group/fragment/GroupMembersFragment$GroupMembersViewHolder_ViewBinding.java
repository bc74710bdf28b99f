/*
 * Binds the four views of a group-member list row to the fields of GroupMembersFragment's view
 * holder, and clears them again on unbind. The constructor looks up each id in the row view, and
 * ButterKnife fails if a view is missing or has the wrong type. unbind nulls every field and may
 * run only once.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class GroupMembersFragment$GroupMembersViewHolder_ViewBinding implements Unbinder {
    private GroupMembersFragment.GroupMembersViewHolder target;

    public GroupMembersFragment$GroupMembersViewHolder_ViewBinding(GroupMembersFragment.GroupMembersViewHolder target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.option = Utils.findRequiredViewAsType(source, R.id.option, "field 'option'", ImageView.class);
        target.groupRole = Utils.findRequiredViewAsType(source, R.id.group_role, "field 'groupRole'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupMembersFragment.GroupMembersViewHolder target = this.target;
        // A null target means unbind already ran, so a second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.option = null;
        target.groupRole = null;
    }
}
