/*
 * Binds the eleven views of a GroupTopicsFragment.ViewHolder row by looking each up under the
 * row's root view: label, title and comment count, author, time, ad and topic image views.
 * unbind() clears all eleven and then refuses a second call. The field list here and in unbind()
 * must stay in step, or a view reference outlives the row.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class GroupTopicsFragment$ViewHolder_ViewBinding implements Unbinder {
  private GroupTopicsFragment.ViewHolder target;

  public GroupTopicsFragment$ViewHolder_ViewBinding(GroupTopicsFragment.ViewHolder target, View source) {
    this.target = target;

    // Any missing id or wrong widget type stops with an IllegalStateException that quotes the
    // field name.
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCount'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The avatar field is filled from the author_icon id, so the field name and the id differ.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.author_icon, "field 'avatar'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.authorAdLayout = Utils.findRequiredViewAsType(source, R.id.author_ad_layout, "field 'authorAdLayout'", LinearLayout.class);
    // findRequiredView skips the type check, so topicImageLayout may be any View subclass in the
    // layout.
    target.topicImageLayout = Utils.findRequiredView(source, R.id.topic_image_layout, "field 'topicImageLayout'");
    target.topicImage = Utils.findRequiredViewAsType(source, R.id.topic_image, "field 'topicImage'", ImageView.class);
    target.adTag = Utils.findRequiredViewAsType(source, R.id.ad_tag, "field 'adTag'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupTopicsFragment.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLayout = null;
    target.label = null;
    target.commentCount = null;
    target.title = null;
    target.avatar = null;
    target.authorName = null;
    target.time = null;
    target.authorAdLayout = null;
    target.topicImageLayout = null;
    target.topicImage = null;
    target.adTag = null;
  }
}
