/*
 * Binds the title and subtitle text views of a recommended-topic row into its view holder, using
 * ids from the base project's R class. unbind() nulls both fields and throws if called a second
 * time.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TopicRecommendActivity$ItemViewHolder_ViewBinding implements Unbinder {
    private TopicRecommendActivity.ItemViewHolder target;

    public TopicRecommendActivity$ItemViewHolder_ViewBinding(TopicRecommendActivity.ItemViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.title, "field 'title'", TextView.class);
        target.subTitle = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.sub_title, "field 'subTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        TopicRecommendActivity.ItemViewHolder target = this.target;
        // Guards against a repeat unbind, since the target reference is dropped on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.subTitle = null;
    }
}
