/*
 * Binds a channel row holder's title and subtitle fields to the row's TextViews with ids title and
 * sub_title, and clears both on unbind.
 */
package com.talderex.frodo.subject.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class ElessarChannelTopicsActivity$ChannelViewHolder_ViewBinding implements Unbinder {
  private ElessarChannelTopicsActivity.ChannelViewHolder target;

  public ElessarChannelTopicsActivity$ChannelViewHolder_ViewBinding(
      ElessarChannelTopicsActivity.ChannelViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ElessarChannelTopicsActivity.ChannelViewHolder target = this.target;
    // Unbinding twice throws, because the first call nulls the target. Clearing the fields lets
    // the holder drop its view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subTitle = null;
  }
}
