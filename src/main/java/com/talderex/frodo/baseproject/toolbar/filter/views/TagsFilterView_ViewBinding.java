/*
 * Sets the filterContainer field of a TagsFilterView to the labels_filter_container view found in
 * source, and fails through Utils if that view is missing or is not a LinearLayout. unbind nulls
 * the field, and a second call throws.
 */
package com.talderex.frodo.baseproject.toolbar.filter.views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class TagsFilterView_ViewBinding implements Unbinder {
  private TagsFilterView target;

  public TagsFilterView_ViewBinding(TagsFilterView target, View source) {
    this.target = target;

    target.filterContainer = Utils.findRequiredViewAsType(source, R.id.labels_filter_container, "field 'filterContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TagsFilterView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterContainer = null;
  }
}
