/*
 * Connects a FooterView to its child views with ButterKnife: the constructor looks them up in
 * source and stores them on the target, and unbind clears them.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

import pl.droidsonroids.gif.GifImageView;

public class FooterView_ViewBinding implements Unbinder {
  private FooterView target;

  public FooterView_ViewBinding(FooterView target, View source) {
    this.target = target;

    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", GifImageView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
  }

  @Override
  public void unbind() {
    FooterView target = this.target;
    // Unbinding works once, and a second call throws because the target has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgress = null;
    target.mText = null;
  }
}
