/*
 * Binds SlidePhotosActivity's progress footer, fragment container and toolbar by id, and clears
 * them on unbind(). Each typed lookup throws IllegalStateException if its id is missing from
 * source or the view has another class.
 */
package com.talderex.frodo.subject.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.R;

public class SlidePhotosActivity_ViewBinding implements Unbinder {
  private SlidePhotosActivity target;

  /**
   * Field assignments go through the SlidePhotosActivity type, so subclasses of the abstract
   * activity get these three fields filled.
   */
  public SlidePhotosActivity_ViewBinding(SlidePhotosActivity target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.photos_progress_bar, "field 'mProgressBar'", FooterView.class);
    target.mPhotosFrameLayout = Utils.findRequiredViewAsType(source, R.id.photos_fragment, "field 'mPhotosFrameLayout'", FrameLayout.class);
    target.mSlideToolbar = Utils.findRequiredViewAsType(source, R.id.rexxar_toolbar, "field 'mSlideToolbar'", TitleCenterToolbar.class);
  }

  @Override
  public void unbind() {
    SlidePhotosActivity target = this.target;
    // A second unbind() throws, because target is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mPhotosFrameLayout = null;
    target.mSlideToolbar = null;
  }
}
