/*
 * Binds the four header views of SubjectTagsFilterIndicator by id and clears them again on unbind.
 */
package com.talderex.frodo.subject.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SubjectTagsFilterIndicator_ViewBinding implements Unbinder {
  private SubjectTagsFilterIndicator target;

  @UiThread
  public SubjectTagsFilterIndicator_ViewBinding(SubjectTagsFilterIndicator target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type fails here, with the field name
    // in the message.
    target.mLeftFilterView = Utils.findRequiredViewAsType(source, R.id.indicator_left_textview, "field 'mLeftFilterView'", TextView.class);
    target.mLeftFilterLayout = Utils.findRequiredViewAsType(source, R.id.indicator_left_layout, "field 'mLeftFilterLayout'", LinearLayout.class);
    target.mRightFilterView = Utils.findRequiredViewAsType(source, R.id.indicator_right_textview, "field 'mRightFilterView'", TextView.class);
    target.mRightFilterLayout = Utils.findRequiredViewAsType(source, R.id.indicator_right_layout, "field 'mRightFilterLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectTagsFilterIndicator target = this.target;
    // A second unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the indicator's references to its child views.
    target.mLeftFilterView = null;
    target.mLeftFilterLayout = null;
    target.mRightFilterView = null;
    target.mRightFilterLayout = null;
  }
}
