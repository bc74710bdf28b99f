/*
 * Fills the check, avatar and title fields of an invite row holder from the row view, and empties
 * them again on unbind. The constructor does required lookups by id and type. unbind may run only
 * once, because it nulls the stored target first.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TopicInviteAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private TopicInviteAdapter.ItemViewHolder target;

  public TopicInviteAdapter$ItemViewHolder_ViewBinding(TopicInviteAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.check = Utils.findRequiredViewAsType(source,R.id.check, "field 'check'", CheckBox.class);
    target.avatar = Utils.findRequiredViewAsType(source,R.id.avatar, "field 'avatar'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source,R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicInviteAdapter.ItemViewHolder target = this.target;
    if (target == null) {
      // A second unbind finds target already null and fails here rather than silently clearing
      // nothing.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.check = null;
    target.avatar = null;
    target.title = null;
  }
}
