/*
 * Binds the two views of a ShareDialog.MoreViewHolder and clears them again. The constructor looks
 * up the share_icon and share_label views in the item view through ButterKnife's Utils, which
 * fails at once if a view is missing or has another type.
 */
package com.talderex.frodo.baseproject.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class ShareDialog$MoreViewHolder_ViewBinding implements Unbinder {
  private ShareDialog.MoreViewHolder target;

  public ShareDialog$MoreViewHolder_ViewBinding(ShareDialog.MoreViewHolder target, View source) {
    this.target = target;

    target.shareIcon = Utils.findRequiredViewAsType(source, R.id.share_icon, "field 'shareIcon'", ImageView.class);
    target.shareLabel = Utils.findRequiredViewAsType(source, R.id.share_label, "field 'shareLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareDialog.MoreViewHolder target = this.target;
    // unbind works only once: the first call clears target, so a second call throws instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareIcon = null;
    target.shareLabel = null;
  }
}
