/*
 * Binds the image fragment's views by id from the given root view and clears them on unbind. It
 * follows the same one-shot pattern as the activity binding: it holds the fragment until unbind,
 * and a second unbind throws.
 */
package com.talderex.frodo.baseproject.image;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.FooterView;
import com.github.chrisbanes.photoview.PhotoView;
import com.shizhefei.view.largeimage.LargeImageView;

public class ImageFragment_ViewBinding implements Unbinder {
  private ImageFragment target;

  public ImageFragment_ViewBinding(ImageFragment target, View source) {
    this.target = target;

    // DragFrameLayout is used without an import, so it resolves to a class in this same package.
    target.mDragLayout = Utils.findRequiredViewAsType(source, R.id.drag_layout, "field 'mDragLayout'",
        DragFrameLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", PhotoView.class);
    target.mAnimateView = Utils.findRequiredViewAsType(source, R.id.anmiate_view, "field 'mAnimateView'",
        ImageView.class);
    target.mFooterView = Utils.findRequiredViewAsType(source, R.id.footer_view, "field 'mFooterView'",
        FooterView.class);
    // Both a PhotoView and a LargeImageView are looked up, so the layout must contain
    // raw_image_view as well as image_view.
    target.mLargeImageView = Utils.findRequiredViewAsType(source, R.id.raw_image_view, "field 'mLargeImageView'",
        LargeImageView.class);
    target.mDisplayRawButton = Utils.findRequiredViewAsType(source, R.id.display_raw_image, "field 'mDisplayRawButton'",
        TextView.class);
  }

  @Override
  public void unbind() {
    ImageFragment target = this.target;
    // The target is nulled before the field resets, so the binding is marked spent even while the
    // fields are still being cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDragLayout = null;
    target.mImageView = null;
    target.mAnimateView = null;
    target.mFooterView = null;
    target.mLargeImageView = null;
    target.mDisplayRawButton = null;
  }
}
