/*
 * Opens a user's uri when clicked; the header is stored but onClick does not use it. Being
 * package-private, it can only be created within this package.
 */
package com.talderex.frodo.status.view;

import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.User;

class TopicHeaderUserClickListener implements View.OnClickListener {
    final CommonStatusTopicHeader header;
    final User user;

    TopicHeaderUserClickListener(CommonStatusTopicHeader header, User user) {
        this.header = header;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Utils.openUri(user.uri);
    }
}
