/*
 * Success callback for removing elite status. It reaches the activity through the enclosing click
 * listener.
 */
package com.talderex.frodo.group.activity;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.network.Listener;
import com.talderex.rexxar.utils.GsonHelper;

class GroupTopicActivity$24$1 implements Listener {
    final GroupTopicActivity$24 listener;

    GroupTopicActivity$24$1(GroupTopicActivity$24 listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object object) {
        if (this.listener.activity.isFinishing()) {
            return;
        }
        Toaster.showTextRes(this.listener.activity, R.string.remove_elite_success, this.listener.activity);
        // The flag is cleared before the topic is serialized with Gson and passed to the
        // Rexxar.Partial.setTopic script. The page and the posted elite event therefore both carry
        // false. A finishing activity skips all of this.
        this.listener.activity.data.isElite = false;
        this.listener.activity.rexxarView.evaluateScript("Rexxar.Partial.setTopic", GsonHelper.getGson().toJson(this.listener.activity.data));
        this.listener.activity.postTopicEliteEvent(this.listener.activity.data.id, this.listener.activity.data.isElite);
    }
}
