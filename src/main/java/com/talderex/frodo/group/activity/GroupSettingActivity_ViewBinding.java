/*
 * Assigns GroupSettingActivity's six view fields by id from a source view and clears them on
 * unbind. Each lookup is required, so a missing id or a view of the wrong type throws instead of
 * leaving a field null. The quoted field names only label those error messages.
 */
package com.talderex.frodo.group.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class GroupSettingActivity_ViewBinding implements Unbinder {
  private GroupSettingActivity target;

  public GroupSettingActivity_ViewBinding(GroupSettingActivity target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.descContent = Utils.findRequiredViewAsType(source, R.id.desc_content, "field 'descContent'", TextView.class);
    target.descEdit = Utils.findRequiredViewAsType(source, R.id.desc_edit, "field 'descEdit'", TextView.class);
    target.censorNotice = Utils.findRequiredViewAsType(source, R.id.censor_notice, "field 'censorNotice'", TextView.class);
    target.mMemberName = Utils.findRequiredViewAsType(source, R.id.member_name, "field 'mMemberName'", EditText.class);
    target.mManagerName = Utils.findRequiredViewAsType(source, R.id.manager_name, "field 'mManagerName'", EditText.class);
  }

  @Override
  public void unbind() {
    GroupSettingActivity target = this.target;
    // Clearing target before nulling the fields makes unbind single-use; a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.descContent = null;
    target.descEdit = null;
    target.censorNotice = null;
    target.mMemberName = null;
    target.mManagerName = null;
  }
}
