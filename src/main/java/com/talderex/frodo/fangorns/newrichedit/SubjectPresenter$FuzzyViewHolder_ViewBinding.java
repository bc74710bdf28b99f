/*
 * Butter Knife binding that fills FuzzyViewHolder.text with the TextView found under R.id.text in
 * the row view and clears it again in unbind.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.richedit.R;

public class SubjectPresenter$FuzzyViewHolder_ViewBinding implements Unbinder {
  private SubjectPresenter.FuzzyViewHolder target;

  public SubjectPresenter$FuzzyViewHolder_ViewBinding(SubjectPresenter.FuzzyViewHolder target,
      View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    SubjectPresenter.FuzzyViewHolder target = this.target;
    // A binding can be released only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
