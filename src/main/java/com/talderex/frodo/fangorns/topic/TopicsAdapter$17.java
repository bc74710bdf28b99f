package com.talderex.frodo.fangorns.topic;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.fangorns.topic.model.TopicNote;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.Res;

class TopicsAdapter$17 implements Listener<Object> {
    final TopicsAdapter this$0;
    final TopicNote val$note;

    TopicsAdapter$17(TopicsAdapter this$0, TopicNote topicNote) {
        this.this$0 = this$0;
        this.val$note = topicNote;
    }

    @Override
    public void onSuccess(Object o) {
        // Runs only after the delete request succeeds. The toast comes first, then the note is
        // passed to the adapter.
        Toaster.showTextInWindow(this.this$0.getContext(), Res.getStringById(R.string.toaster_delete_success), null, null);
        TopicsAdapter.access$4100(this.this$0, this.val$note);
    }
}
