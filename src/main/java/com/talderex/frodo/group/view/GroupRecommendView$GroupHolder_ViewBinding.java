/*
 * Puts the avatar, title and member-count views of a recommended-group row into a GroupHolder, and
 * later clears them. The constructor looks up each view by id in the source view and casts it, and
 * fails if one is missing.
 */
package com.talderex.frodo.group.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.group.R;

public class GroupRecommendView$GroupHolder_ViewBinding implements Unbinder {
  private GroupRecommendView.GroupHolder target;

  public GroupRecommendView$GroupHolder_ViewBinding(GroupRecommendView.GroupHolder target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.memberCount = Utils.findRequiredViewAsType(source, R.id.member_count, "field 'memberCount'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupRecommendView.GroupHolder target = this.target;
    // Because target is set to null below, a second unbind call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.title = null;
    target.memberCount = null;
  }
}
