/*
 * Binds the six view fields of a CategoryGroupsFragment.ViewHolder to views in a group row and
 * clears them again. The constructor looks up each view by id in source and checks its type.
 * unbind nulls every field plus the stored target.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.group.R;

public class CategoryGroupsFragment$ViewHolder_ViewBinding implements Unbinder {
  private CategoryGroupsFragment.ViewHolder target;

  public CategoryGroupsFragment$ViewHolder_ViewBinding(CategoryGroupsFragment.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source lacks the id or the view has another type; the
    // quoted field name goes into that error message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.icon, "field 'avatar'", CircleImageView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.groupInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'groupInfo'", TextView.class);
    target.joinButton = Utils.findRequiredViewAsType(source, R.id.join_button, "field 'joinButton'", TextView.class);
    target.joinedHint = Utils.findRequiredViewAsType(source, R.id.joined_hint, "field 'joinedHint'", TextView.class);
  }

  @Override
  public void unbind() {
    CategoryGroupsFragment.ViewHolder target = this.target;
    // Because target is cleared right after this check, a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.avatar = null;
    target.desc = null;
    target.groupInfo = null;
    target.joinButton = null;
    target.joinedHint = null;
  }
}
