/*
 * Adds no bindings of its own for ReviewActivity: the constructor and unbind defer to the parent,
 * keeping only the target reference that unbind clears.
 */
package com.talderex.frodo.subject.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import com.talderex.frodo.structure.activity.StructureActivity_ViewBinding;

// The structure page's views (its empty view included) are bound by StructureActivity_ViewBinding.
public class ReviewActivity_ViewBinding extends StructureActivity_ViewBinding {
  private ReviewActivity target;

  @UiThread
  public ReviewActivity_ViewBinding(ReviewActivity target, View source) {
    super(target, source);
    this.target = target;
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    super.unbind();
  }
}
