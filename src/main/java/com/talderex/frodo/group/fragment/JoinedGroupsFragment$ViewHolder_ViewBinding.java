/*
 * Binds the seven views of one joined-group list row to a ViewHolder by id, and later clears them.
 * The constructor looks up each view under the source view and stores it in the holder. unbind
 * sets the same fields back to null and can succeed only once per binding.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.group.R;

public class JoinedGroupsFragment$ViewHolder_ViewBinding implements Unbinder {
  private JoinedGroupsFragment.ViewHolder target;

  public JoinedGroupsFragment$ViewHolder_ViewBinding(JoinedGroupsFragment.ViewHolder target,
      View source) {
    // Kept so unbind can reach the holder; it being non-null also shows that unbind has not run
    // yet.
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, and the
    // quoted field name goes into the error message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.icon, "field 'avatar'", CircleImageView.class);
    target.ownerInfo = Utils.findRequiredViewAsType(source, R.id.owner_info, "field 'ownerInfo'", TextView.class);
    target.unreadCount = Utils.findRequiredViewAsType(source, R.id.unread_count, "field 'unreadCount'", TextView.class);
    target.requestCount = Utils.findRequiredViewAsType(source, R.id.request_count, "field 'requestCount'", TextView.class);
    target.ownerContainer = Utils.findRequiredViewAsType(source, R.id.owner_container, "field 'ownerContainer'", LinearLayout.class);
    target.stickyIcon = Utils.findRequiredViewAsType(source, R.id.sticky_icon, "field 'stickyIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    JoinedGroupsFragment.ViewHolder target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.avatar = null;
    target.ownerInfo = null;
    target.unreadCount = null;
    target.requestCount = null;
    target.ownerContainer = null;
    target.stickyIcon = null;
  }
}
