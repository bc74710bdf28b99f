/*
 * Confirmation-dialog listener that calls toggleFollow on the header holder with the stored
 * context, topic and false, whatever button index it receives. The header click attaches it as the
 * positive button of the dialog it shows to subscribed users.
 */
package com.talderex.frodo.fangorns.topic;

import android.content.Context;
import android.content.DialogInterface;

import com.talderex.frodo.fangorns.topic.model.GalleryTopic;

class TopicsAdapter$TopicHeaderHolder$9 implements DialogInterface.OnClickListener {
    final TopicsAdapter.TopicHeaderHolder holder;
    final Context context;
    final GalleryTopic topic;

    TopicsAdapter$TopicHeaderHolder$9(TopicsAdapter.TopicHeaderHolder holder, Context context, GalleryTopic topic) {
        this.holder = holder;
        this.context = context;
        this.topic = topic;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.holder.toggleFollow(this.context, this.topic, false);
    }
}
