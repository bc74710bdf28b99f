/*
 * Fills the four view fields of SimpleInputDialog from an inflated layout and clears them again;
 * ButterKnife.bind finds this class by the target's class name plus _ViewBinding.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class SimpleInputDialog_ViewBinding implements Unbinder {
  private SimpleInputDialog target;

  public SimpleInputDialog_ViewBinding(SimpleInputDialog target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type, so
    // the layout must contain all four ids.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditText'", EditText.class);
    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancelButton'", TextView.class);
    target.mConfirmButton = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'mConfirmButton'", TextView.class);
  }

  @Override
  public void unbind() {
    SimpleInputDialog target = this.target;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mEditText = null;
    target.mCancelButton = null;
    target.mConfirmButton = null;
  }
}
