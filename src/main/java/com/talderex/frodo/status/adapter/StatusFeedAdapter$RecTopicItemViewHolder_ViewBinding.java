/*
 * Binds a recommended-topic item holder to its cover image, title text and ad logo view, and
 * clears the three holder fields again on unbind.
 */
package com.talderex.frodo.status.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.status.R;

public class StatusFeedAdapter$RecTopicItemViewHolder_ViewBinding implements Unbinder {
    private StatusFeedAdapter.RecTopicItemViewHolder target;

    public StatusFeedAdapter$RecTopicItemViewHolder_ViewBinding(
            StatusFeedAdapter.RecTopicItemViewHolder target, View source) {
        this.target = target;

        // cover and title are checked against ImageView and TextView, while adLogo is taken as a
        // plain View without a type check.
        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.adLogo = Utils.findRequiredView(source, R.id.ad_logo, "field 'adLogo'");
    }

    @Override
    public void unbind() {
        StatusFeedAdapter.RecTopicItemViewHolder target = this.target;
        // A repeated unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cover = null;
        target.title = null;
        target.adLogo = null;
    }
}
