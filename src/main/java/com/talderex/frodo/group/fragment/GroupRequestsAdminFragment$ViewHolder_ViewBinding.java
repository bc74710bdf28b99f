/*
 * Binds a request-group row holder for ButterKnife. The constructor finds five required views in
 * the row and stores each in the matching holder field, and unbind sets those fields back to null.
 * A missing id or a view of the wrong type fails at bind time, and the error names the field.
 * GroupRequestsAdminFragment.ViewHolder's constructor binds it for each newly inflated row.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.group.R;

public class GroupRequestsAdminFragment$ViewHolder_ViewBinding implements Unbinder {
    private GroupRequestsAdminFragment.ViewHolder target;

    public GroupRequestsAdminFragment$ViewHolder_ViewBinding(GroupRequestsAdminFragment.ViewHolder target, View source) {
        this.target = target;
        target.requestLayout = Utils.findRequiredViewAsType(source, R.id.request_layout, "field 'requestLayout'", LinearLayout.class);
        target.requestCount = Utils.findRequiredViewAsType(source, R.id.request_count, "field 'requestCount'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", CircleImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.adminFlag = Utils.findRequiredViewAsType(source, R.id.admin_flag, "field 'adminFlag'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupRequestsAdminFragment.ViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.requestLayout = null;
        target.requestCount = null;
        target.icon = null;
        target.title = null;
        target.adminFlag = null;
    }
}
