/*
 * Binds a GroupChatHolder's four view fields to the views with matching ids under a row view, and
 * clears them again on unbind.
 */
package com.talderex.frodo.group.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.group.R;

public class GroupChat1ListAdapter$GroupChatHolder_ViewBinding implements Unbinder {
  private GroupChat1ListAdapter.GroupChatHolder target;

  public GroupChat1ListAdapter$GroupChatHolder_ViewBinding(GroupChat1ListAdapter.GroupChatHolder target,
      View source) {
    this.target = target;

    // Each lookup finds the id under source and casts it to the field's type; the quoted field
    // name goes into the error raised when the view is missing.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.memberCount = Utils.findRequiredViewAsType(source, R.id.member_count, "field 'memberCount'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupChat1ListAdapter.GroupChatHolder target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.title = null;
    target.memberCount = null;
    target.subTitle = null;
  }
}
