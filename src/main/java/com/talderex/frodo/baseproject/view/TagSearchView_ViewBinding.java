/*
 * Wires the tag search view's editor, result list, empty view and footer to the views with
 * matching ids under the given source, failing if any is missing or has the wrong type. unbind
 * drops all four references and the target, and calling it again throws IllegalStateException.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;

public class TagSearchView_ViewBinding implements Unbinder {
  private TagSearchView target;

  public TagSearchView_ViewBinding(TagSearchView target, View source) {
    this.target = target;

    target.mQuery = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mQuery'", TagTokenEditor.class);
    target.mSearchList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mSearchList'", EndlessRecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    target.mFooter = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooter'", FooterView.class);
  }

  @Override
  public void unbind() {
    TagSearchView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQuery = null;
    target.mSearchList = null;
    target.mEmptyView = null;
    target.mFooter = null;
  }
}
