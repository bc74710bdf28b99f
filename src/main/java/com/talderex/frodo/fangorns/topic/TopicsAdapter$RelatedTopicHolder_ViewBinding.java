/*
 * Binds six views of a RelatedTopicHolder by resource id, including the RecyclerView that lists
 * related topics, and nulls them on unbind. Unbind may run only once.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TopicsAdapter$RelatedTopicHolder_ViewBinding implements Unbinder {
    private TopicsAdapter.RelatedTopicHolder target;

    public TopicsAdapter$RelatedTopicHolder_ViewBinding(TopicsAdapter.RelatedTopicHolder target, View source) {
        this.target = target;
        target.emptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'emptyHint'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // The ids more_text and more_arrow feed the fields more and arrow.
        target.more = Utils.findRequiredViewAsType(source, R.id.more_text, "field 'more'", TextView.class);
        target.arrow = Utils.findRequiredViewAsType(source, R.id.more_arrow, "field 'arrow'", ImageView.class);
        target.mTopicRelatedList = Utils.findRequiredViewAsType(source, R.id.topic_related, "field 'mTopicRelatedList'", RecyclerView.class);
        // topicContainer is looked up as a plain View, with no class check.
        target.topicContainer = Utils.findRequiredView(source, R.id.topic_container, "field 'topicContainer'");
    }

    @Override
    public void unbind() {
        TopicsAdapter.RelatedTopicHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes a repeated unbind fail at once with
        // IllegalStateException.
        this.target = null;
        target.emptyHint = null;
        target.title = null;
        target.more = null;
        target.arrow = null;
        target.mTopicRelatedList = null;
        target.topicContainer = null;
    }
}
