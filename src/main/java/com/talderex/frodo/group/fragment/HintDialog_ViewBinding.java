/*
 * Fills HintDialog's title and confirm TextViews from its inflated layout when ButterKnife.bind
 * runs in onCreateView, and nulls them on unbind(). A missing id or wrong type throws
 * IllegalStateException, and unbind() works only once.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class HintDialog_ViewBinding implements Unbinder {
  private HintDialog target;

  public HintDialog_ViewBinding(HintDialog target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'mSure'", TextView.class);
  }

  @Override
  public void unbind() {
    HintDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSure = null;
  }
}
