/*
 * Connects a DoulistsViewHolder to its row views. The constructor looks up the item layout, the
 * small doulist item and the check image by id in the row view and assigns them to the holder, and
 * unbind sets them to null. The target reference is cleared first, so a second unbind throws
 * IllegalStateException.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class CollectDoulistView$CreateListAdapter$DoulistsViewHolder_ViewBinding implements Unbinder {
  private CollectDoulistView.CreateListAdapter.DoulistsViewHolder target;

  public CollectDoulistView$CreateListAdapter$DoulistsViewHolder_ViewBinding(CollectDoulistView.CreateListAdapter.DoulistsViewHolder target,
      View source) {
    this.target = target;

    target.doulistItemLayout = Utils.findRequiredViewAsType(source, R.id.doulist_item_layout, "field 'doulistItemLayout'", RelativeLayout.class);
    target.doulistItem = Utils.findRequiredViewAsType(source, R.id.doulist_item, "field 'doulistItem'", CommonDouListItemSmall.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", ImageView.class);
  }

  @Override
  public void unbind() {
    CollectDoulistView.CreateListAdapter.DoulistsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doulistItemLayout = null;
    target.doulistItem = null;
    target.check = null;
  }
}
