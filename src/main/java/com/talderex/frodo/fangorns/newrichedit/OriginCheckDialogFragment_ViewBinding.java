/*
 * Looks up the dialog's intro text and switch by id in the given view and assigns them to the
 * fragment's fields. Both ids are required, so a layout without them fails at bind time. unbind
 * clears the fields and throws if it is called a second time.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.richedit.R;

public class OriginCheckDialogFragment_ViewBinding implements Unbinder {
  private OriginCheckDialogFragment target;

  public OriginCheckDialogFragment_ViewBinding(OriginCheckDialogFragment target, View source) {
    this.target = target;

    target.mOriginIntro = Utils.findRequiredViewAsType(source, R.id.origin_intro, "field 'mOriginIntro'", TextView.class);
    target.mCheck = Utils.findRequiredViewAsType(source, R.id.check, "field 'mCheck'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    OriginCheckDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOriginIntro = null;
    target.mCheck = null;
  }
}
