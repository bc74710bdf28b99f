/*
 * Binds the comment count and title TextViews of a GroupTopicsFragment.StickyViewHolder from its
 * item view, and clears them on unbind(), which may be called only once.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class GroupTopicsFragment$StickyViewHolder_ViewBinding implements Unbinder {
  private GroupTopicsFragment.StickyViewHolder target;

  public GroupTopicsFragment$StickyViewHolder_ViewBinding(GroupTopicsFragment.StickyViewHolder target, View source) {
    this.target = target;

    // Both ids are also used by GroupTopicsFragment.ViewHolder. Each lookup searches only below
    // this holder's own source view, so they do not clash.
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCount'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupTopicsFragment.StickyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentCount = null;
    target.title = null;
  }
}
