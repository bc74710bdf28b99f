package com.talderex.frodo.fangorns.topic.view;

import android.app.Activity;
import android.view.View;

import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.uri.UriDispatcher;

/**
 * Opens the author's page from its uri. The view's context must be an Activity, because it is
 * cast.
 */
public class NewTopicHeaderView$2 implements View.OnClickListener {
    final NewTopicHeaderView this$0;
    final User val$author;

    public NewTopicHeaderView$2(NewTopicHeaderView this$0, User user) {
        this.this$0 = this$0;
        this.val$author = user;
    }

    @Override
    public void onClick(View v) {
        UriDispatcher.open((Activity)this.this$0.getContext(), this.val$author.uri);
    }
}
