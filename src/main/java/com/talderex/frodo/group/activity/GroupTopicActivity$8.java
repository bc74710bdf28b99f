package com.talderex.frodo.group.activity;

import com.talderex.frodo.group.view.ReasonSelectDialog;

class GroupTopicActivity$8 implements ReasonSelectDialog.ReasonSelectDialogListener {
    final GroupTopicActivity this$0;
    final boolean val$reportFlag;

    GroupTopicActivity$8(GroupTopicActivity this$0, boolean z) {
        this.this$0 = this$0;
        this.val$reportFlag = z;
    }

    @Override
    public final void onReasonSelected(String reasonName, String reasonDescription) {
        // The report flag is fixed at construction, so one listener class serves both flag values.
        this.this$0.requestAdminDeleteTopic(reasonName, reasonDescription, this.val$reportFlag);
    }
}
