/*
 * Binds the icon, send image and hint fields of SendStatusView to required views found in its
 * layout, throwing at bind time if any is missing or of the wrong type. unbind works once,
 * throwing on a second call, and nulls all three fields.
 */
package com.talderex.frodo.status.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.status.R;

public class SendStatusView_ViewBinding implements Unbinder {
  private SendStatusView target;

  public SendStatusView_ViewBinding(SendStatusView target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", VipFlagAvatarView.class);
    target.sendImage = Utils.findRequiredViewAsType(source, R.id.send_image, "field 'sendImage'", ImageView.class);
    target.hintTv = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hintTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SendStatusView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.sendImage = null;
    target.hintTv = null;
  }
}
