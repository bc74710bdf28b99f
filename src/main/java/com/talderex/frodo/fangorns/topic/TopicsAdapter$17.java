/*
 * Success listener for a request about one TopicNote. It shows the delete-success text in a window
 * toast through the adapter's context, and then hands the note to TopicsAdapter.access$4100.
 */
package com.talderex.frodo.fangorns.topic;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.fangorns.topic.model.TopicNote;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.Res;

class TopicsAdapter$17 implements Listener<Object> {
    final TopicsAdapter adapter;
    final TopicNote note;

    TopicsAdapter$17(TopicsAdapter adapter, TopicNote note) {
        this.adapter = adapter;
        this.note = note;
    }

    @Override
    public void onSuccess(Object o) {
        Toaster.showTextInWindow(this.adapter.getContext(), Res.getStringById(R.string.toaster_delete_success), null, null);
        TopicsAdapter.access$4100(this.adapter, this.note);
    }
}
