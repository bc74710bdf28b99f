package com.talderex.frodo.status.view;

import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.User;

/**
 * Opens the profile of the hashtag's creator.
 */
public class CommonStatusTopicHeader$3 implements View.OnClickListener {
    final CommonStatusTopicHeader header;
    final User creator;

    public CommonStatusTopicHeader$3(CommonStatusTopicHeader header, User creator) {
        this.header = header;
        this.creator = creator;
    }

    @Override
    public void onClick(View v) {
        Utils.openUri(creator.uri);
    }
}
