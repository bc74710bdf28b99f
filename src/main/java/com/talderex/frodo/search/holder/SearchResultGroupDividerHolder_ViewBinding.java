/*
 * Binds title and more of SearchResultGroupDividerHolder to the row's children with those IDs, and
 * clears both on unbind. Each lookup fails during construction if the view is missing or of
 * another type.
 */
package com.talderex.frodo.search.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.search.R;

public class SearchResultGroupDividerHolder_ViewBinding implements Unbinder {
  private SearchResultGroupDividerHolder target;

  public SearchResultGroupDividerHolder_ViewBinding(SearchResultGroupDividerHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchResultGroupDividerHolder target = this.target;
    // Each binding can be unbound once; a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.more = null;
  }
}
