package com.talderex.frodo.group.activity;

import android.view.View;

import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.HintDialog;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.utils.Res;

class GroupTopicActivity$27 implements View.OnClickListener {
    final GroupTopicActivity activity;
    final boolean checkComments;

    GroupTopicActivity$27(GroupTopicActivity activity, boolean checkComments) {
        this.activity = activity;
        this.checkComments = checkComments;
    }

    @Override
    public void onClick(View view) {
        // With checkComments set and no comments, only isCommentsTabSelected runs. No hint is
        // shown and showAdminDeleteTopicDialog is not called.
        if ((this.checkComments) && (this.activity.data.commentsCount == 0)) {
            this.activity.isCommentsTabSelected();
            return;
        }
        // Ad topics show a hint instead of calling showAdminDeleteTopicDialog.
        if (this.activity.data.isAd) {
            HintDialog.show(this.activity, Res.getStringById(R.string.ad_topic_delete_hint));
        } else {
            this.activity.showAdminDeleteTopicDialog(this.checkComments);
        }
    }
}
