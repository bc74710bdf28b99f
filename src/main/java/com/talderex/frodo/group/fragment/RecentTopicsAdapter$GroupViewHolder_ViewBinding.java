/*
 * Fills the six view fields of a GroupViewHolder, the recommended-group card, from views looked up
 * by id under the source view, and sets them back to null on unbind. Each lookup is required and
 * typed, so the inflated layout must contain every id with a matching view class, such as a
 * CircleImageView for group_cover.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.group.R;

public class RecentTopicsAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private RecentTopicsAdapter.GroupViewHolder target;

  public RecentTopicsAdapter$GroupViewHolder_ViewBinding(RecentTopicsAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
    target.groupCover = Utils.findRequiredViewAsType(source, R.id.group_cover, "field 'groupCover'", CircleImageView.class);
    target.joinGroup = Utils.findRequiredViewAsType(source, R.id.join_group, "field 'joinGroup'", TextView.class);
    target.groupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupName'", TextView.class);
    target.groupMembers = Utils.findRequiredViewAsType(source, R.id.group_members, "field 'groupMembers'", TextView.class);
    target.groupDesc = Utils.findRequiredViewAsType(source, R.id.group_desc, "field 'groupDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    RecentTopicsAdapter.GroupViewHolder target = this.target;
    // Unbinding twice throws. The first call drops the target reference before it clears the
    // holder's fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLayout = null;
    target.groupCover = null;
    target.joinGroup = null;
    target.groupName = null;
    target.groupMembers = null;
    target.groupDesc = null;
  }
}
