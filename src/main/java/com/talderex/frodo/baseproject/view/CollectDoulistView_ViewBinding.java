/*
 * Connects a CollectDoulistView to its list, footer, create-doulist text and cancel text, each
 * found by id in the source view; the list uses the platform id android.R.id.list. A required
 * lookup throws when the id is missing or the view has another type. unbind nulls all four fields
 * and the target, so a second call throws IllegalStateException.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;

public class CollectDoulistView_ViewBinding implements Unbinder {
  private CollectDoulistView target;

  public CollectDoulistView_ViewBinding(CollectDoulistView target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mListView'", EndlessRecyclerView.class);
    target.mFooter = Utils.findRequiredViewAsType(source, R.id.footer_view, "field 'mFooter'", FooterView.class);
    target.mCreateDoulist = Utils.findRequiredViewAsType(source, R.id.create_doulist, "field 'mCreateDoulist'", TextView.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", TextView.class);
  }

  @Override
  public void unbind() {
    CollectDoulistView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mFooter = null;
    target.mCreateDoulist = null;
    target.mCancel = null;
  }
}
