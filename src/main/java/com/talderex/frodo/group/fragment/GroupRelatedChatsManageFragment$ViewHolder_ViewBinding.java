/*
 * Binds one related-chat row holder for ButterKnife. The constructor finds five required views in
 * the row and stores each in the matching holder field, and unbind later sets those fields back to
 * null. Each lookup is required, so a row layout without one of these ids fails when the holder is
 * bound, and the error names the missing field. The same holder can be unbound only once.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.group.R;

public class GroupRelatedChatsManageFragment$ViewHolder_ViewBinding implements Unbinder {
    private GroupRelatedChatsManageFragment.ViewHolder target;

    /**
     * Each call checks both the id and the view type, so a view of the wrong class fails here and
     * not later when the holder uses it.
     */
    public GroupRelatedChatsManageFragment$ViewHolder_ViewBinding(GroupRelatedChatsManageFragment.ViewHolder target, View source) {
        this.target = target;
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.memberCount = Utils.findRequiredViewAsType(source, R.id.member_count, "field 'memberCount'", TextView.class);
        target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        GroupRelatedChatsManageFragment.ViewHolder target = this.target;
        // The first unbind sets target to null, so a second call throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.avatar = null;
        target.title = null;
        target.memberCount = null;
        target.subTitle = null;
        target.checkBox = null;
    }
}
