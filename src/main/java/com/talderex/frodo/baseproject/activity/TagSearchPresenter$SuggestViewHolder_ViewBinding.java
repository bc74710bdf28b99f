/*
 * Binds the single text view of a suggestion row to SuggestViewHolder.text by its id, and sets it
 * back to null on unbind. A missing view, or one that is not a TextView, throws at construction.
 */
package com.talderex.frodo.baseproject.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class TagSearchPresenter$SuggestViewHolder_ViewBinding implements Unbinder {
  private TagSearchPresenter.SuggestViewHolder target;

  public TagSearchPresenter$SuggestViewHolder_ViewBinding(TagSearchPresenter.SuggestViewHolder target,
      View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    TagSearchPresenter.SuggestViewHolder target = this.target;
    // The target is cleared before the field, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
