/*
 * Connects the views in SubjectMarkActivity's layout to its title, subtitle and done fields, and
 * clears them again on unbind. Each view is looked up by id in the given source view. A missing id
 * or a view of the wrong type throws, so the layout has to contain all three.
 */
package com.talderex.frodo.baseproject.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class SubjectMarkActivity_ViewBinding implements Unbinder {
  private SubjectMarkActivity target;

  public SubjectMarkActivity_ViewBinding(SubjectMarkActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTitle'", TextView.class);
    target.mDone = Utils.findRequiredViewAsType(source, R.id.done, "field 'mDone'", TextView.class);
  }

  @Override
  public void unbind() {
    SubjectMarkActivity target = this.target;
    // A second unbind call throws, because the target reference is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSubTitle = null;
    target.mDone = null;
  }
}
