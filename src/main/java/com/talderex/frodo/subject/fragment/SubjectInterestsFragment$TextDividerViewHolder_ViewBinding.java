/*
 * Binds the single divider text view of a divider row holder and releases it again; unbind must
 * follow construction and throws if it is called a second time.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public final class SubjectInterestsFragment$TextDividerViewHolder_ViewBinding implements Unbinder {
  private SubjectInterestsFragment.TextDividerViewHolder target;

  public SubjectInterestsFragment$TextDividerViewHolder_ViewBinding(
      SubjectInterestsFragment.TextDividerViewHolder target, View source) {
    this.target = target;

    target.textDivider = Utils.findRequiredViewAsType(source, R.id.text_divider, "field 'textDivider'", TextView.class);
  }

  @Override
  public void unbind() {
    SubjectInterestsFragment.TextDividerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field so that a later unbind call sees null and fails.
    this.target = null;

    target.textDivider = null;
  }
}
