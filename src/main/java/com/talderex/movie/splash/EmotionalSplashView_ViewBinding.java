/*
 * Fills the four EmotionalSplashView fields by id from a source view and nulls them again on
 * unbind. findRequiredViewAsType throws if a view is missing or has another type, using the quoted
 * field name in its message.
 */
package com.talderex.movie.splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.movie.R;

public class EmotionalSplashView_ViewBinding implements Unbinder {
  private EmotionalSplashView target;

  public EmotionalSplashView_ViewBinding(EmotionalSplashView target, View source) {
    this.target = target;

    target.mImageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'mImageLayout'", LinearLayout.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.splash_image, "field 'mImage'", ImageView.class);
    target.mTextLayout = Utils.findRequiredViewAsType(source, R.id.text_layout, "field 'mTextLayout'", LinearLayout.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.splash_text, "field 'mText'", TextView.class);
  }

  @Override
  public void unbind() {
    EmotionalSplashView target = this.target;
    // target is nulled on the first unbind, so a second call fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageLayout = null;
    target.mImage = null;
    target.mTextLayout = null;
    target.mText = null;
  }
}
