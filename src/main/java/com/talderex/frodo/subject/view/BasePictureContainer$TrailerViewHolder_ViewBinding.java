/*
 * Wires a TrailerViewHolder's two view fields to the views with ids trailer_image and
 * trailer_duration inside the given root view, and clears them again on unbind. The constructor
 * must run before the holder's fields are used, and unbind may run only once per binding.
 */
package com.talderex.frodo.subject.view;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public final class BasePictureContainer$TrailerViewHolder_ViewBinding implements Unbinder {
  private BasePictureContainer.TrailerViewHolder target;

  @UiThread
  public BasePictureContainer$TrailerViewHolder_ViewBinding(BasePictureContainer.TrailerViewHolder target,
      View source) {
    this.target = target;

    target.trailerImage = Utils.findRequiredViewAsType(source, R.id.trailer_image, "field 'trailerImage'", ImageView.class);
    target.trailerDuration = Utils.findRequiredViewAsType(source, R.id.trailer_duration, "field 'trailerDuration'", TextView.class);
  }

  @Override
  public final void unbind() {
    BasePictureContainer.TrailerViewHolder target = this.target;
    // A second unbind call fails here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trailerImage = null;
    target.trailerDuration = null;
  }
}
