package com.talderex.frodo.group.activity;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.network.Listener;
import com.talderex.rexxar.utils.GsonHelper;

class GroupTopicActivity$24$2 implements Listener {
    final GroupTopicActivity$24 this$1;

    GroupTopicActivity$24$2(GroupTopicActivity$24 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onSuccess(Object object) {
        // The success is ignored if the screen is closing.
        if (this.this$1.activity.isFinishing()) {
            return;
        }
        Toaster.showTextRes(this.this$1.activity, R.string.add_elite_success, this.this$1.activity);
        this.this$1.activity.data.isElite = true;
        this.this$1.activity.rexxarView.evaluateScript("Rexxar.Partial.setTopic", GsonHelper.getGson().toJson(this.this$1.activity.data));
        this.this$1.activity.postTopicEliteEvent(this.this$1.activity.data.id, this.this$1.activity.data.isElite);
    }
}
