/*
 * Binds the icon, label and tip views of a ShareDialog.ToolBarViewHolder and clears them on
 * unbind. Every view is required, so a layout without share_tip fails here. The
 * ShareTargetViewHolder and MoreViewHolder bindings use the same item layout but never read that
 * view.
 */
package com.talderex.frodo.baseproject.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class ShareDialog$ToolBarViewHolder_ViewBinding implements Unbinder {
  private ShareDialog.ToolBarViewHolder target;

  public ShareDialog$ToolBarViewHolder_ViewBinding(ShareDialog.ToolBarViewHolder target,
      View source) {
    this.target = target;

    target.shareIcon = Utils.findRequiredViewAsType(source, R.id.share_icon, "field 'shareIcon'", ImageView.class);
    target.shareLabel = Utils.findRequiredViewAsType(source, R.id.share_label, "field 'shareLabel'", TextView.class);
    target.shareTip = Utils.findRequiredViewAsType(source, R.id.share_tip, "field 'shareTip'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareDialog.ToolBarViewHolder target = this.target;
    // target is cleared before the fields, so once one unbind has run, any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareIcon = null;
    target.shareLabel = null;
    target.shareTip = null;
  }
}
