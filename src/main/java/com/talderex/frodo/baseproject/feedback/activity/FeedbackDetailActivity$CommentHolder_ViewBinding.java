/*
 * Connects one comment row's holder to its child views. The constructor looks up five views of the
 * row by id and stores each in the matching holder field, and unbind sets those fields to null
 * again.
 */
package com.talderex.frodo.baseproject.feedback.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.ContentImagesView;

public class FeedbackDetailActivity$CommentHolder_ViewBinding implements Unbinder {
  private FeedbackDetailActivity.CommentHolder target;

  public FeedbackDetailActivity$CommentHolder_ViewBinding(FeedbackDetailActivity.CommentHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from the row or the view has a different
    // type; the quoted field name is used in that error message.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'createTime'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.imagesView = Utils.findRequiredViewAsType(source, R.id.image_area, "field 'imagesView'", ContentImagesView.class);
  }

  @Override
  public void unbind() {
    FeedbackDetailActivity.CommentHolder target = this.target;
    // Each binding can be cleared once; target is nulled first, so a second unbind call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.createTime = null;
    target.content = null;
    target.imagesView = null;
  }
}
