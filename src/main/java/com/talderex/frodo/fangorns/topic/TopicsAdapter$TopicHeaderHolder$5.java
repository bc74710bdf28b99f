package com.talderex.frodo.fangorns.topic;

import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;

class TopicsAdapter$TopicHeaderHolder$5 implements ViewHelper.LayoutListener {
    final TopicsAdapter.TopicHeaderHolder this$1;
    final GalleryTopic val$topic;

    TopicsAdapter$TopicHeaderHolder$5(TopicsAdapter.TopicHeaderHolder this$1, GalleryTopic galleryTopic) {
        this.this$1 = this$1;
        this.val$topic = galleryTopic;
    }

    @Override
    public final void onLayout() {
        // Runs once per holder, because measured is set after the first layout.
        if (!this.this$1.measured) {
            int lines = this.this$1.mTopicContent.getLineCount();
            // Text over 4 lines is passed on with its real count, so 6 lines passes 6.
            if (lines > 4) {
                TopicsAdapter.TopicHeaderHolder.access$2400(this.this$1, this.val$topic.introduction, this.this$1.mTopicContent, lines);
            }
            this.this$1.measured = true;
        }
    }
}
