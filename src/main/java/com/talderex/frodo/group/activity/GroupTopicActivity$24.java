/*
 * Click handler that toggles the topic's elite mark. It reads isElite at click time, builds an
 * unmark or mark request for the topic id, and submits it through the FrodoApi singleton. The
 * local flag is not changed here; the matching success listener changes it after the request
 * succeeds.
 */
package com.talderex.frodo.group.activity;

import android.view.View;

import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.HttpRequest;

class GroupTopicActivity$24 implements View.OnClickListener {
    final GroupTopicActivity activity;

    GroupTopicActivity$24(GroupTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.data.isElite) {
            HttpRequest.Builder builder = GroupApi.unmarkElite(this.activity.data.id);
            // The listener is set on the builder before build, so the built request carries it.
            builder.listener = new GroupTopicActivity$24$1(this);
            HttpRequest request = builder.build();
            FrodoApi.getInstance().submit(request);
        } else {
            HttpRequest.Builder builder = GroupApi.markElite(this.activity.data.id);
            builder.listener = new GroupTopicActivity$24$2(this);
            HttpRequest request = builder.build();
            FrodoApi.getInstance().submit(request);
        }
    }
}
