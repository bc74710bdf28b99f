/*
 * Binds the suggestion row holder's single text view by id when it is constructed. unbind nulls
 * that field and the stored target.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class TagSearchView$SuggestViewHolder_ViewBinding implements Unbinder {
  private TagSearchView.SuggestViewHolder target;

  public TagSearchView$SuggestViewHolder_ViewBinding(TagSearchView.SuggestViewHolder target,
      View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    TagSearchView.SuggestViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind call fails the null check above and throws.
    this.target = null;

    target.text = null;
  }
}
