/*
 * Points SearchResultMoreHolder's textView at the child with ID text, failing during construction
 * if it is missing or not a TextView, and clears it on unbind.
 */
package com.talderex.frodo.search.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.search.R;

public class SearchResultMoreHolder_ViewBinding implements Unbinder {
  private SearchResultMoreHolder target;

  public SearchResultMoreHolder_ViewBinding(SearchResultMoreHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchResultMoreHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any second unbind throw.
    this.target = null;

    target.textView = null;
  }
}
