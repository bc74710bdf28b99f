/*
 * Binds the nine view fields of a SearchTopicResultViewHolder to views under a row by id, and
 * nulls each of them on unbind.
 */
package com.talderex.frodo.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.group.R;

public class SearchTopicResultAdapter$SearchTopicResultViewHolder_ViewBinding implements Unbinder {
  private SearchTopicResultAdapter.SearchTopicResultViewHolder target;

  public SearchTopicResultAdapter$SearchTopicResultViewHolder_ViewBinding(SearchTopicResultAdapter.SearchTopicResultViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is missing under source.
    target.commentIcon = Utils.findRequiredViewAsType(source, R.id.comment_icon, "field 'commentIcon'", ImageView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCount'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.authorLayout = Utils.findRequiredViewAsType(source, R.id.author_layout, "field 'authorLayout'", LinearLayout.class);
    target.authorIcon = Utils.findRequiredViewAsType(source, R.id.author_icon, "field 'authorIcon'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    // Looked up as a plain View with no cast, matching the field's View type; every other field is
    // cast to its declared widget class.
    target.topicImageLayout = Utils.findRequiredView(source, R.id.topic_image_layout, "field 'topicImageLayout'");
    // The topic image is bound as a CircleImageView, so the view with this id must be one or a
    // subclass of it.
    target.topicImage = Utils.findRequiredViewAsType(source, R.id.topic_image, "field 'topicImage'", CircleImageView.class);
    target.updateTime = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'updateTime'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchTopicResultAdapter.SearchTopicResultViewHolder target = this.target;
    // Target is nulled before the fields are cleared, so a repeat call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentIcon = null;
    target.commentCount = null;
    target.title = null;
    target.authorLayout = null;
    target.authorIcon = null;
    target.authorName = null;
    target.topicImageLayout = null;
    target.topicImage = null;
    target.updateTime = null;
  }
}
