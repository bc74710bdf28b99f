/*
 * Finds the title, label container and horizontal scroll views of a TagsRollView in source and
 * assigns them to its fields, failing through Utils if any is missing or of the wrong type. unbind
 * clears all three fields and the target, so a second call throws IllegalStateException.
 */
package com.talderex.frodo.baseproject.toolbar.filter.views;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class TagsRollView_ViewBinding implements Unbinder {
  private TagsRollView target;

  public TagsRollView_ViewBinding(TagsRollView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.labelContainer = Utils.findRequiredViewAsType(source, R.id.label_container, "field 'labelContainer'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    TagsRollView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.labelContainer = null;
    target.scrollView = null;
  }
}
