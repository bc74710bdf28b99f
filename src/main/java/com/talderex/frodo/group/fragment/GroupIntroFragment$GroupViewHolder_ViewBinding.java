/*
 * Binds the six views of one related-group row into a GroupViewHolder and releases them again. The
 * constructor looks up each id under the given source view and stores the typed result in the
 * holder's field, and unbind clears those fields.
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

public class GroupIntroFragment$GroupViewHolder_ViewBinding implements Unbinder {
  private GroupIntroFragment.GroupViewHolder target;

  public GroupIntroFragment$GroupViewHolder_ViewBinding(GroupIntroFragment.GroupViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing from the row layout or the
    // view has another class, so a layout change fails at bind time rather than later.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.memberCount = Utils.findRequiredViewAsType(source, R.id.member_count, "field 'memberCount'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
    target.divider = Utils.findRequiredViewAsType(source, R.id.item_divider, "field 'divider'", ImageView.class);
  }

  @Override
  public void unbind() {
    GroupIntroFragment.GroupViewHolder target = this.target;
    // Unbind works only once: the first call nulls target before clearing, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.avatar = null;
    target.title = null;
    target.memberCount = null;
    target.subTitle = null;
    target.divider = null;
  }
}
