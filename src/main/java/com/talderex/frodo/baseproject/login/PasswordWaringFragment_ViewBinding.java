/*
 * Finds the close and ok views in the inflated layout and assigns them to the fragment's fields,
 * and fails if either one is missing or has the wrong type. unbind clears those fields and the
 * stored target, and it throws if called a second time.
 */
package com.talderex.frodo.baseproject.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class PasswordWaringFragment_ViewBinding implements Unbinder {
  private PasswordWaringFragment target;

  public PasswordWaringFragment_ViewBinding(PasswordWaringFragment target, View source) {
    this.target = target;

    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'ok'", Button.class);
  }

  @Override
  public void unbind() {
    PasswordWaringFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.ok = null;
  }
}
