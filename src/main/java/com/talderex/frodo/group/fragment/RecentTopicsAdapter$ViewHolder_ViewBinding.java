/*
 * Looks up the twelve views of a topic-row ViewHolder by id in the source view, assigns them to
 * the holder's fields, and nulls those fields on unbind. Each lookup is required, and most are
 * typed, so a missing id or a view of another class fails at bind time rather than later inside
 * the adapter.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class RecentTopicsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecentTopicsAdapter.ViewHolder target;

  public RecentTopicsAdapter$ViewHolder_ViewBinding(RecentTopicsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCount'", TextView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // groupLayout and topicImageLayout are taken as plain Views with no type check. The holder's
    // groupIcon and groupName come from the author_icon and author_name ids, not from ids named
    // after the group.
    target.groupLayout = Utils.findRequiredView(source, R.id.group, "field 'groupLayout'");
    target.groupIcon = Utils.findRequiredViewAsType(source, R.id.author_icon, "field 'groupIcon'", ImageView.class);
    target.groupName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'groupName'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.topicAdTag = Utils.findRequiredViewAsType(source, R.id.topic_ad_tag, "field 'topicAdTag'", TextView.class);
    target.topicImageLayout = Utils.findRequiredView(source, R.id.topic_image_layout, "field 'topicImageLayout'");
    target.topicImage = Utils.findRequiredViewAsType(source, R.id.topic_image, "field 'topicImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecentTopicsAdapter.ViewHolder target = this.target;
    // Clearing works only once: target is read, checked and then set to null, so a second unbind
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLayout = null;
    target.label = null;
    target.commentCount = null;
    target.contentLayout = null;
    target.title = null;
    target.groupLayout = null;
    target.groupIcon = null;
    target.groupName = null;
    target.time = null;
    target.topicAdTag = null;
    target.topicImageLayout = null;
    target.topicImage = null;
  }
}
