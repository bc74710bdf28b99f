/*
 * Click handler for blocking the topic author. For ad topics or ad-flagged authors it shows a hint
 * instead of the block dialog.
 */
package com.talderex.frodo.group.activity;

import android.view.View;

import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.HintDialog;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.utils.Res;

class GroupTopicActivity$26 implements View.OnClickListener {
    final GroupTopicActivity activity;

    GroupTopicActivity$26(GroupTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The ad-topic hint takes priority over the ad-author hint. showBlockAuthorDialog runs only when
        // neither applies.
        if (this.activity.data.isAd) {
            // Both hints go through HintDialog.show with this activity as host. The ad-topic text
            // is the same one shown when an admin tries to lock an ad topic.
            HintDialog.show(this.activity, Res.getStringById(R.string.ad_topic_delete_hint));
        } else {
            if (this.activity.data.isDoubanAdAuthor) {
                HintDialog.show(this.activity, Res.getStringById(R.string.ad_topic_banned_hint));
                return;
            }
            this.activity.showBlockAuthorDialog();
        }
    }
}
