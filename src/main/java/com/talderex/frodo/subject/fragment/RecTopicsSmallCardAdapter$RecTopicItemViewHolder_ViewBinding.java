/*
 * Connects a topic card holder's cover image and title text to the views with ids cover and title,
 * and releases both references on unbind.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class RecTopicsSmallCardAdapter$RecTopicItemViewHolder_ViewBinding implements Unbinder {
  private RecTopicsSmallCardAdapter.RecTopicItemViewHolder target;

  public RecTopicsSmallCardAdapter$RecTopicItemViewHolder_ViewBinding(
      RecTopicsSmallCardAdapter.RecTopicItemViewHolder target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the view is missing or of another
    // type.
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    RecTopicsSmallCardAdapter.RecTopicItemViewHolder target = this.target;
    // Throws on a repeat call, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.title = null;
  }
}
