/*
 * Click handler for the header join button. Users who are not logged in are sent to login.
 * Otherwise it records a join_group tracking event and then calls onJoinMenuClicked.
 */
package com.talderex.frodo.group.activity;

import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.group.GroupUtils;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONObject;

class GroupTopicActivity$30 implements View.OnClickListener {
    final GroupTopicActivity activity;

    GroupTopicActivity$30(GroupTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Logged-out users go to login with "group" and the handler returns, so no event is
        // tracked and no join starts.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(this.activity, "group");
            return;
        }
        // Any exception here is caught, including a null group. onJoinMenuClicked still runs
        // after this block.
        try {
            // The payload carries group_id and pos "head". source is added only when getUriType
            // returns a non-empty value for the refer and refer-before URIs.
            JSONObject object = new JSONObject();
            object.put("group_id", this.activity.data.group.id);
            object.put("pos", "head");
            String source = GroupUtils.getUriType(this.activity.getReferUri(), this.activity.getReferBeforeUri());
            if (!TextUtils.isEmpty(source)) {
                object.put("source", source);
            }
            Tracker.trackEvent(this.activity, "join_group", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.onJoinMenuClicked();
    }
}
