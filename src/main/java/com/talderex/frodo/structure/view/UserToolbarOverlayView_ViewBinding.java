/*
 * ButterKnife binding for UserToolbarOverlayView. It finds the avatar and the name text by id
 * under the source view, both with type checks; unbind clears them and throws if called twice.
 */
package com.talderex.frodo.structure.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.CircleImageView;

public class UserToolbarOverlayView_ViewBinding implements Unbinder {
  private UserToolbarOverlayView target;

  public UserToolbarOverlayView_ViewBinding(UserToolbarOverlayView target, View source) {
    this.target = target;

    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", CircleImageView.class);
    // The name field is bound to the view whose id is title.
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.title, "field 'mUserName'", TextView.class);
  }

  @Override
  public void unbind() {
    UserToolbarOverlayView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mUserName = null;
  }
}
