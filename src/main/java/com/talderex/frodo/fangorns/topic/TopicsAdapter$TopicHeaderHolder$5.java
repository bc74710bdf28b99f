/*
 * Layout callback that runs its check only while measured is false. It reads the topic content's
 * line count, and when that count exceeds four it passes the introduction, the text view and the
 * count to TopicHeaderHolder.access$2400.
 */
package com.talderex.frodo.fangorns.topic;

import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;

class TopicsAdapter$TopicHeaderHolder$5 implements ViewHelper.LayoutListener {
    final TopicsAdapter.TopicHeaderHolder holder;
    final GalleryTopic topic;

    TopicsAdapter$TopicHeaderHolder$5(TopicsAdapter.TopicHeaderHolder holder, GalleryTopic topic) {
        this.holder = holder;
        this.topic = topic;
    }

    @Override
    public final void onLayout() {
        if (!this.holder.measured) {
            int lines = this.holder.mTopicContent.getLineCount();
            // For example, content of 6 lines calls the helper with 6, while content of 4 lines or
            // fewer makes no call.
            if (lines > 4) {
                TopicsAdapter.TopicHeaderHolder.access$2400(this.holder, this.topic.introduction, this.holder.mTopicContent, lines);
            }
            // Setting measured afterwards makes every later layout skip the check, whatever the
            // line count was.
            this.holder.measured = true;
        }
    }
}
