/*
 * Connects the two children of a HorizontalItemMarkLayout, the content card and the round mark
 * button, to its fields by id, and unbind clears them. A missing or wrongly typed child makes the
 * constructor throw.
 */
package com.talderex.frodo.subject.structure.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.subject.R;

public class HorizontalItemMarkLayout_ViewBinding implements Unbinder {
  private HorizontalItemMarkLayout target;

  public HorizontalItemMarkLayout_ViewBinding(HorizontalItemMarkLayout target, View source) {
    this.target = target;

    target.contentView = Utils.findRequiredViewAsType(source, R.id.container, "field 'contentView'", HorizontalItemLayout.class);
    target.mMarkView = Utils.findRequiredViewAsType(source, R.id.mark_layout, "field 'mMarkView'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    HorizontalItemMarkLayout target = this.target;
    // The second call to unbind throws, because the target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.mMarkView = null;
  }
}
