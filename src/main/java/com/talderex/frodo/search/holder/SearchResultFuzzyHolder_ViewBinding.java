/*
 * Points SearchResultFuzzyHolder's textView at the child with ID title, failing during
 * construction if it is absent or not a TextView, and nulls it on unbind.
 */
package com.talderex.frodo.search.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.search.R;

public class SearchResultFuzzyHolder_ViewBinding implements Unbinder {
  private SearchResultFuzzyHolder target;

  public SearchResultFuzzyHolder_ViewBinding(SearchResultFuzzyHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.title, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchResultFuzzyHolder target = this.target;
    // The first unbind clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
