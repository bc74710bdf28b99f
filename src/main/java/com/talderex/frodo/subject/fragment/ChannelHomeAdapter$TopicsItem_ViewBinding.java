/*
 * Binds the topics row, which extends RecyclerView.ViewHolder rather than BaseHolder. This binding
 * therefore implements Unbinder directly and has no createTime to fill. It looks up the title
 * container, the title text and the topic_related list, and unbind clears all three.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class ChannelHomeAdapter$TopicsItem_ViewBinding implements Unbinder {
    private ChannelHomeAdapter.TopicsItem target;

    public ChannelHomeAdapter$TopicsItem_ViewBinding(ChannelHomeAdapter.TopicsItem target, View source) {
        this.target = target;

        target.titleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'titleContainer'", LinearLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // topic_related must be a RecyclerView; TopicsItem's constructor installs its layout
        // manager and adapter right after this lookup.
        target.topics = Utils.findRequiredViewAsType(source, R.id.topic_related, "field 'topics'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChannelHomeAdapter.TopicsItem target = this.target;
        // Throws when called after an earlier unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleContainer = null;
        target.title = null;
        target.topics = null;
    }
}
