/*
 * Binds the six child views of OldCommonAlbumView by id from this package's R class and clears
 * them again in unbind.
 */
package com.talderex.frodo.fangorns.template;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;

public class OldCommonAlbumView_ViewBinding implements Unbinder {
  private OldCommonAlbumView target;

  public OldCommonAlbumView_ViewBinding(OldCommonAlbumView target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the source view or the view has a different
    // type, so the inflated layout must contain all six ids; the quoted field name identifies the
    // failing view in the error.
    target.mAlbumLargeImg = Utils.findRequiredViewAsType(source, R.id.album_img_large, "field 'mAlbumLargeImg'", CircleImageView.class);
    target.mAlbumSmallTopImg = Utils.findRequiredViewAsType(source, R.id.album_small_top_img, "field 'mAlbumSmallTopImg'", CircleImageView.class);
    target.mAlbumSmallBottomImg = Utils.findRequiredViewAsType(source, R.id.album_small_bottom_img, "field 'mAlbumSmallBottomImg'", CircleImageView.class);
    target.mAlbumRemainNum = Utils.findRequiredViewAsType(source, R.id.album_photos_remain_num, "field 'mAlbumRemainNum'", TextView.class);
    target.bottomImageLayout = Utils.findRequiredViewAsType(source, R.id.bottom_image_layout, "field 'bottomImageLayout'", FrameLayout.class);
    target.albumCountBackground = Utils.findRequiredViewAsType(source, R.id.count_background, "field 'albumCountBackground'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    OldCommonAlbumView target = this.target;
    // Only one unbind can succeed: the first call nulls target and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields meets null, so the view must not be bound again through
    // this instance.
    target.mAlbumLargeImg = null;
    target.mAlbumSmallTopImg = null;
    target.mAlbumSmallBottomImg = null;
    target.mAlbumRemainNum = null;
    target.bottomImageLayout = null;
    target.albumCountBackground = null;
  }
}
