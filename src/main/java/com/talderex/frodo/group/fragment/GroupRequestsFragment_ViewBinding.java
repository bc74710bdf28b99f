/*
 * Binds eleven required views of the requests screen onto GroupRequestsFragment for ButterKnife,
 * and unbind sets each back to null. A missing id, or a view of a different class than its field,
 * fails at bind time and the error names the field. The bound fields include the list, empty view,
 * toolbar and title, the action layout with its select-all row, check box and label, and three
 * action buttons. Bind must run before the fragment touches any of these fields, and after unbind
 * they are null again. Unbind can run only once.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.group.R;

public class GroupRequestsFragment_ViewBinding implements Unbinder {
    private GroupRequestsFragment target;

    public GroupRequestsFragment_ViewBinding(GroupRequestsFragment target, View source) {
        this.target = target;
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", TitleCenterToolbar.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mActionLayout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'mActionLayout'", LinearLayout.class);
        // The select-all row is a LinearLayout container, separate from the CheckBox bound on the
        // next line.
        target.mAllCheck = Utils.findRequiredViewAsType(source, R.id.all_check, "field 'mAllCheck'", LinearLayout.class);
        target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'mCheckBox'", CheckBox.class);
        target.mSelectAllText = Utils.findRequiredViewAsType(source, R.id.select_all_text, "field 'mSelectAllText'", TextView.class);
        target.mApprove = Utils.findRequiredViewAsType(source, R.id.approve, "field 'mApprove'", Button.class);
        target.mDenied = Utils.findRequiredViewAsType(source, R.id.denied, "field 'mDenied'", Button.class);
        target.mBlock = Utils.findRequiredViewAsType(source, R.id.block, "field 'mBlock'", Button.class);
    }

    @Override
    public void unbind() {
        GroupRequestsFragment target = this.target;
        // A repeated unbind finds target already cleared and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mListView = null;
        target.mEmptyView = null;
        target.mToolbar = null;
        target.mTitle = null;
        target.mActionLayout = null;
        target.mAllCheck = null;
        target.mCheckBox = null;
        target.mSelectAllText = null;
        target.mApprove = null;
        target.mDenied = null;
        target.mBlock = null;
    }
}
