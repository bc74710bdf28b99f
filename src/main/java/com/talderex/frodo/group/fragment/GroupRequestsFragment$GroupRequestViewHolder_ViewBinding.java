/*
 * Fills the row holder's view fields by looking up each id in the inflated row view and casting it
 * to the field's widget type, and clears them again on unbind. The lookups use ButterKnife's
 * required-view helper, which fails with the quoted field description when an id is missing or has
 * a different type. The constructor must run before the holder's fields are read, and unbind may
 * run only once.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class GroupRequestsFragment$GroupRequestViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields get filled; unbind sets it to null, which also marks the binding as
     * released.
     */
    private GroupRequestsFragment.GroupRequestViewHolder target;

    public GroupRequestsFragment$GroupRequestViewHolder_ViewBinding(GroupRequestsFragment.GroupRequestViewHolder target,
            View source) {
        this.target = target;

        target.checkboxLayout = Utils.findRequiredViewAsType(source, R.id.checkbox_layout, "field 'checkboxLayout'", FrameLayout.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.registerTime = Utils.findRequiredViewAsType(source, R.id.register_time, "field 'registerTime'", TextView.class);
        target.actionMoreLayout = Utils.findRequiredViewAsType(source, R.id.action_more_layout, "field 'actionMoreLayout'", FrameLayout.class);
        target.actionMore = Utils.findRequiredViewAsType(source, R.id.action_more, "field 'actionMore'", ImageView.class);
        target.reason = Utils.findRequiredViewAsType(source, R.id.reason, "field 'reason'", TextView.class);
        target.requestTime = Utils.findRequiredViewAsType(source, R.id.request_time, "field 'requestTime'", TextView.class);
        target.history = Utils.findRequiredViewAsType(source, R.id.history, "field 'history'", TextView.class);
        target.mTvMatchInfo = Utils.findRequiredViewAsType(source, R.id.tv_match_info, "field 'mTvMatchInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupRequestsFragment.GroupRequestViewHolder target = this.target;
        // A second unbind call finds target null and throws, so each binding can be released only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the holder's references to the row views, so the holder no
        // longer keeps them alive.
        target.checkboxLayout = null;
        target.checkBox = null;
        target.contentLayout = null;
        target.avatar = null;
        target.name = null;
        target.registerTime = null;
        target.actionMoreLayout = null;
        target.actionMore = null;
        target.reason = null;
        target.requestTime = null;
        target.history = null;
        target.mTvMatchInfo = null;
    }
}
