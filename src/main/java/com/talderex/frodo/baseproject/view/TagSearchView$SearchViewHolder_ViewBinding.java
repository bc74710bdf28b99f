/*
 * Binds a search-result row holder to its views. The constructor finds the title and info text
 * views in the row and assigns them to the holder. unbind clears both fields and the stored
 * target, so a second unbind call throws.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class TagSearchView$SearchViewHolder_ViewBinding implements Unbinder {
  private TagSearchView.SearchViewHolder target;

  public TagSearchView$SearchViewHolder_ViewBinding(TagSearchView.SearchViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if either id is missing from the row or is not a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
  }

  @Override
  public void unbind() {
    TagSearchView.SearchViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.info = null;
  }
}
