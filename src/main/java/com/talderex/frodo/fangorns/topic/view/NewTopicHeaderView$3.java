package com.talderex.frodo.fangorns.topic.view;

import android.app.Activity;
import android.view.View;

import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.uri.UriDispatcher;

/**
 * Opens the group's page from its uri. The view's context must be an Activity, because it is cast.
 */
public class NewTopicHeaderView$3 implements View.OnClickListener {
    final NewTopicHeaderView this$0;
    final Group val$group;

    public NewTopicHeaderView$3(NewTopicHeaderView this$0, Group group) {
        this.this$0 = this$0;
        this.val$group = group;
    }

    @Override
    public void onClick(View v) {
        UriDispatcher.open((Activity)this.this$0.getContext(), this.val$group.uri);
    }
}
