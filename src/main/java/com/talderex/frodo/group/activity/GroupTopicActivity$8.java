/*
 * Forwards a chosen reason name and description from ReasonSelectDialog to
 * requestAdminDeleteTopic. It adds the reportFlag fixed when this listener was made and keeps no
 * other state.
 */
package com.talderex.frodo.group.activity;

import com.talderex.frodo.group.view.ReasonSelectDialog;

class GroupTopicActivity$8 implements ReasonSelectDialog.ReasonSelectDialogListener {
    final GroupTopicActivity activity;
    final boolean reportFlag;

    GroupTopicActivity$8(GroupTopicActivity activity, boolean reportFlag) {
        this.activity = activity;
        this.reportFlag = reportFlag;
    }

    @Override
    public final void onReasonSelected(String reasonName, String reasonDescription) {
        this.activity.requestAdminDeleteTopic(reasonName, reasonDescription, this.reportFlag);
    }
}
