/*
 * Assigns SearchResultGroupTopicFilterHolder's rlToolbar from the child with ID rl_toolbar,
 * requiring it to be a RecyclerToolBarImpl, and nulls it on unbind.
 */
package com.talderex.frodo.search.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.toolbar.RecyclerToolBarImpl;
import com.talderex.frodo.search.R;

public class SearchResultGroupTopicFilterHolder_ViewBinding implements Unbinder {
  private SearchResultGroupTopicFilterHolder target;

  public SearchResultGroupTopicFilterHolder_ViewBinding(SearchResultGroupTopicFilterHolder target,
      View source) {
    this.target = target;

    target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rlToolbar'", RecyclerToolBarImpl.class);
  }

  @Override
  public void unbind() {
    SearchResultGroupTopicFilterHolder target = this.target;
    // Throws if unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlToolbar = null;
  }
}
