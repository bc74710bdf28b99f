/*
 * Fills GalleryHeader's back arrow, folder spinner and title from the given view and nulls them on
 * unbind. Each lookup throws if its id is missing or the view there has another type. unbind may
 * only run once: a repeat finds target null and throws IllegalStateException.
 */
package com.talderex.frodo.baseproject.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class GalleryHeader_ViewBinding implements Unbinder {
  private GalleryHeader target;

  public GalleryHeader_ViewBinding(GalleryHeader target, View source) {
    this.target = target;

    target.mBackArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'mBackArrow'", ImageView.class);
    target.mFolderSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_category, "field 'mFolderSpinner'", Spinner.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    GalleryHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackArrow = null;
    target.mFolderSpinner = null;
    target.mTitle = null;
  }
}
