/*
 * Looks up the five views of a supporter row under the given root and assigns them to a UserItem's
 * fields, then nulls them on unbind so the holder drops its view references. Three ids differ from
 * their field names: author_icon feeds avatar, author_name feeds name and ref_comment_content
 * feeds notice.
 */
package com.talderex.frodo.baseproject.admire;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.VipFlagAvatarView;

public class AdmireUsersActivity$UserItem_ViewBinding implements Unbinder {
  private AdmireUsersActivity.UserItem target;

  public AdmireUsersActivity$UserItem_ViewBinding(AdmireUsersActivity.UserItem target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.author_icon, "field 'avatar'", VipFlagAvatarView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'name'", TextView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.notice = Utils.findRequiredViewAsType(source, R.id.ref_comment_content, "field 'notice'", TextView.class);
  }

  @Override
  public void unbind() {
    AdmireUsersActivity.UserItem target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.money = null;
    target.time = null;
    target.notice = null;
  }
}
