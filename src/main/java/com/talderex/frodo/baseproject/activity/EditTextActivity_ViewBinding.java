/*
 * Binds and releases the editText view of an EditTextActivity. The constructor looks up
 * comment_edit_text in the given view and assigns it. unbind clears the field once and throws
 * IllegalStateException if called again.
 */
package com.talderex.frodo.baseproject.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class EditTextActivity_ViewBinding implements Unbinder {
  private EditTextActivity target;

  public EditTextActivity_ViewBinding(EditTextActivity target, View source) {
    this.target = target;

    target.editText = Utils.findRequiredViewAsType(source, R.id.comment_edit_text, "field 'editText'", EditText.class);
  }

  @Override
  public void unbind() {
    EditTextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
  }
}
