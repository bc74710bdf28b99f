/*
 * Assigns the activity's four bound fields from the views found by id under source, and unbind()
 * clears them. Each lookup throws IllegalStateException when the id is missing or, for the typed
 * lookups, when the view has a different class.
 */
package com.talderex.frodo.subject.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class RecommendlistCategoriesActivity_ViewBinding implements Unbinder {
  private RecommendlistCategoriesActivity target;

  public RecommendlistCategoriesActivity_ViewBinding(RecommendlistCategoriesActivity target,
      View source) {
    this.target = target;

    target.mBottomSheetContainer = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_container, "field 'mBottomSheetContainer'", FrameLayout.class);
    target.mBottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'mBottomContainer'", LinearLayout.class);
    // mLayer is typed as View, so it uses the untyped lookup with no class check.
    target.mLayer = Utils.findRequiredView(source, R.id.overlay, "field 'mLayer'");
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecommendlistCategoriesActivity target = this.target;
    // A second unbind() throws. target is nulled before the fields are cleared, so the bindings
    // are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomSheetContainer = null;
    target.mBottomContainer = null;
    target.mLayer = null;
    target.mContent = null;
  }
}
