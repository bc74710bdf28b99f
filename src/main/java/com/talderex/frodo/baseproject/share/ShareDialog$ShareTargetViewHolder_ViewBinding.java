/*
 * Binds a ShareDialog.ShareTargetViewHolder to the icon and label views of its item layout, and
 * clears them in unbind. Each lookup goes through findRequiredViewAsType, so a missing view or a
 * view of another type stops the binding in the constructor.
 */
package com.talderex.frodo.baseproject.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class ShareDialog$ShareTargetViewHolder_ViewBinding implements Unbinder {
  private ShareDialog.ShareTargetViewHolder target;

  public ShareDialog$ShareTargetViewHolder_ViewBinding(ShareDialog.ShareTargetViewHolder target,
      View source) {
    this.target = target;

    target.shareIcon = Utils.findRequiredViewAsType(source, R.id.share_icon, "field 'shareIcon'", ImageView.class);
    target.shareLabel = Utils.findRequiredViewAsType(source, R.id.share_label, "field 'shareLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareDialog.ShareTargetViewHolder target = this.target;
    // After this check target is null, so calling unbind a second time always ends in this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareIcon = null;
    target.shareLabel = null;
  }
}
