/*
 * Turns the server's topic-delete reasons into the activity's deleteReasons array and appends a
 * localized "other" label as the final choice.
 */
package com.talderex.frodo.group.activity;

import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.GroupDeleteReasons;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.Res;

class GroupTopicActivity$1 implements Listener {
    final GroupTopicActivity activity;

    GroupTopicActivity$1(GroupTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        GroupDeleteReasons reasons = (GroupDeleteReasons) object;
        // Null data, a null list or an empty list leaves deleteReasons as it was. With 3 reasons
        // the array gets length 4. Slots 0–2 copy the server strings in order and slot 3 holds the
        // other label.
        if (reasons != null && reasons.deleteTopicReasons != null && reasons.deleteTopicReasons.size() > 0) {
            this.activity.deleteReasons = new String[reasons.deleteTopicReasons.size() + 1];
            for (int i = 0; i < reasons.deleteTopicReasons.size(); i++) {
                GroupTopicActivity topicActivity = this.activity;
                topicActivity.deleteReasons[i] = reasons.deleteTopicReasons.get(i);
            }
            this.activity.deleteReasons[reasons.deleteTopicReasons.size()] = Res.getStringById(R.string.topic_delete_reason_other);
        }
    }
}
