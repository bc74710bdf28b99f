/*
 * ButterKnife binding for SubTitleToolbarOverlayView. It looks up the cover, title, subtitle and
 * the two clickable layouts by id, and checks types only for the first three; unbind clears all
 * five fields.
 */
package com.talderex.frodo.structure.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.CircleImageView;

public class SubTitleToolbarOverlayView_ViewBinding implements Unbinder {
  private SubTitleToolbarOverlayView target;

  public SubTitleToolbarOverlayView_ViewBinding(SubTitleToolbarOverlayView target, View source) {
    this.target = target;

    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", CircleImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTitle'", TextView.class);
    // Plain View lookups: the view must exist, but its type is not checked.
    target.mCoverLayout = Utils.findRequiredView(source, R.id.cover_layout, "field 'mCoverLayout'");
    target.mContentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
  }

  @Override
  public void unbind() {
    SubTitleToolbarOverlayView target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mTitle = null;
    target.mSubTitle = null;
    target.mCoverLayout = null;
    target.mContentLayout = null;
  }
}
