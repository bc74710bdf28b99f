/*
 * Binds the hashtag section holder to its layout. The constructor resolves eight views from source
 * by id and assigns them to the holder. unbind detaches the holder from this binding and nulls the
 * same eight fields, so the binding can be released only once.
 */
package com.talderex.frodo.status.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.status.R;

public class StatusFeedAdapter$HashTagHolder_ViewBinding implements Unbinder {

    public StatusFeedAdapter$HashTagHolder_ViewBinding(StatusFeedAdapter.HashTagHolder target, View source) {
        this.target = target;

        // Typed lookups check the found view's class as well as its presence. A missing id or a
        // view of another class fails here, with the quoted field name in the message.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.createTopic = Utils.findRequiredViewAsType(source, R.id.create_topic, "field 'createTopic'", TextView.class);
        target.relatedTopics = Utils.findRequiredViewAsType(source, R.id.topic_related, "field 'relatedTopics'", RecyclerView.class);
        // progressBar is resolved as a FooterView, so the view under progress_bar in the layout
        // must be that class.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", FooterView.class);
        // topicContainer is fetched as a plain View, with no class check.
        target.topicContainer = Utils.findRequiredView(source, R.id.topic_container, "field 'topicContainer'");
        target.roundLayout = Utils.findRequiredViewAsType(source, R.id.round_layout, "field 'roundLayout'", LinearLayout.class);
        target.space = Utils.findRequiredViewAsType(source, R.id.center_space, "field 'space'", Space.class);
        target.moreTopicLayout = Utils.findRequiredViewAsType(source, R.id.more_topic_layout, "field 'moreTopicLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        StatusFeedAdapter.HashTagHolder target = this.target;
        // After the first unbind, target is null, so any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.createTopic = null;
        target.relatedTopics = null;
        target.progressBar = null;
        target.topicContainer = null;
        target.roundLayout = null;
        target.space = null;
        target.moreTopicLayout = null;
    }

    /**
     * Set by the constructor and cleared by unbind; null means the holder is already unbound.
     */
    private StatusFeedAdapter.HashTagHolder target;
}
